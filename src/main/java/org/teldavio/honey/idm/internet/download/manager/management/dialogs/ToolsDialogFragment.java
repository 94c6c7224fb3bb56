/*
 * Shows the tools list in a dialog and keeps its order. onCreateDialog loads the order from
 * "tools_order" into a ToolsAdapter, a click runs a tool through ToolItemClickListener, and
 * onPause writes the current order back.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.commons.views.mutablelist.ReorderableArrayAdapter;
import org.torbevex.android.compat.DialogCompat;

public class ToolsDialogFragment extends DialogFragment {
    /**
     * Tools are looked up by id as an index into this array, so each id must equal its position.
     */
    static final ToolItem[] tools = {new ImportLoadingsTool(0, R.string.tool_title_import_loadings, R.string.tool_description_import_loadings)};
    ReorderableArrayAdapter toolsList;
    private SharedPreferences prefs;

    /**
     * Slot i is saved with the id of the tool now at row i, the form ToolItem.loadItem reads back.
     */
    private void saveOrder() {
        SharedPreferences.Editor e = this.prefs.edit();
        int i = 0;
        while (i < this.toolsList.getCount()) {
            ToolItem ti = (ToolItem) this.toolsList.getItem(i);
            ti.saveItem(e, i);
            i++;
        }
        e.commit();
    }

    /**
     * Reads through the prefs field rather than the argument, so prefs must be set first, as
     * onCreateDialog does; one tool is loaded per entry in tools.
     */
    private ArrayList loadTools(SharedPreferences prefs) {
        ArrayList res = new ArrayList();
        int i = 0;
        while (i < tools.length) {
            res.add(ToolItem.loadItem(this.prefs, i));
            i++;
        }
        return res;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // prefs is assigned here before loadTools reads it.
        this.prefs = getActivity().getSharedPreferences("tools_order", Context.MODE_PRIVATE);
        this.toolsList = new ToolsAdapter(this, getActivity(), android.R.id.text1, loadTools(this.prefs));

        DialogCompat b = DialogCompat.create(getActivity());
        b.setTitle(R.string.menu_tools);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.d_tools, null);
        ListView lv = (ListView) v.findViewById(R.id.list);
        lv.setCacheColorHint(0);
        lv.setAdapter(this.toolsList);
        b.setView(v);
        Dialog d = b.getDialog();
        lv.setOnItemClickListener(new ToolItemClickListener(this));
        return d;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveOrder();
    }
}
