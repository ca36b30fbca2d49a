/*
 * Callback that reports a clicked item by its string identifier.
 */
package com.ralmerel.adhantunisie.callbacks;

public interface OnItemClickListener {

	public void onItemClick(String itemId);
}
