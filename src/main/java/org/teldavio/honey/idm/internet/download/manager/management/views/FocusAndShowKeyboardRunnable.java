/*
 * Runnable that focuses an edit field and then asks the input method service to show the soft
 * keyboard for it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class FocusAndShowKeyboardRunnable
		implements Runnable
{

	final EditText input;

	FocusAndShowKeyboardRunnable(EditText edittext)
	{
		input = edittext;
	}

	@Override
	public void run()
	{
		// Focus is requested first because showSoftInput is aimed at the view that should receive
		// the typing.
		input.requestFocus();
		// Show the soft keyboard unless a hardware keyboard is available
		if (input.getContext().getResources().getConfiguration().hardKeyboardHidden != 1)
		{
			InputMethodManager inputmethodmanager = (InputMethodManager) input.getContext().getSystemService(
					"input_method");
			inputmethodmanager.showSoftInput(input, 0);
		}
	}
}
