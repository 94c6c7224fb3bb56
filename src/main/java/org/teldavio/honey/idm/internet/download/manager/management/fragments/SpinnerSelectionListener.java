/*
 * Sends each spinner choice to ManageItemService as the allowed network type for the item at the
 * owner's itemUri.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;
import android.widget.AdapterView;

import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
  private final BaseLoadingItemFragment owner;

  SpinnerSelectionListener(BaseLoadingItemFragment owner) {
    this.owner=owner;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Position is shifted by one because the spinner omits the first NetworkType, so position 0
    // sends values()[1].
    ManageItemService.changeAllowedConnection(owner.getActivity(), owner.itemUri, NetworkType.values()[position+1]);
  }
  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
