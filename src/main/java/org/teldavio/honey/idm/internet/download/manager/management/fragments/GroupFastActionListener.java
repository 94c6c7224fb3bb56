package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.AlertDialog;

import org.teldavio.honey.idm.internet.download.manager.management.R;

/**
 * Asks for confirmation before a fast action is applied to a whole group. Cancel just closes the
 * dialog.
 */
class GroupFastActionListener implements org.torbevex.android.commons.views.list.fastactions.u {
  final MimeGroupListFragment2 owner;

  GroupFastActionListener(MimeGroupListFragment2 owner) {
    this.owner=owner;
  }

  @Override
  public void a(org.torbevex.android.commons.views.list.fastactions.a actionItem, long position) {
    // The row position is narrowed to int to index the adapter.
    MimeGroup group=(MimeGroup) owner.c().getItem((int)position);
    AlertDialog.Builder builder=new AlertDialog.Builder(owner.m());
    builder.setInverseBackgroundForced(true);
    builder.setIcon(R.drawable.ic_launcher);
    builder.setTitle(R.string.are_you_sure_title);
    builder.setMessage(owner.a(R.string.fast_action_group_warning, actionItem.b, owner.a(group.titleRes)));
    builder.setNegativeButton(android.R.string.cancel, null);
    builder.setPositiveButton(android.R.string.yes, new GroupActionConfirmListener(this, actionItem, group));
    builder.show();
  }
}
