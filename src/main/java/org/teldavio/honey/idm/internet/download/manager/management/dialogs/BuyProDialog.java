/*
 * Offers the pro upgrade through store buttons, either as a plain dialog or as a fragment.
 * showBuyPro builds and shows the plain dialog, and its listeners reach it through an
 * AtomicReference filled after creation. showBuyProFragment adds a BuyProDialog fragment that
 * carries the title in its arguments. On API 11 and above, onCreateView inflates the layout and
 * the framework then calls onViewCreated to wire the buttons. Below that, onCreateDialog inflates
 * the layout and calls onViewCreated itself. The fragment wires one more store button than the
 * plain dialog does.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicReference;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.compat.DialogCompat;

public class BuyProDialog extends DialogFragment {
	public static void showBuyPro(Context context, int title) {
		final AtomicReference<Dialog> ref = new AtomicReference<Dialog>();
		DialogCompat builder = DialogCompat.create(context);
		builder.setTitle(title);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.d_buy_pro, null);
		dialogView.findViewById(R.id.btn_goto_google_play)
				.setOnClickListener(
						new GooglePlayActivateListener(context, ref));
		dialogView.findViewById(R.id.btn_goto_slideme).setOnClickListener(
				new SlideMeActivateListener(context, ref));
		dialogView.findViewById(R.id.btn_cancel).setOnClickListener(
				new DismissDialogListener(ref));
		builder.setView(dialogView);
		Dialog dialog = builder.getDialog();
		// The reference is filled before show, so by the time any button can be clicked the
		// listeners find the dialog.
		ref.set(dialog);
		dialog.show();
	}

	public static void showBuyProFragment(FragmentManager manager,
			int title) {
		Bundle args = new Bundle();
		args.putInt("title", title);
		BuyProDialog fragment = new BuyProDialog();
		fragment.setArguments(args);
		// The commit is asynchronous, so the fragment is added, under the tag "buy_pro", only
		// after this method returns.
		manager.beginTransaction().add(fragment, "buy_pro").commit();
	}

	// before API 11 the content is set up in onCreateDialog(Bundle) instead
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return inflater.inflate(R.layout.d_buy_pro, container, false);
		} else {
			return null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btn_goto_google_play).setOnClickListener(
				new GooglePlayClickListener(this));
		view.findViewById(R.id.btn_goto_slideme).setOnClickListener(
				new SlideMeClickListener(this));
		view.findViewById(R.id.btn_goto_yandexstore).setOnClickListener(
				new YandexClickListener(this));
		view.findViewById(R.id.btn_cancel).setOnClickListener(
				new BuyProCancelListener(this));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dialog = super.onCreateDialog(savedInstanceState);
			// On this path the title is set on the framework dialog, and the content comes from
			// onCreateView.
			dialog.setTitle(getArguments().getInt("title"));
		} else {
			DialogCompat builder = DialogCompat.create(getActivity());
			builder.setTitle(getArguments().getInt("title"));
			View dialogView = LayoutInflater.from(getActivity()).inflate(
					R.layout.d_buy_pro, null);
			// Called by hand because no onCreateView content exists on this path, so the framework
			// would not wire the buttons.
			onViewCreated(dialogView, savedInstanceState);
			builder.setView(dialogView);
			dialog = builder.getDialog();
		}
		return dialog;
	}

	@Override
	public void onDestroyView() {
		// For a retained fragment, the dismiss listener is cleared before the view goes away.
		// Tearing down the dialog then does not report a dismissal to the fragment.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

}
