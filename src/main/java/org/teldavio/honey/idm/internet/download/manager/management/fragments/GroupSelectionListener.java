/*
 * Callback a host implements to learn which group id was picked.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

public interface GroupSelectionListener {
  void onGroupSelected(int groupId);
}
