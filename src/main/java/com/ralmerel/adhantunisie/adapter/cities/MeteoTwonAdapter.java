/*
 * Shows a list of towns in a RecyclerView, where each town is a String array and only its first
 * element is displayed. onCreateViewHolder inflates town_list_item and the holder styles the title
 * and attaches a click handler once; onBindViewHolder only writes the text. A click passes the
 * displayed town name to the listener set through setOnItemClickListener.
 */
package com.ralmerel.adhantunisie.adapter.cities;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.callbacks.OnItemClickListener;

import java.util.List;

public class MeteoTwonAdapter extends
		RecyclerView.Adapter<MeteoTwonAdapter.MeteoTwonViewHolder> {

	private OnItemClickListener onItemClickListener;
	private List<String[]> townList;

	public MeteoTwonAdapter(List<String[]> mTownList) {
		this.townList = mTownList;
	}

	@Override
	public int getItemCount() {
		return townList.size();
	}

	@Override
	public void onBindViewHolder(MeteoTwonViewHolder townViewHolder, int position) {
		// Index 0 of each array is the only element read; an empty array throws
		// ArrayIndexOutOfBoundsException.
		townViewHolder.tName.setText(townList.get(position)[0]);
	}

	@Override
	public MeteoTwonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.town_list_item, viewGroup, false);

		return new MeteoTwonViewHolder(itemView);
	}

	/**
	 * Kept as an inner class so the click handler can read the adapter's current listener field.
	 */
	class MeteoTwonViewHolder extends RecyclerView.ViewHolder {
		protected TextView tName;

		public MeteoTwonViewHolder(View itemView) {
			super(itemView);
			this.tName = (TextView) itemView.findViewById(R.id.title);
			this.tName.setGravity(Gravity.CENTER);
			this.tName.setTextColor(Color.BLACK);

			// The handler is attached once per holder and reads the text at click time, so it
			// reports the town currently bound rather than the one at creation.
			this.tName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is looked up at click time, so one set after the holders exist
					// still receives clicks, and with none set clicks are ignored.
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(tName.getText().toString());
				}
			});
		}
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.onItemClickListener = mOnItemClickListener;
	}
}
