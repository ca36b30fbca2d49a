/*
 * Callback for taps on a view's drawable, reporting which of the four sides was hit.
 */
package com.ralmerel.adhantunisie.widget;

public interface DrawableClickListener {

    public static  enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };

    public void onClick(DrawablePosition target);

}
