/*
 * Opens the existing download whose name matches the dialog's chosen name: the lookup in
 * LoadDataAccess runs in doInBackground, and onPostExecute starts LoadingItemActivity with the
 * item's URI and dismisses the dialog.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingItemActivity;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;

class OpenItemTask extends AsyncTask {
    final AddLinkDialogFragment owner;

    OpenItemTask(AddLinkDialogFragment addLinkDialogFragment) {
        this.owner = addLinkDialogFragment;
    }

    /**
     * The name is the single argument from openLoadingItem.
     */
    protected DownloadItem lookupItem(String... arg) {
        String filename = arg[0];
        return this.owner.dataSource.findByName(filename);
    }

    protected void openItem(DownloadItem item) {
        // If no item matches or the activity is gone, nothing happens and the dialog stays open.
        if (item != null) {
            Activity activity = this.owner.getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, LoadingItemActivity.class);
                intent.setData(LoadDataAccess.uriOf(item));
                activity.startActivity(intent);
                this.owner.dismiss();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return lookupItem((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        openItem((DownloadItem) result);
    }
}
