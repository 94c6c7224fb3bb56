/*
 * Turns every newline typed or pasted into the link field into a space. onTextChanged records
 * where the new text lies and whether it holds '\n', and afterTextChanged replaces those
 * characters in the same range.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

class NewlineStripWatcher implements TextWatcher {
    private boolean hasNewline;
    private int changeCount;
    private int changeStart;
    final AddLinkDialogFragment owner;

    NewlineStripWatcher(AddLinkDialogFragment addLinkDialogFragment) {
        this.owner = addLinkDialogFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.changeStart = start;
        this.changeCount = count;
        for (int i = 0; i < count; i++) {
            if (s.charAt(i + start) == '\n') {
                this.hasNewline = true;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.hasNewline) {
            // Copied to locals because each replace calls this watcher again and overwrites the
            // fields; a space keeps the length, so pasting "a\nb" at 0 gives "a b" with positions
            // unchanged.
            final int start = this.changeStart;
            final int count = this.changeCount;
            for (int i = 0; i < count; i++) {
                int pos = start + i;
                if (s.charAt(pos) == '\n') {
                    s.replace(pos, pos + 1, " ");
                }
            }
        }
    }
}
