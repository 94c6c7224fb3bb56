/*
 * Fragment version of the directory picker: a subclass supplies onDirectorySelected, and the
 * starting folder travels in the fragment arguments. OK delivers the browser view's current path
 * to onDirectorySelected and dismisses; Cancel only dismisses.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.views.DirectoryBrowserView;
import org.torbevex.android.compat.DialogCompat;

public abstract class DirectorySelectDialog extends DialogFragment
{	
	/**
	 * Only stores startPath under "path" in the fragment arguments; it does not show the fragment,
	 * so the caller still has to.
	 */
	public static void showForPath(DirectorySelectDialog fragment, String startPath)
	{
		Bundle args = new Bundle();
		args.putString("path", startPath);
		
		fragment.setArguments(args);
	}
	
	public abstract void onDirectorySelected(String path);
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The arguments must have been set by showForPath first; without them getArguments returns
		// null and the next line throws.
		Bundle args = getArguments();
				
		String startPath = args.getString("path");
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.d_select_directory, null);
		
		DirectoryBrowserView directoryView = new DirectoryBrowserView(getActivity(), view, startPath);
		
		DialogCompat dc = DialogCompat.create(getActivity());
		dc.setTitle(R.string.select_dir_text);
		dc.setView(view);
		dc.setPositiveButton(R.string.select_dir_dialog_button, new DirectoryOkListener(this, directoryView));
		dc.setNegativeButton(R.string.cancel_dir_dialog_button, new DirectoryCancelListener(this));
		
		return dc.getDialog();
	}
}
