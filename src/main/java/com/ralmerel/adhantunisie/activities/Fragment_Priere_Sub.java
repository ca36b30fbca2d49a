/*
 * A list fragment that shows five rows with fixed text from a static row list through a static
 * Adapter_Prr. onCreate must run first, because it creates the adapter that onCreateView attaches
 * and _MODELER notifies. Each view creation clears and refills the shared rows.
 */
package com.ralmerel.adhantunisie.activities;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmerel.adhantunisie.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Prayers 
 *
 */
public class Fragment_Priere_Sub extends ListFragment {

	/**
	 * Shared by every instance; after each _MODELER call it holds exactly five identical rows.
	 */
	public static ArrayList<HashMap<String, String>> _PRR = new ArrayList<HashMap<String, String>>();
	public static Adapter_Prr _adapter;
	Activity_Index index;

	public Fragment_Priere_Sub() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_priere_sub, container,
				false);
		setListAdapter(_adapter);
		_MODELER();
		return view;
	}

	/**
	 * Clears and rebuilds the rows, then notifies the adapter, which must already exist.
	 */
	public void _MODELER() {
		_PRR.clear();
		for (int i = 0; i < 5; i++) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("nme", "Name!");
			row.put("clk", "Clk!");
			row.put("tme", "Tim!");
			row.put("snd", "Snd!");
			_PRR.add(row);
		}
		_adapter.notifyDataSetChanged();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Logs the tapped row's "nme" and "clk" values.
		Log.e("--MAP--",
				"Pos:" + _PRR.get(position).get("nme") + " - "
						+ _PRR.get(position).get("clk"));
		_adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The keys map to the view ids by position: "nme", "snd", "tme" and "clk" fill the
		// matching item views in that order.
		_adapter = new Adapter_Prr(index, _PRR,
				R.layout.fragment_priere_sub_item, new String[] { "nme", "snd",
						"tme", "clk" }, new int[] { R.id.frg_prr_list_item_nme,
						R.id.frg_prr_list_item_snd, R.id.frg_prr_list_item_tme,
						R.id.frg_prr_list_item_clk });
	}

}
