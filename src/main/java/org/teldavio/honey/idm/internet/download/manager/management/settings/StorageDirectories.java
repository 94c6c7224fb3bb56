/*
 * Builds default target folders for API 8 and later from the public storage directories, in the
 * order of AutoDirSettings.AUTODIR_KEYS. Other and application both use Downloads, followed by
 * music and pictures. Text uses a Books folder under the storage root, because no public directory
 * constant is used for it, and video uses movies.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.os.Environment;

/**
 * List of directories accessible via method {@link Environment#getExternalStoragePublicDirectory(String)}
 * and not available by older SDK versions.
 */
public class StorageDirectories {

    public static String[] getDefaultDirectories() {

        return new String[]{
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Books",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()
        };
    }
}
