/*
 * List adapter for browsing folders. navigate lists a folder's subdirectories through
 * DirectoryFilter, puts a ".." entry first, stores the result and notifies the list. getView shows
 * each entry's name in a recycled li_dir row. refresh repeats navigate on the stored folder, so
 * navigate must have been called once before refresh.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class DirectoryAdapter extends BaseAdapter {
    private static final FileFilter DIRECTORY_FILTER = new DirectoryFilter();

    private static final File[] EMPTY_FILES = new File[0];

    private File currentDir;

    /**
     * Starts empty, so getCount returns 0 before the first navigate.
     */
    private File[] entries = EMPTY_FILES;;

    private LayoutInflater layoutInflater;

    public DirectoryAdapter(Context ctx) {
        layoutInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refresh() {
        navigate(currentDir);
    }

    /**
     * dir must be non-null, or listFiles throws a NullPointerException.
     */
    public void navigate(File dir) {
        currentDir = dir;
        // listFiles returns null when currentDir is not a readable directory. That takes the else
        // branch, which shows no rows, not even "..".
        File[] files = currentDir.listFiles(DIRECTORY_FILTER);

        if (null != files) {
            entries = new File[files.length + 1];

            // first entry is reserved for the parent directory
            System.arraycopy(files, 0, entries, 1, files.length);

            // This File is not resolved, so its name is "..", and navigating into it gives a path
            // such as /a/b/.. rather than /a.
            entries[0] = new File(currentDir, "..");
        } else {
            entries = EMPTY_FILES;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public Object getItem(int position) {
        return entries[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change every time navigate replaces entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.li_dir, parent, false);
        }

        File current = (File) getItem(position);
        TextView label = (TextView) convertView.findViewById(R.id.dir_name);

        label.setText(current.getName());

        return convertView;
    }
}
