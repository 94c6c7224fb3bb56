package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.SharedPreferences;

import org.teldavio.honey.idm.internet.download.manager.management.data.LoadCounts;

/**
 * id must match this group's index in ReorderableMimeGroupListFragment.GROUPS. save stores the id, and load
 * indexes GROUPS with it.
 */
class MimeGroup {
  int id;
  int titleRes;
  int iconAttr;
  int filterType;
  LoadCounts counts;

  public MimeGroup(int id, int titleRes, int iconAttr, int filterType) {
    this.id = id;
    this.titleRes = titleRes;
    this.iconAttr = iconAttr;
    this.filterType = filterType;
    this.counts=new LoadCounts();
  }

  // The preference keyed by the list position holds the index of the group shown there
  public static MimeGroup load(SharedPreferences prefs, int orderPos) {
    // A missing key falls back to orderPos, so the default order is GROUPS order. The shared
    // GROUPS instance is returned, not a copy, so counts written to it are visible through GROUPS
    // too.
    int source=prefs.getInt(String.valueOf(orderPos), orderPos);
    return ReorderableMimeGroupListFragment.GROUPS[source];
  }

  public void save(SharedPreferences.Editor editor, int orderPos) {
    editor.putInt(String.valueOf(orderPos), id);
  }
}
