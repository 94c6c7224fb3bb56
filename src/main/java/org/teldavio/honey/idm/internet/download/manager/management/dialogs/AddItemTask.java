package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class AddItemTask extends AsyncTask {
    final AddLinkDialogFragment owner;
    final String url;

    AddItemTask(AddLinkDialogFragment addLinkDialogFragment, String url) {
        owner = addLinkDialogFragment;
        this.url = url;
    }

    protected DownloadItem lookupItem(String... arg) {
        String filename = arg[0];
        return owner.dataSource.findByName(filename);
    }

    protected void addLoadedItem(DownloadItem item) {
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
        addLoadedItem((DownloadItem) result);
    }
}
