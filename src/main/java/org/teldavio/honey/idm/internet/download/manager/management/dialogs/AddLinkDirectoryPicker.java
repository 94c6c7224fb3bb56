/*
 * Directory picker whose only addition is to pass the chosen folder path straight to the
 * AddLinkDialogFragment set as its target fragment.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

public class AddLinkDirectoryPicker extends DirectorySelectDialog {

    @Override
    public void onDirectorySelected(String folder){
        // The target fragment must be an AddLinkDialogFragment, or this cast throws
        // ClassCastException.
        AddLinkDialogFragment target = (AddLinkDialogFragment) getTargetFragment();
        target.selectFolder(folder);
    }
}
