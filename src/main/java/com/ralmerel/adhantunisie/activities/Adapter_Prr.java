/*
 * Builds the rows of a prayer-time list from maps of strings. Each getView call inflates
 * fragment_priere_sub_item and copies the values under the keys "nme", "snd", "tme" and "clk" into
 * four TextViews. The from and to arrays given to the constructor go only to SimpleAdapter,
 * because the overridden getView does its own binding.
 */
package com.ralmerel.adhantunisie.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;

import java.util.ArrayList;
import java.util.Map;

public class Adapter_Prr extends SimpleAdapter
{

	TextView nameView,soundView,timeView,clockView;
	ProgressBar s;
	View rowView;
	ImageButton l;
	Double aux1 =0.0, aux2=0.0;
	ArrayList<? extends Map<String, String>> data;
	Context context;
    /**
     * Keeps its own reference to the list and context because getView reads rows by position from
     * this list instead of through SimpleAdapter's binding.
     */
    public Adapter_Prr(Context context, ArrayList<? extends Map<String, String>> data,int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
        this.data=data;
        this.context=context;
    }
    /**
     * A new row is inflated on every call and convertView is ignored, so recycled rows are never
     * reused; the view fields are overwritten each time and hold only the most recent row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        rowView = LayoutInflater.from(context)
				.inflate(R.layout.fragment_priere_sub_item,parent , false);

        nameView=(TextView)rowView.findViewById(R.id.frg_prr_list_item_nme);
        soundView=(TextView)rowView.findViewById(R.id.frg_prr_list_item_snd);
        timeView=(TextView)rowView.findViewById(R.id.frg_prr_list_item_tme);
        clockView=(TextView)rowView.findViewById(R.id.frg_prr_list_item_clk);
        nameView.setText(data.get(position).get("nme"));
        soundView.setText(data.get(position).get("snd"));
        timeView.setText(data.get(position).get("tme"));
        clockView.setText(data.get(position).get("clk"));

        return rowView;
    }
}
