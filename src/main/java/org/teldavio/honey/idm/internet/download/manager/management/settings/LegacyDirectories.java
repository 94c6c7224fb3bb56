/*
 * Builds default target folders from the external storage root, for systems older than API 8. The
 * six entries follow the order of AutoDirSettings.AUTODIR_KEYS (other, application, audio, image,
 * text, video), so the first two both point at Download.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.os.Environment;

/**
 * Directories for target folders for SDK versions below 8.
 */
public class LegacyDirectories {

    public static String[] getDefaultDirectories() {

        return new String[]{
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Books",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Movies"
        };
    }


}
