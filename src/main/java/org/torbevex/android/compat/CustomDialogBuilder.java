/*
 * Builds a themed dialog from a fixed layout instead of the platform AlertDialog builder. The
 * constructor resolves a style from the theme, creates the dialog, sets the content layout and
 * hides the button row and its divider. Each button setter reveals them again, and setView adds
 * children to the content frame. getDialog returns this same dialog instance on every call.
 */
package org.torbevex.android.compat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class CustomDialogBuilder extends DialogCompat {
	
	Dialog dialog;

	FrameLayout contentFrame;
	private View buttonsLayout;
	private View bottomLine;

	public CustomDialogBuilder(Context context) {
		TypedValue typedValue = new TypedValue();
		// With resolveRefs false a reference attribute is not followed, so typedValue.data holds
		// the referenced resource id, which is passed to the dialog as its style.
		context.getTheme().resolveAttribute(ActionBarAttrs.dialogCompatStyle, typedValue, false);
		dialog = new StyledDialog(this, context, typedValue.data);
		dialog.setContentView(LayoutIds.alert_dialog_content);
		contentFrame = (FrameLayout) dialog.findViewById(ViewIds.dialog_content);
		buttonsLayout = dialog.findViewById(ViewIds.buttons_layout);
		bottomLine = dialog.findViewById(ViewIds.dialog_compat_bottom_line);
		bottomLine.setVisibility(View.GONE);
		buttonsLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The first button added makes the row and its divider visible. Clicks go through
	 * DialogButtonClickListener, which receives this builder and the caller's listener.
	 */
	private void showButton(int viewId, int descriptionId, DialogInterface.OnClickListener listener) {
		bottomLine.setVisibility(View.VISIBLE);
		buttonsLayout.setVisibility(View.VISIBLE);
		Button button = (Button) dialog.findViewById(viewId);
		button.setVisibility(View.VISIBLE);
		button.setText(descriptionId);
		button.setOnClickListener(new DialogButtonClickListener(this, listener));
	}

	@Override
	public void setTitle(int resId) {
		dialog.setTitle(resId);
	}

	@Override
	public void setPositiveButton(int textId, DialogInterface.OnClickListener onClickListener) {
		showButton(ViewIds.button1, textId, onClickListener);
	}

	@Override
	public void setView(View view) {
		contentFrame.addView(view);
	}

	@Override
	public void setTitle(CharSequence title) {
		dialog.setTitle(title);
	}

	@Override
	public void setIcon(int resid) {
		// Not supported by this dialog
	}

	@Override
	public void setNegativeButton(int descId, DialogInterface.OnClickListener onClickListener) {
		// The negative button maps to button3; this builder never shows button2.
		showButton(ViewIds.button3, descId, onClickListener);
	}

	@Override
	public Dialog getDialog() {
		return dialog;
	}

	@Override
	public void setView(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(contentFrame.getContext());
		setView(inflater.inflate(layoutId, null));
	}

}
