/*
 * Receives the folder path picked in the dialog from DirectoryPickerDialogs.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

public interface DirectorySelectCallback
{
	void onDirectorySelected(String path);
}
