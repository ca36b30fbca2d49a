/*
 * Fills each row of a list with one category's name and a star button that toggles its favourite
 * flag. getView inflates the row layout only when no recycled view is passed in, and caches the
 * row's text and button in a ViewHolder stored as the view's tag. Each bind writes the name,
 * attaches a new click handler for that row's item and sets the star image from the item's current
 * flag. A click flips the flag between 0 and 1, swaps the image, calls save() on the item and asks
 * the list to redraw.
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

public class AdiaGroupAdapter extends ArrayAdapter<AdiaCategories> {
	private Context mContext;
	private int res;
	private List<AdiaCategories> mItems;

	public AdiaGroupAdapter(Context context, int resource,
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
			// The text size is set only when the row is inflated; recycled rows keep it.
			viewHolder.txtHead.setTextSize(16);
			viewHolder.favicon = (ImageButton) convertView
					.findViewById(R.id.favicon);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row carries the holder created when it was first inflated, so the
			// findViewById lookups are skipped.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// object item based on the position
        final AdiaCategories item = getItem(position);

		// assign values if the object is not null
		if (item != null) {
			viewHolder.txtHead.setText(item.getCatName());

            final ViewHolder holder = viewHolder;
			// The listener is replaced on every bind because a recycled button may still hold the
			// handler for the item it showed before.
			viewHolder.favicon.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
					// Any flag value other than 1 counts as not favourite, so a click on 0 (or any
					// other value) sets it to 1 and shows favicon_on.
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

			// The image is set here as well as in the click handler so that a recycled button
			// shows this item's state rather than the previous one's.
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
