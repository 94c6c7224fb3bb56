/*
 * Click listener that makes ReplaceLinkUsingExtActivity_ open the external link editor through
 * openEditor.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.view.View;

class OpenEditorClickListener implements View.OnClickListener {

	final ReplaceLinkUsingExtActivity_ activity;
	
	OpenEditorClickListener(ReplaceLinkUsingExtActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.openEditor();
	}
	
}
