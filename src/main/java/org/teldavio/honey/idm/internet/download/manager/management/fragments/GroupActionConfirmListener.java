/*
 * Positive-button listener for the fast-action confirmation dialog: it holds the chosen action and
 * group until the user confirms, then hands both to the fragment.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.DialogInterface;

class GroupActionConfirmListener implements DialogInterface.OnClickListener {
  private final GroupFastActionListener owner;
  private final org.torbevex.android.commons.views.list.fastactions.ActionItem actionItem;
  private final MimeGroup group;

  GroupActionConfirmListener(GroupFastActionListener owner, org.torbevex.android.commons.views.list.fastactions.ActionItem actionItem, MimeGroup group) {
    this.owner=owner;
    this.actionItem=actionItem;
    this.group=group;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // Reaches the fragment through the GroupFastActionListener's owner field; the dialog and
    // button index arguments are ignored.
    owner.owner.performFastAction(actionItem, group);
  }
}
