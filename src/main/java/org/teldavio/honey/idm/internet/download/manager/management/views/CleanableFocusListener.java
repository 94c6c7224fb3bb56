/*
 * Reapplies the owning CleanableEditText's selection mode each time the field gains focus; losing
 * focus does nothing.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.view.View;
import android.widget.EditText;

class CleanableFocusListener
		implements android.view.View.OnFocusChangeListener
{

	final CleanableEditText cleanable;

	CleanableFocusListener(CleanableEditText cleanableedittext)
	{
		cleanable = cleanableedittext;
	}

	@Override
	public void onFocusChange(View view, boolean flag)
	{
		// The view is cast to EditText, so this listener only works on EditText views.
		if (flag)
			CleanableEditText.applySelectionMode((EditText) view, cleanable.selectionMode);
	}
}
