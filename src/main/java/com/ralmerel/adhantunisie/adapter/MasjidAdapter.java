/*
 * Lists places held in a TreeMap keyed by a double, showing each place's name and its distance
 * rounded to two decimals. Rows follow the map's ascending key order: a position is turned into a
 * key by copying the key set to an array and indexing it. setData swaps in a new map, and the
 * count and rows follow whichever map is current. getView inflates rows only when no recycled view
 * is given and keeps the two text views in a ViewHolder tag.
 */
package com.ralmerel.adhantunisie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.Place;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;

import java.text.DecimalFormat;
import java.util.TreeMap;

public class MasjidAdapter extends BaseAdapter {

	public LayoutInflater layoutInflater;
	/**
	 * Because this is a TreeMap, two places with the same key cannot both be held; putting the
	 * second replaces the first.
	 */
	private TreeMap<Double, Place> data;
	private PreferenceManager preferenceManager;
    private int res;
    private Context mContext;

	public MasjidAdapter(Context context, int resource, TreeMap<Double, Place> objects) {
        mContext = context;
		data = objects;
		res = resource;
		layoutInflater = LayoutInflater.from(context);
		preferenceManager = PreferenceManager.getInstance(context);
	}

	public void setData(TreeMap<Double, Place> mData) {
		data = mData;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Place getItem(int position) {
		// Copies the keys to an array on each call, so lookup costs time in proportion to the map
		// size; with keys {0.5, 1.2, 3.0}, position 1 gives key 1.2.
		double key = (double) data.keySet().toArray()[position];
		return data.get(key);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(res, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.distanceView = (TextView) convertView
                    .findViewById(R.id.frg_geo_list_item_val);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.frg_geo_list_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		// Any exception in this block, such as a latitude or longitude that does not parse, is
		// printed and the row is returned with whatever text it already held, since the name is
		// set only after both parses.
		try {
            double key = (double) data.keySet().toArray()[position];

			Place place = data.get(key);
			String name = place.getName();
			Double lng = Double.parseDouble(place.getLng());
			Double lat = Double.parseDouble(place.getLat());
			viewHolder.nameView.setText(name);
			preferenceManager.getLatitude();
			preferenceManager.getLongitude();
			// "#.##" keeps at most two decimals and drops trailing zeros, so 1.256 shows as "1.26"
			// and 2.0 as "2".
			DecimalFormat twoDForm = new DecimalFormat("#.##");
			viewHolder.distanceView.setText("" + twoDForm.format(place.getDistance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

    private static class ViewHolder {
        private TextView distanceView, nameView;

    }

}
