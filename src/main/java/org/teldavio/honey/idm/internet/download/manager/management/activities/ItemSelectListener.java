/*
 * Forwards the position of the item chosen in an adapter view to TipsAndTricksActivity.showTip, so
 * the displayed tip follows the selection.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
	ItemSelectListener(TipsAndTricksActivity tipsandtricksactivity)
	{
		activity = tipsandtricksactivity;
	}

	public void onItemSelected(AdapterView adapterview, View view, int i, long l)
	{
		activity.showTip(i);
	}

	/**
	 * Clearing the selection leaves the current tip as it is.
	 */
	public void onNothingSelected(AdapterView adapterview)
	{
	}

	final TipsAndTricksActivity activity;
}
