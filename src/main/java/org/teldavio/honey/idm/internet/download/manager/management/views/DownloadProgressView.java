/*
 * Shows download progress as a line of text and a percentage bar, both computed from three long
 * values. Each setter stores its value and redraws immediately, so the values can arrive in any
 * order.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.torbevex.android.commons.util.FileSizeFormat;

public class DownloadProgressView extends LinearLayout {

    TextView statusText;
    ProgressBar progressBar;
    private long maximum;
    private long primaryValue;
    private long secondaryValue;

    public DownloadProgressView(Context context) {
        super(context);
    }

    public DownloadProgressView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    private void updateDisplay() {
        // Nothing is redrawn until both maximum and primaryValue are positive; until then the view
        // keeps its previous text and bar.
        if (maximum > 0L && primaryValue > 0L) {
            String s = "";
            if (secondaryValue > 0L) {
                // With a positive secondaryValue the text reads secondary / primary / maximum;
                // otherwise it reads primary / maximum.
                s = (new StringBuilder()).append(s)
                        .append(FileSizeFormat.formatSize(secondaryValue, true)).append(" / ")
                        .toString();
            }
            s = (new StringBuilder()).append(s)
                    .append(FileSizeFormat.formatSize(primaryValue, true)).toString();
            s = (new StringBuilder()).append(s).append(" / ")
                    .append(FileSizeFormat.formatSize(maximum, true)).toString();
            statusText.setText(s);
            if (secondaryValue > 0L) {
                // Progress is the share of maximum not covered by primaryValue: maximum 200 and
                // primaryValue 50 give (100/200)*150 = 75. A secondaryValue of 20 is added on top,
                // so secondary progress is (100/200)*170 = 85.
                progressBar
                        .setProgress((int) ((100F / (float) maximum) * (float) (maximum - primaryValue)));
                progressBar
                        .setSecondaryProgress((int) ((100F / (float) maximum) * (float) (maximum
                                - primaryValue + secondaryValue)));
            } else {
                progressBar
                        .setProgress((int) ((100F / (float) maximum) * (float) (maximum - primaryValue)));
                progressBar.setSecondaryProgress(0);
            }
            return;
        } else {
            return;
        }
    }

    public void setMaximum(long l) {
        maximum = l;
        updateDisplay();
    }

    public void setPrimaryValue(long l) {
        primaryValue = l;
        updateDisplay();
    }

    public void setSecondaryValue(long l) {
        secondaryValue = l;
        updateDisplay();
    }
}
