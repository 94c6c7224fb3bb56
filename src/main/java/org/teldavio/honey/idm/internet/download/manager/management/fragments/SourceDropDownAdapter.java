/*
 * String adapter for a spinner that overrides only the opened drop-down rows; the closed spinner
 * view still comes from the resource and text-view id passed to ArrayAdapter.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class SourceDropDownAdapter extends ArrayAdapter<String> {
  private final BaseLoadingItemFragment owner;
  LayoutInflater inflater;

  SourceDropDownAdapter(BaseLoadingItemFragment owner, Context context, int resource,
                        int textViewResourceId, String[] objects) {
    super(context, resource, textViewResourceId, objects);
    this.owner=owner;
    // Drop-down rows are inflated with the owner's activity rather than the context argument, so
    // they take that activity's theme.
    inflater= LayoutInflater.from(owner.getActivity());
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View result;
    // A recycled row is reused as is, and only its text1 label is reset.
    if(convertView==null) {
      result=inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
    } else {
      result=convertView;
    }
    TextView tv=(TextView) result.findViewById(android.R.id.text1);
    tv.setText(getItem(position));
    return result;
  }
}
