/*
 * Shows a centred popup where the user picks how many minutes, 0 to 59, an alert fires before a
 * prayer, and saves that number under a preference key. Callers chain the constructor, init(),
 * withSalat(key, name) and show(), in that order, because withSalat writes to views that init
 * creates. The seek bar, the minus and plus buttons and setText all share minutesToSetUp, and
 * setText keeps the label, the bar and that field in step. Pressing OK stores the value, asks the
 * owning fragment to refresh the display for that key, and dismisses the popup.
 */
package com.ralmerel.adhantunisie.tools;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.fragments.PriereFragment;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;

public class PopupAlertTimes extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View layout;
    private TextView tv1;
    private ImageView tvSubtraction;
    private ImageView tvAddition;
    private TextView minutes;
    private TextView tv_ok;
    private SeekBar seekBar;
    private int minutesToSetUp;
    /**
     * Set by withSalat; the OK button stores the chosen minutes under whatever key this holds.
     */
    private String key = "";
    private PriereFragment priereFragment;
    private PreferenceManager preferenceManager;

    public PopupAlertTimes(PriereFragment mPriereFragment){
        context = mPriereFragment.getActivity();
        priereFragment = mPriereFragment;
        preferenceManager = PreferenceManager.getInstance(context);
    }

    /**
     * Inflates the layout and wires the listeners; any exception is printed and this is still
     * returned, so the call chain goes on even if the views were not found.
     */
    public PopupAlertTimes init(){

        try {
            layout = LayoutInflater.from(context).inflate(R.layout.alertpopupwindow, null, false);
            setBackgroundDrawable(layout.getResources().getDrawable(R.drawable.popup_alert_before_drawable));

            tv1 = (TextView) layout.findViewById(R.id.tv1);
            tvSubtraction = (ImageView) layout.findViewById(R.id.tvSubtraction);
            tvAddition = (ImageView) layout.findViewById(R.id.tvAddition);
            minutes = (TextView) layout.findViewById(R.id.minutes);
            tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
            seekBar = (SeekBar) layout.findViewById(R.id.seekBar);

            tvSubtraction.setOnClickListener(this);
            tvAddition.setOnClickListener(this);
            tv_ok.setOnClickListener(this);

            // The 0 to 59 range matches the clamps in onClick. The listener is attached only after
            // setProgress(1), so that initial value never reaches minutesToSetUp; withSalat sets
            // the real value.
            seekBar.setMax(59);
            seekBar.setProgress(1);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Dragging the bar updates the shared value; setText writes the same progress
                    // back to the bar and refreshes the label.
                    minutesToSetUp = progress;
                    setText(minutesToSetUp);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            setContentView(layout);
            setTouchable(true);
            setOutsideTouchable(false);
            setFocusable(true);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int width = 0;

            // Point-based getSize is used from API 13 onward, and the older getWidth is used below
            // that.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
                Point size = new Point();
                display.getSize(size);
                width = size.x;
                int height = size.y;
            }else{
                width = display.getWidth();
                int height = display.getHeight();
            }

            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Integer division leaves about five sixths of the screen width, for example 1080 -
            // 1080/3/2 = 1080 - 180 = 900 pixels.
            setWidth(width - (width / 3/2));
        }catch (Exception e){
            e.printStackTrace();
        }

        return this;
    }
    /**
     * Puts the prayer name after the "alarm before" text, remembers the key, and loads the stored
     * minutes through setText so the label, bar and field all start from the saved value.
     */
    public PopupAlertTimes withSalat(String prefKey,String salatName){

        tv1.setText(context.getResources().getString(R.string.alarm_before) + " " + salatName);
        key = prefKey;
        setText(preferenceManager.getIntKeyValue(prefKey));

        return this;
    }

    /**
     * The popup is shown 100 ms later through a Handler bound to the calling thread's Looper, so
     * this must run on a thread that has one, normally the UI thread.
     */
    public void show(){
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAtLocation(layout, Gravity.CENTER, 0, 0);
                }
            }, 100);
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Minus and plus move the value by one and stop at 0 and 59: at 59 plus does nothing, and
        // at 0 minus does nothing.
        switch (v.getId()) {

            case R.id.tvSubtraction:
                if (minutesToSetUp > 0) {
                    minutesToSetUp -= 1;
                    setText(minutesToSetUp);
                }

                break;
            case R.id.tvAddition:
                if (minutesToSetUp < 59) {
                    minutesToSetUp += 1;
                    setText(minutesToSetUp);
                }
                break;
            case R.id.tv_ok:
                // The value is saved before the fragment refreshes, so updateTv(key) can read the
                // new minutes before the popup closes.
                preferenceManager.updatePreferenceKey(key,minutesToSetUp);
                priereFragment.updateTv(key);
                dismiss();
                break;
        }
    }

    /**
     * Pads one-digit values to two digits, so 5 shows as "- 05" followed by the minutes string and
     * 12 shows as "- 12".
     */
    private void setText(int value) {
        if (value < 10) {
            minutes.setText("- 0" + value + " "+context.getResources().getString(R.string.min));
        } else {
            minutes.setText("- "+value + " "+context.getResources().getString(R.string.min));
        }
        seekBar.setProgress(value);
        minutesToSetUp = value;
    }
}
