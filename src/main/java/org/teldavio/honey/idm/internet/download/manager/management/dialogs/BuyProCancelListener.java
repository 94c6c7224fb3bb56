package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;

/**
 * Cancel button: only dismisses the fragment, and no store page opens.
 */
class BuyProCancelListener implements View.OnClickListener {
	final BuyProDialog fragment;
	BuyProCancelListener(BuyProDialog fragment) {
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.dismiss();
	}
}
