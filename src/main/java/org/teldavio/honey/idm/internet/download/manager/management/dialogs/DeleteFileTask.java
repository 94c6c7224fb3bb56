/*
 * An AsyncTask whose doInBackground delegates to deleteFile on a worker thread. It then looks up a
 * download item by the same file name, and onPostExecute passes that item to showResult on the UI
 * thread.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

// Deletes the file in the background, then removes the matching item if one exists.
class DeleteFileTask extends AsyncTask<Void, Void, DownloadItem>{
    final AddLinkDialogFragment owner;
    final String dirPath;
    final String fileName;

    DeleteFileTask(AddLinkDialogFragment owner,String dirPath,String fileName){
        this.owner = owner;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * The file is built from dirPath and fileName. The lookup goes through the owner's dataSource
     * and returns null when no item has that name.
     */
    protected DownloadItem deleteFile(Void... params){
        File file = new File(dirPath, fileName);
        file.delete();
        return owner.dataSource.findByName(fileName);
    }

    /**
     * Returns early when the fragment is detached, leaving the progress bar and items untouched.
     * Otherwise it hides the bar and removes the found item by its id.
     */
    protected void showResult(DownloadItem item){
        FragmentActivity activity = owner.getActivity();
        if(activity == null){
            return;
        }
        owner.progressBar.setVisibility(View.GONE);
        if(item != null){
            ManageItemService.remove(activity, item.id);
        }
    }

    @Override
    protected DownloadItem doInBackground(Void... params){
        return deleteFile(params);
    }

    @Override
    protected void onPostExecute(DownloadItem item){
        showResult(item);
    }
}
