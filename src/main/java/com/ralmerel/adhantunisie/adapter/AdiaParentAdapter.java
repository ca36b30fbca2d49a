/*
 * Shows the name of each parent category in a simple text row, reusing recycled views through a
 * ViewHolder kept in the view's tag.
 */
package com.ralmerel.adhantunisie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.AdiaaParentCategories;

import java.util.List;

public class AdiaParentAdapter extends ArrayAdapter<AdiaaParentCategories> {
	private Context mContext;
	private int res;
	private List<AdiaaParentCategories> mItems;

	public AdiaParentAdapter(Context context, int resource,
                             List<AdiaaParentCategories> objects) {
		super(context, resource, objects);
		res = resource;
		mContext = context;
		mItems = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.tv1);
			// Only freshly inflated rows get the 20sp size; recycled rows already have it.
			viewHolder.tv.setTextSize(20);
			convertView.setTag(viewHolder);
		} else {
			// The tag is always the holder set in the branch above, so the cast holds for views
			// this adapter created.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// object item based on the position
        final AdiaaParentCategories item = getItem(position);

		// assign values if the object is not null
		if (item != null) {
			viewHolder.tv.setText(item.getCatName());
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv;
	}

}
