/*
 * Lets the user pick a folder with a path field and a list of subdirectories that stay in step.
 * Tapping a row descends into it, and the field then shows that folder's canonical path. The
 * constructor first walks the starting path up to a readable directory, then wires the add button
 * and the long-press menu to helper listeners. Those helpers call back into createDirectory,
 * showCreateDialog and showRenameDialog, and reach the package-visible adapter and pathEdit fields
 * directly.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.DirectoryAdapter;
import org.torbevex.android.compat.DialogCompat;

public class DirectoryBrowserView
		implements AdapterView.OnItemClickListener
{

	/**
	 * Shared with the long-click and rename listeners, which call refresh after changing files.
	 */
	DirectoryAdapter adapter;
	EditText pathEdit;
	private ListView dirList;

	public DirectoryBrowserView(Context context, View view, String s)
	{
		pathEdit = (EditText) view.findViewById(R.id.path_edit);
		dirList = (ListView) view.findViewById(R.id.dir_list);
		adapter = new DirectoryAdapter(context);
		openPath(s);
		dirList.setAdapter(adapter);
		dirList.setOnItemClickListener(this);
		((ImageView) view.findViewById(R.id.button_add)).setOnClickListener(new AddButtonClickListener(this, context));
		dirList.setOnItemLongClickListener(new ItemLongClickListener(this, context));
	}

	/**
	 * Unreadable directories are ignored, leaving both the field and the list as they were. The
	 * canonical path gets a trailing slash unless it is the root, so /sdcard shows as /sdcard/
	 * while / stays /.
	 */
	private void showDirectory(File file)
	{
		if (file.canRead())
		{
			try
			{
				String s = file.getCanonicalPath();
				if (s.length() > 1)
					s = (new StringBuilder()).append(s).append("/").toString();
				pathEdit.setText(s);
				Editable editable = pathEdit.getText();
				if (editable == null)
				{
					return;
				} else
				{
					// The cursor goes to the end so that typing appends to the path.
					pathEdit.setSelection(editable.length());
					adapter.navigate(file);
					dirList.setSelection(0);
					return;
				}
			}
			catch (IOException ioexception)
			{
				// If the canonical path cannot be resolved, the list still moves but the text
				// field keeps its old path.
				adapter.navigate(file);
				dirList.setSelection(0);
				return;
			}
		} else
		{
			return;
		}
	}

	/**
	 * For example, /sdcard/Download/a.zip is not a directory, so the loop moves up to
	 * /sdcard/Download and shows it if readable. The walk stops early when no parent remains.
	 */
	private void openPath(String s)
	{
		// Walk up to the nearest readable directory
		File file = new File(s);
		while (!file.isDirectory() || !file.canRead())
		{
			String parent = file.getParent();
			if (parent == null)
				break;
			file = new File(parent);
			if (File.pathSeparator.equals(parent))
				break;
		}

		showDirectory(file);
	}

	final void showRenameDialog(Context context, File file)
	{
		DialogCompat dialogcompat = DialogCompat.create(context);
		EditText edittext = new EditText(context);
		edittext.setText(file.getName());
		edittext.setSelectAllOnFocus(true);
		edittext.setInputType(16);
		dialogcompat.setTitle(R.string.enter_dir_name);
		dialogcompat.setView(edittext);
		dialogcompat.setPositiveButton(R.string.menu_rename, new RenameFileClickListener(this, file, edittext));
		dialogcompat.setNegativeButton(android.R.string.cancel, null);
		dialogcompat.getDialog().show();
	}

	/**
	 * Returns the field text as typed, which can differ from the listed folder after manual edits.
	 */
	public String getPath()
	{
		Editable editable = pathEdit.getText();
		String s;
		if (editable == null)
			s = null;
		else
			s = editable.toString();
		return s;
	}

	/**
	 * mkdirs also returns false when the folder already exists, so that case shows the failure
	 * toast too.
	 */
	protected void createDirectory(Context context, File file)
	{
		if (file.mkdirs())
			showDirectory(file);
		else
			Toast.makeText(context, R.string.failed_to_create_dir_toast, Toast.LENGTH_SHORT).show();
	}

	protected void showCreateDialog(Context context, File file)
	{
		DialogCompat dialogcompat = DialogCompat.create(context);
		EditText edittext = new EditText(context);
		edittext.setInputType(16);
		dialogcompat.setTitle(R.string.enter_dir_name);
		dialogcompat.setView(edittext);
		dialogcompat.setPositiveButton(R.string.create, new CreateDirClickListener(this, edittext, context, file));
		dialogcompat.setNegativeButton(android.R.string.cancel, null);
		dialogcompat.getDialog().show();
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		showDirectory((File) adapter.getItem(i));
	}
}
