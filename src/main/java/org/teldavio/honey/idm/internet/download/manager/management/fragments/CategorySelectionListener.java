package org.teldavio.honey.idm.internet.download.manager.management.fragments;

/**
 * Called with the category filter (the group's filterType) of the group the user picked.
 */
public interface CategorySelectionListener {
  void onSelected(int categoryFilter);
}
