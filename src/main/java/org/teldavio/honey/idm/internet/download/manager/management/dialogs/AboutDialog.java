/*
 * Builds the About dialog: the app version, the start of the bundled change log, a rating section,
 * and a pro-purchase link. The rating section shows only for store installs, and the link is
 * hidden when optionsController.isPro() is true. onCreateDialog takes that controller from the
 * hosting activity and passes in the fragment's PlusOneHelper. The fragment forwards its onCreate,
 * onStart, onStop and onResume calls to that helper. loadRecentChanges also attaches a
 * ToggleClickListener, built with the current collapsed state, to both the change-log text and its
 * button.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.b.c.e;
import org.teldavio.honey.idm.internet.download.manager.management.InstallerChecker;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.HelperProvider;
import org.teldavio.honey.idm.internet.download.manager.management.util.PlusOneHelper;
import org.torbevex.android.compat.DialogCompat;

public class AboutDialog extends DialogFragment {

	private static Dialog createDialog(Context context,
			e optionsController, PlusOneHelper plusOneHelper) {
		LayoutInflater inf = LayoutInflater.from(context);
		DialogCompat builder = DialogCompat.create(context);
		builder.setTitle(R.string.menu_about);
		View v = inf.inflate(R.layout.d_about, null);
		((TextView) v.findViewById(R.id.text_version))
				.setText(getVersionName(context));
		try {
			// A read error is ignored. The dialog is still built, with the change-log text left as
			// the layout gives it.
			loadRecentChanges(context, v, true);
		} catch (IOException ex) {
		}
		setupRateSection(context, v);
		// For pro users the purchase link and its divider are hidden. Otherwise the link text is
		// made clickable through LinkMovementMethod.
		if (optionsController.isPro()) {
			v.findViewById(R.id.text_buy_pro).setVisibility(View.GONE);
			v.findViewById(R.id.pro_divider).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.text_buy_pro))
					.setMovementMethod(LinkMovementMethod.getInstance());
		}
		plusOneHelper.attachDefault(v);
		builder.setView(v);
		// A second isPro check swaps the app name shown in the layout for the pro name.
		if (optionsController.isPro()) {
			((TextView) v.findViewById(R.id.text_name))
					.setText(R.string.app_name_pro);
		}
		builder.setPositiveButton(android.R.string.ok, null);
		return builder.getDialog();
	}

	private static String getVersionName(Context context) {
		// Returned unchanged if the package lookup throws.
		String versionName = "???";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception ex) {
		}
		return versionName;
	}

	private static void setupRateSection(Context context, View v) {
		// The rate container and its divider disappear unless the app was installed from a store.
		// Only then does the rate button get a click listener.
		if (!InstallerChecker.isInstalledFromStore(context)) {
			v.findViewById(R.id.rate_container).setVisibility(View.GONE);
			v.findViewById(R.id.rate_divider).setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.rate_button).setOnClickListener(
					new ContextClickListener(context));
		}
	}

	// collapsed shows only the first block of the change log, up to the first empty line
	static void loadRecentChanges(Context context, View v,
			boolean collapsed) throws IOException {
		InputStream in = context.getResources().openRawResource(
				R.raw.recent_changes);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder b = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// For example, the lines "v2", "- fix", "", "v1" give "v2\n- fix\n..." when collapsed,
			// and all four lines plus newlines when not.
			if (collapsed && TextUtils.isEmpty(line)) {
				break;
			}
			b.append(line);
			b.append("\n");
		}
		reader.close();
		in.close();
		if (collapsed) {
			b.append("...");
		}
		TextView changes = (TextView) v.findViewById(R.id.text_recent_changes);
		Button btn = (Button) v.findViewById(R.id.button_read_more);
		// The button label names the opposite state: show_all while collapsed, hide_all while
		// expanded.
		if (collapsed) {
			btn.setText(R.string.show_all);
		} else {
			btn.setText(R.string.hide_all);
		}
		changes.setText(b.toString());
		// One listener serves both views, so tapping the text or the button has the same effect.
		ToggleClickListener ln = new ToggleClickListener(context, v, collapsed);
		changes.setOnClickListener(ln);
		btn.setOnClickListener(ln);
	}

	/**
	 * Starts as a no-op helper, which onCreate then initializes with the activity.
	 */
	private PlusOneHelper plusOneHelper = PlusOneHelper.createNoOp();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plusOneHelper.initialize(getActivity());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The result of getActivity() must implement HelperProvider, or this cast throws
		// ClassCastException.
		return createDialog(getActivity(), ((HelperProvider) getActivity()).getHelper(),
				plusOneHelper);
	}

	@Override
	public void onStart() {
		super.onStart();
		plusOneHelper.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		plusOneHelper.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		plusOneHelper.onDestroy();
	}
}
