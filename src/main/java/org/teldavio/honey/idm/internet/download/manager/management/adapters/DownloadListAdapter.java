/*
 * Cursor-backed adapter for the download list. newView inflates an li_item row and attaches a
 * ViewHolder. bindView fills that holder from the current cursor row through
 * LoadDataAccess.fillLightItem. onItemMoved handles drag reordering: it writes the new order
 * through LoadDataAccess and notifies ManageItemService. networkMonitor and sortOrder stay null
 * until their setters are called, and bindView and onItemMoved read them.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;
import org.teldavio.honey.idm.internet.download.manager.management.util.ProgressViewHelper;
import org.teldavio.honey.idm.internet.download.manager.management.util.SortOrder;
import org.torbevex.android.commons.util.FileSizeFormat;
import org.torbevex.android.commons.views.mutablelist.OnListItemMovedListener;

public class DownloadListAdapter extends CursorAdapter implements OnListItemMovedListener {

    private NetworkStateMonitor networkMonitor;

    /**
     * The same DownloadItem is passed to fillLightItem for every bound row, so its values belong
     * only to the row being bound.
     */
    private DownloadItem reusableItem;

    private SortOrder sortOrder;

    private LayoutInflater inflater;

    private LoadDataAccess loadDataAccess;

    public DownloadListAdapter(Context ctx) {

        // Starts with a null cursor and with automatic requery turned off.
        super(ctx, null, false);

        inflater = LayoutInflater.from(ctx);

        loadDataAccess = new LoadDataAccess(ctx);
        reusableItem = new DownloadItem();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = inflater.inflate(R.layout.li_item, parent, false);
        v.setTag(new ViewHolder(context, v));
        return v;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Both ids are read from the cursor at the old and new positions before the stored order
        // is changed.
        long idFrom = getItemId(from);
        long idTo = getItemId(to);

        if (sortOrder == SortOrder.ASC) {
            loadDataAccess.moveItem(from, to, idFrom, idTo, sortOrder);
        } else {

            loadDataAccess.moveItem(from, to, idFrom, idTo, sortOrder);
        }

        // mContext is the context CursorAdapter kept from the constructor.
        ManageItemService.notifyListReordered(mContext);
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) v.getTag();

        DownloadItem item = LoadDataAccess.fillLightItem(cursor, reusableItem);

        holder.nameText.setText(item.getFileName());
        holder.urlText.setText(item.url);
        holder.statusText.setText(item.getStatusResource(networkMonitor));

        // Completed items show "100%" directly; other items get a percentage computed from total
        // size and loaded bytes.
        if (item.isCompleted()) {
            holder.percentsText.setText("100%");
        } else {
            holder.percentsText.setText(FileSizeFormat.formatPercent(item.getTotalSize(), item.loadedBytes));
        }

        // Both branches set the visibility because rows are recycled. Otherwise a warning shown
        // for one item would stay visible on a row later reused for a resumable one.
        if (item.getAcceptsRange()) {
            holder.unresumableWarning.setVisibility(View.GONE);
        } else {
            holder.unresumableWarning.setVisibility(View.VISIBLE);
        }

        // The context is passed through so the helper can choose what the progress flipper shows
        // for this item.
        ProgressViewHelper.updateProgress(item, holder.progressFlipper, context);

        ProgressViewHelper.setSizeText(item, holder.progressText);
    }

    public void setNetworkMonitor(NetworkStateMonitor networkMonitor) {
        this.networkMonitor = networkMonitor;
    }

    public void setSortOrder(SortOrder order) {
        this.sortOrder = order;
    }
}
