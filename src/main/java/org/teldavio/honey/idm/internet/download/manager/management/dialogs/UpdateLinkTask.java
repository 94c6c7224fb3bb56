/*
 * Finds a stored download by name on a background thread and gives it a new link on the main
 * thread. The file name is read from the first execute() argument. When an item is found and the
 * fragment still has an activity, the url goes with the fragment's cookies and auth to
 * ManageItemService.changeLinkDetails and the dialog is dismissed. Otherwise nothing happens and
 * the dialog stays open.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class UpdateLinkTask extends AsyncTask {
    final AddLinkDialogFragment owner;
    final String url;

    UpdateLinkTask(AddLinkDialogFragment addLinkDialogFragment, String url) {
        owner = addLinkDialogFragment;
        this.url = url;
    }

    protected DownloadItem lookupItem(String... arg) {
        String filename = arg[0];
        return owner.dataSource.findByName(filename);
    }

    protected void updateItemLink(DownloadItem item) {
        FragmentActivity activity = owner.getActivity();
        if (!(activity == null || item == null)) {
            ManageItemService.changeLinkDetails(activity, item.id, url, -1L, false, owner.cookies, owner.auth);
            owner.dismiss();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return lookupItem((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        updateItemLink((DownloadItem) result);
    }
}
