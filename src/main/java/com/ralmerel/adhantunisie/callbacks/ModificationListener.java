/*
 * Callbacks for location changes, generic changes, and permission checks carrying an AlertDialog.
 */
package com.ralmerel.adhantunisie.callbacks;

import android.app.AlertDialog;

public interface ModificationListener {

	public void onLocationChanged();
	public void onChangeListener();
	public void onPermissionCheck(String permission, AlertDialog dialog);
}
