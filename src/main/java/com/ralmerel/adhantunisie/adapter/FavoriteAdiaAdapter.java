/*
 * Shows favourite categories as rows with a name and a star button, inflating the row layout only
 * when no recycled view is given and caching both views in a ViewHolder tag. Each bind writes the
 * name, sets a fresh click handler for the row's item and picks the star image from the item's
 * flag. A click toggles the flag between 0 and 1, updates the image, calls save() on the item and
 * triggers notifyDataSetChanged so the list redraws. Rows here use 20sp text, where
 * AdiaGroupAdapter uses 16sp.
 */
package com.ralmerel.adhantunisie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.AdiaCategories;

import java.util.List;

public class FavoriteAdiaAdapter extends ArrayAdapter<AdiaCategories> {
	private Context mContext;
	private int res;
	private List<AdiaCategories> mItems;

	public FavoriteAdiaAdapter(Context context, int resource,
                               List<AdiaCategories> objects) {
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
			viewHolder.txtHead = (TextView) convertView
					.findViewById(R.id.txtHead);
			// Applied on inflate only; recycled rows keep the size they were given then.
			viewHolder.txtHead.setTextSize(20);
			viewHolder.favicon = (ImageButton) convertView
					.findViewById(R.id.favicon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// object item based on the position
        final AdiaCategories item = getItem(position);

		// assign values if the object is not null
		if (item != null) {
			viewHolder.txtHead.setText(item.getCatName());

            final ViewHolder holder = viewHolder;
			// Set on every bind because recycled rows would otherwise keep a handler bound to an
			// earlier item.
			viewHolder.favicon.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
					// Only a flag of exactly 1 counts as favourite; clicking on any other value
					// sets 1 and shows favicon_on, clicking on 1 sets 0.
					if (item.getFav() != 1) {
						item.setFav(1);
						holder.favicon
								.setImageResource(R.drawable.favicon_on);
					} else {
						item.setFav(0);
						holder.favicon
								.setImageResource(R.drawable.favicon);
					}
					item.save();
					notifyDataSetChanged();
				}
			});

			// Refreshes the star image here so a recycled button reflects this item's flag, not
			// the last item it displayed.
			if (item.getFav() != 1) {
				viewHolder.favicon.setImageResource(R.drawable.favicon);
			} else {
				viewHolder.favicon.setImageResource(R.drawable.favicon_on);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView txtHead;
        private ImageButton favicon;
	}

}
