/*
 * Two-line list row whose checked state lives entirely in its text1 child. That child must exist
 * and implement Checkable for any of the three methods to work; each call looks it up again, so
 * this view keeps no state of its own.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TwoLineListItem;

public class CheckableListItem extends TwoLineListItem implements Checkable {

	public CheckableListItem(Context context) {
		super(context);
	}

	public CheckableListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckableListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public boolean isChecked() {
		return ((Checkable) findViewById(android.R.id.text1)).isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		((Checkable) findViewById(android.R.id.text1)).setChecked(checked);
	}

	@Override
	public void toggle() {
		((Checkable) findViewById(android.R.id.text1)).toggle();
	}
}
