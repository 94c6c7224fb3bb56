/*
 * Implements DialogCompat on top of the platform AlertDialog.Builder, passing each setter straight
 * through. The context is kept so setView(int) can inflate a layout. Unlike the custom builder,
 * getDialog calls create(), so each call returns a new dialog.
 */
package org.torbevex.android.compat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class PlatformDialogBuilder extends DialogCompat {
	
	private AlertDialog.Builder builder;
	private Context context;

	public PlatformDialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
		this.context = context;
	}
	
	@Override
	public Dialog getDialog() {
		return builder.create();
	}

	@Override
	public void setTitle(int resId) {
		builder.setTitle(resId);
	}

	@Override
	public void setPositiveButton(int textId, DialogInterface.OnClickListener onClickListener) {
		builder.setPositiveButton(textId, onClickListener);
	}

	@Override
	public void setView(View view) {
		builder.setView(view);
	}

	@Override
	public void setTitle(CharSequence title) {
		builder.setTitle(title);
	}

	@Override
	public void setIcon(int resid) {
		builder.setIcon(resid);
	}

	@Override
	public void setNegativeButton(int descId, DialogInterface.OnClickListener onClickListener) {
		builder.setNegativeButton(descId, onClickListener);
	}

	@Override
	public void setView(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null root, the inflated layout's own root layout parameters are not applied.
		builder.setView(inflater.inflate(layoutId, null));
	}

}
