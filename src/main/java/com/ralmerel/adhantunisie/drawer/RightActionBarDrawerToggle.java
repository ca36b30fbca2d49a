/*
 * Makes the drawer toggle drive the drawer at the END edge: the toolbar button, the home menu item
 * and the indicator state all refer to that drawer. When the drawer indicator is off, toolbar
 * clicks go to the listener registered through the parent.
 */
package com.ralmerel.adhantunisie.drawer;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

/**
 * ActionBarDrawerToggle for a drawer at the END edge: the toolbar's button and the home item open
 * and close that drawer instead of the START one.
 */
public class RightActionBarDrawerToggle extends ActionBarDrawerToggle {

    private final DrawerLayout mDrawerLayout;

    public RightActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                      int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        mDrawerLayout = drawerLayout;
        // Replaces the listener the parent set, which toggles the START drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the indicator off, for example while an up arrow shows, the click goes to
                // the listener set through setToolbarNavigationClickListener.
                if (isDrawerIndicatorEnabled()) {
                    toggleEnd();
                } else if (getToolbarNavigationClickListener() != null) {
                    getToolbarNavigationClickListener().onClick(v);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for any other item, so the activity handles it.
        if (item != null && item.getItemId() == android.R.id.home && isDrawerIndicatorEnabled()) {
            toggleEnd();
            return true;
        }
        return false;
    }

    /**
     * The parent shows the indicator for the START drawer's state; this one shows the END's.
     */
    @Override
    public void syncState() {
        super.syncState();
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            // The parent has just drawn the START drawer's state; an open END drawer is shown as
            // the mirrored arrow at full progress.
            getDrawerArrowDrawable().setVerticalMirror(true);
            getDrawerArrowDrawable().setProgress(1f);
        }
    }

    private void toggleEnd() {
        // A drawer locked open is never closed here, and one locked closed is never opened.
        int drawerLockMode = mDrawerLayout.getDrawerLockMode(GravityCompat.END);
        if (mDrawerLayout.isDrawerVisible(GravityCompat.END)
                && drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    }
}
