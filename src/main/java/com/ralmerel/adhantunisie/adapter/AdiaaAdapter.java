/*
 * Lists entries by a shortened description, cutting any description longer than 50 characters to
 * its first 50 and adding "...". getView inflates rows only when no recycled view is given and
 * keeps the two text views in a ViewHolder tag. getItem is overridden to read straight from the
 * list handed to the constructor.
 */
package com.ralmerel.adhantunisie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.AdiaaJson;

import java.util.List;

public class AdiaaAdapter extends ArrayAdapter<AdiaaJson> {
	private Context mContext;
	private int res;
	private List<AdiaaJson> mItems;

	public AdiaaAdapter(Context context, int resource, List<AdiaaJson> objects) {
		super(context, resource, objects);
		res = resource;
		mContext = context;
		mItems = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(res,
					parent, false);

			viewHolder = new ViewHolder();
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			// The title view is hidden when the row is created, so although a title is written
			// into it on each bind, only the description shows.
			viewHolder.tv1.setVisibility(View.GONE);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// object item based on the position
		AdiaaJson item = getItem(position);

		// assign values if the object is not null
		if (item != null) {
			String itemData = "";
			// For example, an 80-character description becomes its first 50 characters plus "...",
			// 53 in all; one of exactly 50 is shown whole.
			if (item.getDescription().length() > 50) {
				itemData = item.getDescription().substring(0, 50);
				itemData += "...";
			} else {
				itemData = item.getDescription();
			}

			viewHolder.tv1.setText(item.getTitle());
			viewHolder.tv2.setText(itemData);

			// Size and colours are applied on every bind, so recycled rows are styled the same as
			// new ones.
			viewHolder.tv2.setTextSize(18);
			viewHolder.tv1.setTextColor(Color.BLACK);
			viewHolder.tv2.setTextColor(Color.BLACK);

		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv1, tv2;

	}

	@Override
	public AdiaaJson getItem(int position) {
		return mItems.get(position);
	}
}
