/*
 * Plain record that pairs a group's id, title resource, icon attribute and filter type with its
 * own mutable LoadCounts, which the compact adapter reads for each row.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import org.teldavio.honey.idm.internet.download.manager.management.data.LoadCounts;

class MimeGroupCounts {
  int id;
  int titleRes;
  int iconAttr;
  int filterType;
  LoadCounts counts;

  public MimeGroupCounts(int id, int titleRes, int iconAttr, int filterType) {
    this.id = id;
    this.titleRes = titleRes;
    this.iconAttr = iconAttr;
    this.filterType = filterType;
    this.counts=new LoadCounts();
  }
}
