/*
 * Builds compact rows from a fixed MimeGroupCounts array, with an icon view, a title and five
 * status counters per row. Recycled rows are fully rewritten on each call, so a reused view
 * carries nothing over from its old item.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;

class MimeGroupCompactAdapter extends ArrayAdapter<MimeGroupCounts> {
  private final MimeGroupListFragment owner;
  final LayoutInflater inflater;
  /**
   * Shared by all getView calls, so rows must be bound on one thread.
   */
  private TypedValue typedValue=new TypedValue();

  MimeGroupCompactAdapter(MimeGroupListFragment owner, Context context, int tvr, MimeGroupCounts[] counts, LayoutInflater inflater) {
    super(context, tvr, counts);
    this.owner=owner;
    this.inflater = inflater;
  }

  private void setCounterText(View view, int count) {
    TextView tv=(TextView) view;
    // A count of 0 removes the counter with GONE; for example, counts of 3, 0, 0, 1, 0 show only
    // the completed and failed badges.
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
      v=inflater.inflate(R.layout.li_mime_group_compact, parent, false);
    }
    MimeGroupCounts curItem=getItem(position);
    ImageView iv=(ImageView) v.findViewById(R.id.icon);
    TextView tv=(TextView) v.findViewById(R.id.text);
    setCounterText(v.findViewById(R.id.counter_completed), curItem.counts.completed);
    setCounterText(v.findViewById(R.id.counter_in_progress), curItem.counts.inProgress);
    setCounterText(v.findViewById(R.id.counter_paused), curItem.counts.paused);
    setCounterText(v.findViewById(R.id.counter_failed), curItem.counts.failed);
    setCounterText(v.findViewById(R.id.counter_pending), curItem.counts.pending);

    tv.setText(curItem.titleRes);
    // Because references are not resolved, typedValue.data is the resource id that the icon
    // attribute points to, and it is passed straight to setImageResource.
    getContext().getTheme().resolveAttribute(curItem.iconAttr, typedValue, false);
    iv.setImageResource(typedValue.data);
    return v;
  }

}
