package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.text.TextUtils;
import android.view.View;

class PopularPageClickListener implements View.OnClickListener {
    final BrowserStartPageFragment owner;

    PopularPageClickListener(BrowserStartPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        android.support.v4.app.FragmentActivity activity = owner.getActivity();
        if (activity instanceof OnUrlSelectedListener) {
            // The tag is the page url set at bind time. An empty tag, or a host that isn't an
            // OnUrlSelectedListener, makes the click do nothing.
            String address = (String) v.getTag();
            if (!TextUtils.isEmpty(address)) {
                ((OnUrlSelectedListener) activity).onUrlSelected(address);
            }
        }
    }
}
