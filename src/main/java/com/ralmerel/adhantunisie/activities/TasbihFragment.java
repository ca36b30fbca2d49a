/*
 * Implements a tap counter over a list of Sebha entries loaded from Sebha.getTasbih. The current
 * count exists only as the text of lbl2, and the running total only as the text of totale. Each
 * tap parses lbl2, adds one and writes it back through countTasbih. countTasbih also shows the
 * entry's repeat target and, whenever the count is a multiple of that target, plays a zoom-in then
 * zoom-out animation and vibrates. The side arrows step through the list with wrap-around and
 * restart the count at 0.
 */
package com.ralmerel.adhantunisie.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.Sebha;

import java.util.ArrayList;

public class TasbihFragment extends Fragment implements View.OnClickListener {

    private ArrayList<Sebha> tasbihat;
    /**
     * Index into tasbihat of the entry being counted; the wrap-around in onClick keeps it within 0
     * to sebhaSize-1.
     */
    private int sebhaIndex = 0;
    private int sebhaSize;
    private View rootView;
    private TextView repeat, totale, lbl2, lbl1;
    private ImageButton nextBtn, previousBtn, clickBtn, resetBtn;
    private RelativeLayout counterSupport;
    Animation animZoomIn;
    Animation animZoomOut;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        System.gc();
        rootView = inflater.inflate(R.layout.activity_tasbih, null);
        this.initView();

        return rootView;
    }

    private void initView() {

        previousBtn = (ImageButton) rootView.findViewById(R.id.nextLeft);
        nextBtn = (ImageButton) rootView.findViewById(R.id.nextRight);
        resetBtn = (ImageButton) rootView.findViewById(R.id.reset);
        clickBtn = (ImageButton) rootView.findViewById(R.id.click);
        counterSupport = (RelativeLayout) rootView.findViewById(R.id.counterSupport);
        lbl1 = (TextView) rootView.findViewById(R.id.lbl1);
        lbl2 = (TextView) rootView.findViewById(R.id.lbl2);
        totale = (TextView) rootView.findViewById(R.id.totale);
        repeat = (TextView) rootView.findViewById(R.id.repeat);

        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        clickBtn.setOnClickListener(this);
        counterSupport.setOnClickListener(this);

        tasbihat = Sebha.getTasbih(getActivity());

        // With an empty list the labels keep their layout text and sebhaIndex stays 0.
        sebhaSize = tasbihat.size();
        if (sebhaSize > 0) {

            lbl1.setText(tasbihat.get(0).getDescription());
            repeat.setText("" + tasbihat.get(0).getNbr());
        }
        animZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.nextLeft:


                // Wraps backward: from index 0 it goes to the last entry, so a list of 5 gives
                // index 4.
                if (sebhaIndex > 0)
                    sebhaIndex--;
                else
                    sebhaIndex = tasbihat.size() - 1;

                lbl1.setText(tasbihat.get(sebhaIndex).getDescription());
                // Passing 0 restarts the count. Because 0 is a multiple of any target, switching
                // entries also triggers the animation and vibration.
                countTasbih(0, tasbihat.get(sebhaIndex).getNbr());

                break;

            case R.id.nextRight:

                // Wraps forward: from the last index, such as 4 of 5, it returns to 0.
                if (sebhaIndex < sebhaSize - 1)
                    sebhaIndex++;
                else
                    sebhaIndex = 0;

                lbl1.setText(tasbihat.get(sebhaIndex).getDescription());
                countTasbih(0, tasbihat.get(sebhaIndex).getNbr());

                break;
            // Tapping the counter area and tapping the click button do the same thing.
            case R.id.counterSupport:
                int nbr1 = Integer.valueOf(lbl2.getText().toString());
                nbr1++;
                countTasbih(nbr1, tasbihat.get(sebhaIndex).getNbr());
                totaleCount();
                break;

            case R.id.click:
                int nbr = Integer.valueOf(lbl2.getText().toString());
                nbr++;
                countTasbih(nbr, tasbihat.get(sebhaIndex).getNbr());
                totaleCount();
                break;

            // Reset clears only the current count; the running total in totale is kept.
            case R.id.reset:
                lbl2.setText("0");
                break;

            default:
                break;
        }
    }

    /**
     * Example: with a target of 33, the taps that bring the count to 33 and to 66 trigger the
     * feedback, while 34 does not.
     */
    private void countTasbih(int nbr, int nbrRepeat) {
        lbl2.setText("" + nbr);
        repeat.setText("" + nbrRepeat);

        if (nbr % nbrRepeat == 0) {
            lbl2.getTextSize();

            // setAnimationListener replaces the previous listener, so setting both listeners on
            // every trigger does not pile them up.
            animZoomOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lbl2.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Chains the two animations: zoom-out starts when zoom-in ends, and the end of
            // zoom-out clears the animation from lbl2.
            animZoomIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lbl2.startAnimation(animZoomOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lbl2.startAnimation(animZoomIn);

            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 500 milliseconds
            v.vibrate(500);
        }
    }

    /**
     * An empty total counts as 0, so the first tap shows 1; otherwise the text is parsed and
     * increased by one.
     */
    private void totaleCount() {
        if (totale.getText().length() > 0)
            totale.setText("" + (Integer.valueOf(totale.getText().toString()) + 1));
        else
            totale.setText("1");
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AdhanApp) getActivity().getApplication()).trackScreenView("Tasbih Fragment");
    }
}
