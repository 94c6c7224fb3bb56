/*
 * Directory picker that schedules an ImportLoadingsCommand for the chosen folder on the
 * CommandService, with an expiry time 5000 ms after the pick.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import org.torbevex.android.commons.services.command.CommandService;

public class ImportLoadingsDirectoryPicker extends DirectorySelectDialog
{
	@Override
	public void onDirectorySelected(String path)
	{
		ImportLoadingsCommand command = new ImportLoadingsCommand(path);
		CommandService.scheduleCommandExpiring(getActivity(), command, System.currentTimeMillis() + 5000L);
	}
}
