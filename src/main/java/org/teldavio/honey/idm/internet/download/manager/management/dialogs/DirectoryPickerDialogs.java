/*
 * Builds a directory-picker dialog that reports the chosen folder to a plain callback, where
 * DirectorySelectDialog uses a fragment subclass. The browser view is bound to the inflated layout
 * and starts at startPath. OK passes its current path to the callback and dismisses; Cancel only
 * dismisses. The dialog is returned unshown, so the caller must show it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.views.DirectoryBrowserView;
import org.torbevex.android.compat.DialogCompat;

public class DirectoryPickerDialogs
{
	public static Dialog createDirectoryDialog(Context context, String startPath, DirectorySelectCallback callback)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.d_select_directory, null);
		
		DirectoryBrowserView directoryView = new DirectoryBrowserView(context, view, startPath);
		
		DialogCompat dc = DialogCompat.create(context);
		dc.setTitle(R.string.select_dir_text);
		dc.setView(view);
		dc.setPositiveButton(R.string.select_dir_dialog_button, new DirectorySelectListener(callback, directoryView));
		dc.setNegativeButton(R.string.cancel_dir_dialog_button, new DismissClickListener());
		
		return dc.getDialog();
	}
}
