package org.teldavio.honey.idm.internet.download.manager.management.fragments;

/**
 * Called with the id of the item the user picked.
 */
public interface ItemSelectionListener {
  void onSelected(int itemId);
}
