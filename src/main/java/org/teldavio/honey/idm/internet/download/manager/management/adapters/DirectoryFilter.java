/*
 * Accepts only directories; DirectoryAdapter uses it so plain files never appear in the folder
 * list.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
