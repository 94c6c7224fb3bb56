/*
 * Dialog callback that sends the typed text to the service as the item's new link, adding a scheme
 * when the text has none.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class ChangeLinkClickListener
		implements DialogInterface.OnClickListener
{

	final ItemMenuController owner;
	final EditText input;
	final DownloadItem item;

	ChangeLinkClickListener(ItemMenuController itemmenucontroller, EditText edittext, DownloadItem downloaditem)
	{
		owner = itemmenucontroller;
		input = edittext;
		item = downloaditem;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		String s = input.getText().toString();
		// Empty input sends nothing, so the item keeps its current link.
		if (!TextUtils.isEmpty(s)){ 
			// Default to http when no scheme was given
			if (s.indexOf("://") < 0)
				s = (new StringBuilder()).append("http://").append(s).toString();
			ManageItemService.changeLink(owner.context, item.id, s);	
		}		
	}
}
