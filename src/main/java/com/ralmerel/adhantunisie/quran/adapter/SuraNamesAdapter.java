/*
 * Shows one row per QuranFull entry with its sura number, romanized name, type in two fields and
 * sura name. Rows are recycled through a ViewHolder stored in the view tag. getView reads from the
 * same list reference that was handed to ArrayAdapter.
 */
package com.ralmerel.adhantunisie.quran.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.quran.model.QuranFull;
import com.ralmerel.adhantunisie.widget.LhachTextView;

import java.util.List;

public class SuraNamesAdapter extends ArrayAdapter<QuranFull> {
	private List<QuranFull> sowarNames;
	private LayoutInflater inflater;

	public SuraNamesAdapter(Context context, int textViewResourceId, List<QuranFull> objects) {
	        super(context, textViewResourceId, objects);
	        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	        // Holds the same list reference given to the superclass, so getView indexes the items
	        // ArrayAdapter works with.
	        sowarNames = objects;
	    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the five view lookups happen only for a new row; recycled rows reuse the
		// tagged holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.surah_item, parent, false);
			holder.surahNum = (LhachTextView) convertView
					.findViewById(R.id.tvNum);
			holder.surahNameEn = (LhachTextView) convertView
					.findViewById(R.id.tvSurahNameEn);
			holder.surahtype = (LhachTextView) convertView
					.findViewById(R.id.tvSurahType);
			
			holder.surahtypeEn = (LhachTextView) convertView
					.findViewById(R.id.tvSurahTypeEn);
			
			holder.surahName = (LhachTextView) convertView
					.findViewById(R.id.tvSurahName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QuranFull currentSurah = sowarNames.get(position);
		// Prefixing with "" turns the int into a String, so setText takes text rather than an int,
		// which it would read as a resource id; a null string field shows as "null".
		holder.surahNum.setText("" + currentSurah.getSura_id());
		holder.surahNameEn.setText("" + currentSurah.getSura_name_romanization());
		holder.surahtype.setText("" + currentSurah.getSura_type());
		holder.surahtypeEn.setText("" + currentSurah.getSura_type_en());
		holder.surahName.setText("" + currentSurah.getSura_name());

		return convertView;
	}

	public class ViewHolder {
		public LhachTextView surahNum, surahNameEn, surahName, surahtype, surahtypeEn;
	}
}
