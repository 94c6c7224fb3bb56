/*
 * Read button of the new-tip banner: hides the banner with its animation and opens
 * TipsAndTricksActivity using the task's context.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import android.content.Intent;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.activities.TipsAndTricksActivity;

class ReadTipListener implements android.view.View.OnClickListener {
	ReadTipListener(NewTipTask newTipTask, View view1)
	{
		task = newTipTask;
		view = view1;
	}

	public void onClick(View v)
	{
		task.hideTip(view);
		task.context.startActivity(new Intent(task.context, TipsAndTricksActivity.class));
	}

	final NewTipTask task;
	final View view;
}
