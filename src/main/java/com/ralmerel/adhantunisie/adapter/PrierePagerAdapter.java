/*
 * Feeds a pager a fixed seven pages taken from a list of PriereFragment objects held in a static
 * field. The constructor replaces that shared list when given a non-null one, so all instances see
 * the latest list. getItemPosition reads each fragment's "add_day" argument to decide its page.
 */
package com.ralmerel.adhantunisie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralmerel.adhantunisie.fragments.PriereFragment;

import java.util.ArrayList;

public class PrierePagerAdapter extends FragmentPagerAdapter {

	private static int NUM_ITEMS = 7;
	public static ArrayList<PriereFragment> fragments = new ArrayList<>();

	public PrierePagerAdapter(FragmentManager fm,
                              ArrayList<PriereFragment> mFragments) {
		super(fm);
		if (mFragments != null) {
			fragments = mFragments;
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object item) {
        PriereFragment fragment = (PriereFragment) item;
        // The "add_day" argument is returned as the page position; a negative value maps to
        // POSITION_NONE, which makes the pager drop that fragment.
        int position = fragment.getArguments().getInt("add_day", 0);

		if (position < 0) {
			position = POSITION_NONE;
		}
		return position;
	}

	@Override
	public int getCount() {
		// The count is fixed at 7, so the fragment list must hold at least seven entries or
		// getItem throws IndexOutOfBoundsException.
		return NUM_ITEMS;
	}

}
