/*
 * Binds an int preference to a seek bar inside the pref_seekbar row: the constructor reads the
 * maximum, onSetInitialValue loads the stored or default value into progress, and onBindView
 * copies max and progress into the bar each time the row is bound. User moves travel through
 * onProgressChanged and the touch callbacks into saveProgress, which asks the change listener
 * before storing; a refusal puts the bar back. The trackingTouch flag, true between the start and
 * the stop of a drag, decides whether a move is saved at once or only on release.
 */
package com.ralmerel.adhantunisie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;

/**
 * A preference row with a seek bar; the chosen value is stored as an int under the key.
 * android:max and android:defaultValue are read from the XML.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private int max;
    private int progress;
    private boolean titleEnabled = true;
    private boolean trackingTouch;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        // Only android:max is read here; when the XML omits it, the bar runs from 0 to 100.
        max = a.getInt(0, 100);
        a.recycle();
        setLayoutResource(R.layout.pref_seekbar);
    }

    public void setMax(int max) {
        if (max != this.max) {
            this.max = max;
            // notifyChanged makes the list rebind the row, so the new max reaches the bar through
            // onBindView; an equal value skips the rebind.
            notifyChanged();
        }
    }

    /** Greys the title out (false) or shows it normally (true), beside the enabled state. */
    public void setTitleEnabled(boolean enabled) {
        if (enabled != titleEnabled) {
            titleEnabled = enabled;
            notifyChanged();
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View title = view.findViewById(android.R.id.title);
        if (title != null) {
            // The title is greyed when titleEnabled is false or when the whole preference is
            // disabled.
            title.setEnabled(titleEnabled && isEnabled());
        }
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar_pref_bar);
        // The listener is detached while max and progress are set, so these calls do not call back
        // into this preference.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
        ((TextView) view.findViewById(R.id.seekbar_pref_value)).setText(String.valueOf(progress));
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // A stored value is read; the current progress, 0 before any value, is the fallback.
            progress = getPersistedInt(progress);
        } else {
            progress = (Integer) defaultValue;
            // The default is written out at once, so later reads and getPersistedInt find it.
            persistInt(progress);
        }
    }

    private void saveProgress(SeekBar seekBar) {
        int value = seekBar.getProgress();
        // An unchanged value is neither offered to the listener nor stored again, so a release
        // after a key step that already saved does nothing.
        if (value == progress) {
            return;
        }
        if (callChangeListener(value)) {
            progress = value;
            persistInt(value);
        } else {
            // A refused value puts the bar back on the stored progress, e.g. the listener rejects
            // 7 while 3 is stored and the bar returns to 3.
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // The value label is found under the bar's parent, so in pref_seekbar the label must sit
        // inside the same parent as the bar.
        View row = (View) seekBar.getParent();
        ((TextView) row.findViewById(R.id.seekbar_pref_value)).setText(String.valueOf(value));
        // A drag is saved once, on release; keys and other user steps are saved at once.
        if (fromUser && !trackingTouch) {
            saveProgress(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trackingTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared before saving so later key presses are saved at once again.
        trackingTouch = false;
        saveProgress(seekBar);
    }
}
