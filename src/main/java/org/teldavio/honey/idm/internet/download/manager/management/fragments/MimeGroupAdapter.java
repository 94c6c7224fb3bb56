/*
 * Builds the rows of the reorderable group list, where each row shows a MimeGroup's title with a
 * theme-resolved icon on its left and five status counters. Rows are recycled through convertView,
 * and every field is rewritten on each call, so a reused row keeps nothing from its previous
 * group.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.teldavio.honey.idm.internet.download.manager.management.R;

class MimeGroupAdapter extends org.torbevex.android.commons.views.mutablelist.ReorderableArrayAdapter {
  private final ReorderableMimeGroupListFragment owner;
  final LayoutInflater inflater;
  final private int padding;
  /**
   * One instance serves every theme lookup, so getView must not run on two threads at once.
   */
  private TypedValue typedValue=new TypedValue();

  MimeGroupAdapter(ReorderableMimeGroupListFragment owner, Context context, int resId, List groups, LayoutInflater layoutInflater, int padding) {
    super(context, resId, groups);
    this.owner=owner;
    inflater=layoutInflater;
    this.padding=padding;
  }

  private void setCounterText(View view, int count) {
    TextView tv=(TextView) view;
    // A zero count hides the counter with GONE so it takes no space; any other value, negatives
    // included, is shown as its decimal text.
    if(count==0) {
      tv.setVisibility(View.GONE);
    } else {
      tv.setVisibility(View.VISIBLE);
      tv.setText(String.valueOf(count));
    }

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v=convertView;
    if(v==null) {
      v=inflater.inflate(R.layout.li_mime_group, parent, false);
    }
    MimeGroup curItem=(MimeGroup) getItem(position);
    TextView tv=(TextView) v.findViewById(android.R.id.text1);
    tv.setText(curItem.titleRes);
    setCounterText(v.findViewById(R.id.counter_completed), curItem.counts.completed);
    setCounterText(v.findViewById(R.id.counter_in_progress), curItem.counts.inProgress);
    setCounterText(v.findViewById(R.id.counter_paused), curItem.counts.paused);
    setCounterText(v.findViewById(R.id.counter_failed), curItem.counts.failed);
    setCounterText(v.findViewById(R.id.counter_pending), curItem.counts.pending);

    tv.setCompoundDrawablePadding(padding);
    // With resolveRefs false, a reference attribute leaves its target resource id in
    // typedValue.data, which is then used as the left drawable.
    getContext().getTheme().resolveAttribute(curItem.iconAttr, typedValue, false);
    tv.setCompoundDrawablesWithIntrinsicBounds(typedValue.data, 0, 0, 0);
    return v;
  }

}
