/*
 * Single no-argument callback, onTownChanged, for implementers to react to.
 */
package com.ralmerel.adhantunisie.callbacks;

public interface OnTownListener {

	public void onTownChanged();
}
