package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.support.v4.app.i;

final class ImportLoadingsTool extends ToolItem {
    ImportLoadingsTool(int id, int titleRes, int descriptionRes) {
        super(id, titleRes, descriptionRes);
    }

    @Override
    public void run(i activity) {
        ImportLoadingsDirectoryPicker picker = new ImportLoadingsDirectoryPicker();
        String downloadPath = "/sdcard/Download";
        ImportLoadingsDirectoryPicker.showForPath(picker,downloadPath);
        activity.e().a().a(picker, "import_loadings").b();
    }
}
