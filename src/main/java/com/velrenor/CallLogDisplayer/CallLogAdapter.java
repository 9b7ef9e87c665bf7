/*
 * Feeds CallLogItem entries to a list view, showing each one as an IconifiedTextView; an item's id
 * is its position.
 */
package com.velrenor.CallLogDisplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter extends BaseAdapter {
	private Context context;
	private List items = new ArrayList();

	public CallLogAdapter(Context context) {
	  this.context = context;
	}

	public void setItems(List myItems) {
		items = myItems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		IconifiedTextView btv;

		// Without a recycled row, a new view is built from the item; otherwise the old view is
		// reused and only its text and icon are swapped in, so the row shows the current item.
		if (convertView == null) {
			btv = new IconifiedTextView(context, (CallLogItem)items.get(position));
		} else {
			btv = (IconifiedTextView) convertView;
			btv.setText(((CallLogItem)items.get(position)).getText());
			btv.setIcon(((CallLogItem)items.get(position)).getIcon());
		}

		return btv;
	}
}
