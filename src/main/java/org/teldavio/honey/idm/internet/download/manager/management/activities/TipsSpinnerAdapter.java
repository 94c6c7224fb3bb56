/*
 * Spinner adapter that reads the tips from TipsManager by position. The closed spinner shows the
 * current tip as a counter and its title. The drop-down list shows each title with its summary,
 * and marks tips for which tips.isShown returns false with the new-tip icon at the title's right
 * end.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.TipsManager;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.TipItem;

final class TipsSpinnerAdapter extends BaseAdapter {

	private TipsManager tips;
	final LayoutInflater inflater;

	public TipsSpinnerAdapter(Context context, TipsManager tips) {
		this.tips = tips;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tips.tipCount();
	}

	@Override
	public Object getItem(int position) {
		return tips.getTip(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids come from each tip's own id field, not from its position.
		return tips.getTip(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;
		// A recycled view is reused as it is; only a null convertView inflates a new platform
		// layout.
		if (result == null) {
			result = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		TextView title = (TextView) result.findViewById(android.R.id.text1);
		TipItem tip = tips.getTip(position);
		// Positions start at zero, so the first of five tips reads "(1/5) <title>".
		title.setText(String.format("(%d/%d) %s", position + 1, getCount(), tip.title));
		return result;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View result = convertView;
		if (result == null) {
			result = inflater.inflate(
				android.R.layout.simple_list_item_2,
				parent,
				false
			);
		}
		TextView title = (TextView) result.findViewById(android.R.id.text1);
		TextView message = (TextView) result.findViewById(android.R.id.text2);
		TipItem tip = tips.getTip(position);
		title.setText(tip.title);
		message.setText(tip.summary);
		// The drawable is cleared on purpose, because a recycled row may still carry the icon from
		// an earlier unshown tip.
		if (tips.isShown(tip)) {
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			// Only the right-hand slot gets the icon; a resource id of 0 leaves a slot empty.
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_newtip, 0);
		}
		return result;
	}

}
