/*
 * Holds the views of one li_item download row. They are looked up by id once in the constructor,
 * so DownloadListAdapter.bindView can set them on every bind without searching again.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.teldavio.honey.idm.internet.download.manager.management.R;

final class ViewHolder {


    TextView nameText;
    TextView urlText;
    TextView statusText;
    TextView percentsText;
    TextView progressText;

    /**
     * Kept as a plain View because only its visibility is switched.
     */
    View unresumableWarning;

    /**
     * Handed to ProgressViewHelper.updateProgress, which decides what it shows.
     */
    ViewFlipper progressFlipper;

    public ViewHolder(Context context, View v) {
        progressFlipper = (ViewFlipper) v.findViewById(R.id.progress_flipper);
        nameText = (TextView) v.findViewById(R.id.name_text);
        urlText = (TextView) v.findViewById(R.id.url_text);
        statusText = (TextView) v.findViewById(R.id.status_text);
        percentsText = (TextView) v.findViewById(R.id.percents_text);
        progressText = (TextView) v.findViewById(R.id.progress_text);
        unresumableWarning = v.findViewById(R.id.unresumable_warning);
    }
}
