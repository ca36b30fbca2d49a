/*
 * A TextView that adds only setBold; its three constructors hand their arguments straight to
 * TextView, so it can be built in code or inflated from XML with or without a default style
 * attribute.
 */
package com.ralmerel.adhantunisie.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the Quran screens (sura names, ayat, the Besmellah header).
 */
public class LhachTextView extends TextView {

    public LhachTextView(Context context) {
        super(context);
    }

    public LhachTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LhachTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the text in the bold style of its current typeface.
     */
    public void setBold() {
        // Passing the current typeface keeps its family and asks for that family's bold style.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
