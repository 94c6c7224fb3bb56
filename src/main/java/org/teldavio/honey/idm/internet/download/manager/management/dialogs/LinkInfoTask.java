/*
 * Probes the link from AddLinkDialogFragment off the UI thread: onPreExecute shows infoProgress,
 * doInBackground resolves the link with the dialog's cookies, parent page and auth, and
 * onPostExecute passes three name candidates to nameAdapter and the content length to sizeBar.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.io.IOException;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.util.RemoteFileProbe;

class LinkInfoTask extends AsyncTask {
    RemoteFileProbe infoFetcher;
    final AddLinkDialogFragment outer;

    LinkInfoTask(AddLinkDialogFragment addLinkDialogFragment) {
        this.outer = addLinkDialogFragment;
        this.infoFetcher = new RemoteFileProbe(this.outer.getActivity());
    }

    private String getFileNameFromUrl() {
        return Uri.parse(this.outer.linkInput.getText().toString()).getLastPathSegment();
    }

    protected RemoteFileProbe fetchInfo(String... arg0) {
        try {
            // keeps the IOException handler below legal for the compiler
            if (false) {
                throw (IOException) null;
            }
            // An IOException from resolve is dropped and the same probe is returned, so showInfo
            // still runs and shows whatever the probe holds.
            this.infoFetcher.resolve(arg0[0], this.outer.cookies, this.outer.parentPageLink, this.outer.auth);
        } catch (IOException e) {
        }
        return this.infoFetcher;
    }

    protected void showInfo(RemoteFileProbe result) {
        // The dialog may have left its activity by the time the probe ends, so nothing is touched
        // then.
        if (this.outer.getActivity() != null) {
            this.outer.infoProgress.setVisibility(View.GONE);
            this.outer.nameAdapter.setServerName(result.getFileName());
            this.outer.nameAdapter.setUrlName(result.getUrlFileName());
            this.outer.nameAdapter.setLinkName(getFileNameFromUrl());
            this.outer.nameAdapter.refresh();
            this.outer.sizeBar.setSecondaryValue(result.getContentLength());
            this.outer.nameSpinner.startAnimation(AnimationUtils.loadAnimation(this.outer.getActivity(), R.anim.bounce));
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchInfo((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showInfo((RemoteFileProbe) result);
    }

    @Override
    protected void onPreExecute() {
        this.outer.infoProgress.setVisibility(View.VISIBLE);
    }
}
