/*
 * A tool entry that opens ImportLoadingsDirectoryPicker at a fixed download path; run adds the
 * picker to the activity's fragment manager under the tag "import_loadings".
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.support.v4.app.FragmentActivity;

final class ImportLoadingsTool extends ToolItem {
    ImportLoadingsTool(int id, int titleRes, int descriptionRes) {
        super(id, titleRes, descriptionRes);
    }

    @Override
    public void run(FragmentActivity activity) {
        ImportLoadingsDirectoryPicker picker = new ImportLoadingsDirectoryPicker();
        String downloadPath = "/sdcard/Download";
        ImportLoadingsDirectoryPicker.showForPath(picker,downloadPath);
        activity.getSupportFragmentManager().beginTransaction().add(picker, "import_loadings").commit();
    }
}
