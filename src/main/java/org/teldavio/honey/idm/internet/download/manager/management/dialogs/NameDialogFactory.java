/*
 * Builds the file-name dialog for AddLinkDialogFragment. It holds a single auto-complete field,
 * prefilled with the current name and fully selected. Suggestions come from NameSuggestionAdapter,
 * and a watcher keeps the text on one line.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.widget.AutoCompleteTextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.NameSuggestionAdapter;
import org.teldavio.honey.idm.internet.download.manager.management.views.CleanableEditText;
import org.teldavio.honey.idm.internet.download.manager.management.views.NameSource;
import org.torbevex.android.compat.DialogCompat;

public class NameDialogFactory 
{
	/**
	 * Builds a one-field name dialog; OK passes the typed text to host.setTypedName.
	 */
	public static Dialog createNameDialog(AddLinkDialogFragment host, String name) 
	{
		DialogCompat dialog = DialogCompat.create(host.getActivity());
		dialog.setTitle(R.string.name_label);
		
		AutoCompleteTextView nameView = new AutoCompleteTextView(host.getActivity());
		nameView.setHint(R.string.name_label);
		nameView.setText(name);
		
		nameView.setOnFocusChangeListener(CleanableEditText.createFocusListener(NameSource.RESPECT_EXT));
		
		CleanableEditText.selectAll(nameView);
		
		NameSuggestionAdapter suggestionAdapter = new NameSuggestionAdapter(host.getActivity(), android.R.layout.simple_dropdown_item_1line);
		nameView.setAdapter(suggestionAdapter);
		
		// Typed or pasted newlines are replaced by spaces, so the name stays a single line.
		nameView.addTextChangedListener(new NewlineStripper());
			
		dialog.setView(nameView);
		
		// Only an OK button is set; closing the dialog any other way does not call setTypedName.
		dialog.setPositiveButton(android.R.string.ok, new NameConfirmListener(host, nameView));
		
		return dialog.getDialog();
	}
}
