/*
 * Turns a fast-action request on a list row into a confirmation dialog; the action runs only if
 * the user presses the positive button, through GroupActionConfirmListener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.AlertDialog;

import org.teldavio.honey.idm.internet.download.manager.management.R;

class GroupFastActionListener implements org.torbevex.android.commons.views.list.fastactions.FastActionUpdater {
  final ReorderableMimeGroupListFragment owner;

  GroupFastActionListener(ReorderableMimeGroupListFragment owner) {
    this.owner=owner;
  }

  @Override
  public void update(org.torbevex.android.commons.views.list.fastactions.ActionItem actionItem, long position) {
    // The long position is narrowed to int to index the adapter, and the item there must be a
    // MimeGroup or the cast throws.
    MimeGroup group=(MimeGroup) owner.getListAdapter().getItem((int)position);
    AlertDialog.Builder builder=new AlertDialog.Builder(owner.getActivity());
    builder.setInverseBackgroundForced(true);
    builder.setIcon(R.drawable.ic_launcher);
    builder.setTitle(R.string.are_you_sure_title);
    // The warning text is formatted with the action's label and the group's localized title.
    builder.setMessage(owner.getString(R.string.fast_action_group_warning, actionItem.label, owner.getString(group.titleRes)));
    // A null listener makes cancel just close the dialog.
    builder.setNegativeButton(android.R.string.cancel, null);
    builder.setPositiveButton(android.R.string.yes, new GroupActionConfirmListener(this, actionItem, group));
    builder.show();
  }
}
