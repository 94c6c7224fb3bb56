/*
 * Asks the user to confirm one operation and, once it is confirmed, sends a stored PendingIntent.
 * Each onStart builds a ConfirmOperationDialog from operationText and confirmationPreferenceKey,
 * passing this activity as the Runnable to run and a ConfirmationCancelRunnable as the cancel
 * action. run sends positiveIntent and the cancel action cancels it, and both then finish the
 * activity. The three package-private fields must be set before onStart.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.app.PendingIntent;
import android.os.Bundle;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.ConfirmOperationDialog;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;

public class ConfirmationActivity extends org.torbevex.android.compat.CompatFragmentActivity implements
		Runnable, HelperProvider {

	/**
	 * Handed to the dialog through setPrefName.
	 */
	String confirmationPreferenceKey;
	int operationText;
	PendingIntent positiveIntent;
	private com.b.c.e helper;

	private Runnable buildCancelAction() {
		return new ConfirmationCancelRunnable(this);
	}

	@Override
	public final int getHomeIconResId() {
		return R.drawable.ic_launcher;
	}

	@Override
	public final int getHomeTitleResId() {
		return R.string.app_name;
	}

	protected int getAppThemeResId() {
		return GeneralSettings.getThemeStyle(this);
	}

	@Override
	public com.b.c.e getHelper() {
		return this.helper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(getAppThemeResId());

		this.helper = new com.b.c.e(this);
		this.helper.b();

		// The home icon switches to ic_launcher_pro when helper.c() is true.
		if (helper.c()) {
			getDelegate().setHomeIcon(R.drawable.ic_launcher_pro);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.helper.a();
	}

	@Override
	protected void onStart() {
		super.onStart();
		new ConfirmOperationDialog().setOperation(this)
				.setOperationText(this.operationText)
				.setPrefName(this.confirmationPreferenceKey)
				.setCancelAction(this.buildCancelAction())
				.confirmOrRun(this, this.helper);
	}

	@Override
	public void run() {
		// Sends with result code 0 and no fill-in intent; a CanceledException is only logged, and
		// finally finishes the activity whether or not the send succeeded.
		try {
			this.positiveIntent.send(this, 0, null);
		} catch (PendingIntent.CanceledException e) {
			AppLog.logError("ConfirmationActivity",
					"failed to execute pending intent", e);
		} finally {
			finish();
		}

	}

}
