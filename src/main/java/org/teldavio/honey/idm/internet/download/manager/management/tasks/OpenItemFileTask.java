/*
 * Two-step AsyncTask. doInBackground reads one DownloadItem through the task's own LoadDataAccess
 * on a worker thread, and onPostExecute passes that item to ItemMenuController.openFile on the UI
 * thread. The context given at construction is held until the task finishes.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import android.content.Context;
import android.os.AsyncTask;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.views.ItemMenuController;

/**
 * Looks up one item by id off the UI thread, then opens its file on the UI thread.
 */
public class OpenItemFileTask extends AsyncTask<java.lang.Long,Void,DownloadItem>
{
    private Context context;
    private LoadDataAccess dataAccess;


    public OpenItemFileTask(Context context)
    {
        super();
        this.context = context;
        // Built once per task from the same context used later to open the file.
        dataAccess = new LoadDataAccess(context);
    }


    /**
     * execute must receive at least one id; an empty argument array throws
     * ArrayIndexOutOfBoundsException here.
     */
    protected DownloadItem loadItem(Long... params)
    {
        // Only the first id is used; any further ids are ignored.
        return dataAccess.findById(params[0]);
    }


    protected void openFile(DownloadItem result)
    {
        ItemMenuController.openFile(context, result);
    }


    @Override
    protected DownloadItem doInBackground(Long... params)
    {
        return loadItem(params);
    }


    @Override
    protected void onPostExecute(DownloadItem result)
    {
        openFile(result);
    }
}
