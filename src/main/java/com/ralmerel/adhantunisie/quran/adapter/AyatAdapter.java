/*
 * Binds a list of QuranFull ayat to list rows, each showing the aya text followed by its number in
 * ornate brackets, plus a bookmark icon. getView reuses rows through a ViewHolder kept in the
 * view's tag. It looks up the row's QuranMark to choose the icon and activates the row whose
 * position equals aya_selected. Clicking the icon looks the mark up again, then deletes it or
 * saves a new one and swaps the icon to match.
 */
package com.ralmerel.adhantunisie.quran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.quran.model.QuranFull;
import com.ralmerel.adhantunisie.quran.model.QuranMark;
import com.ralmerel.adhantunisie.widget.LhachTextView;

import java.util.ArrayList;
import java.util.List;

public class AyatAdapter extends BaseAdapter {
	/**
	 * The adapter owns this list; getAyat hands out this same instance, so callers see later
	 * setAyat contents.
	 */
	private ArrayList<QuranFull> ayat = new ArrayList<QuranFull>();
	/**
	 * Shared by every bind and every click, so it only ever holds the result of the most recent
	 * lookup, which may belong to another row.
	 */
	private QuranMark mark;
	/**
	 * -1 matches no position, since positions start at 0, so no row is activated until a caller
	 * sets one.
	 */
	private int aya_selected;
	private Context mContext;

	public AyatAdapter(Context context, int textViewResourceId,
			List<QuranFull> objects) {
		super();
		this.aya_selected=-1;
		mContext = context;
		ayat.clear();
		// Copies the given items, so later changes to the caller's list do not reach the adapter.
		ayat.addAll(objects);
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		return ayat.size();
	}

	@Override
	public QuranFull getItem(int position) {
		return ayat.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only when no recycled view is offered.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.aya_item,
					parent, false);
			holder.tvAya = (LhachTextView) convertView.findViewById(R.id.tvAya);
			holder.btnFav = (ImageView) convertView.findViewById(R.id.btnFav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final QuranFull currentAya = ayat.get(position);
		holder.tvAya.setText(currentAya.getStandard_full() + "  ﴿"
				+ currentAya.getAya_id() + "﴾");
		holder.tvAya.setTextSize(20f);
		// Gives the click listener a local it can capture.
		ViewHolder finalHolder = holder;
		// Toggles the bookmark of this aya
		holder.btnFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Queries again at click time because the shared mark field may by now hold
				// another row's lookup.
				mark = QuranMark.checkMark(currentAya.getSura_id(),
						currentAya.getAya_id());
				if (mark != null) {
					mark.delete();
					finalHolder.btnFav.setImageDrawable(getContext().getResources()
							.getDrawable(R.drawable.icon_fav_off));
				} else {
					QuranMark newMark = new QuranMark();
					newMark.setSura_id(currentAya.getSura_id());
					newMark.setAya_id(currentAya.getAya_id());
					newMark.save();
					finalHolder.btnFav.setImageDrawable(getContext().getResources()
							.getDrawable(R.drawable.icon_fav));
				}
			}
		});

		mark = QuranMark.checkMark(currentAya.getSura_id(),
				currentAya.getAya_id());
		// Reset to off first, because a recycled row may still show the previous aya's on icon.
		holder.btnFav.setImageDrawable(getContext().getResources().getDrawable(
				R.drawable.icon_fav_off));
		if (mark != null) {
			if (mark.getAya_id() == currentAya.getAya_id()
					&& mark.getSura_id() == currentAya.getSura_id()) {
				holder.btnFav.setImageDrawable(getContext().getResources().getDrawable(
						R.drawable.icon_fav));
			} else {
				holder.btnFav.setImageDrawable(getContext().getResources().getDrawable(
						R.drawable.icon_fav_off));
			}
		}

		// Set in both branches, since a recycled row keeps the activated flag from the position it
		// showed before.
		if (getAya_selected() == position)
			convertView.setActivated(true);
		else
			convertView.setActivated(false);
		return convertView;
	}

	public class ViewHolder {
		public LhachTextView tvAya;
		public ImageView btnFav;
	}

	public int getAya_selected() {
		return aya_selected;
	}

	public void setAya_selected(int aya_selected) {
		this.aya_selected = aya_selected;
	}

	public List<QuranFull> getAyat() {
		return ayat;
	}

	/**
	 * Clears and refills instead of reassigning, so a list already returned by getAyat stays
	 * the one in use.
	 */
	public void setAyat(List<QuranFull> ayat) {
		this.ayat.clear();
	    this.ayat.addAll(ayat);
	    this.ayat.trimToSize();
	}
}
