package com.ralmerel.adhantunisie.boussole;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CompassView extends View {

    private Paint southPaint;
    private Paint circlePaint;
    private Paint northPaint;
    private Path trianglePath;
    private PreferenceManager preferenceManager;
    private float qiblaDigree;
    private boolean canVibrate = true;
    // current rotation of the compass
    private float northOrientation = 0;

    private float qiblaOrientation = 0;

    private float rotate = 0;

    // when rotating compass, the difference between currentNorthOrientation and next value
    private float startNorthOrientation;
    private float endNorthOrientation;
    private float startQiblaOrientation;
    private float endQiblaOrientation;
    private long startTime;
    private long curTime;
    private long totalTime;
    private long qiblaStartTime;
    private long qiblaCurTime;
    private long qiblaTotalTime;

    private final int DELAY = 20; // 20 millis delay between steps in animation
    private final int DURATION = 400; // milliseconds total duration of animation
    private float perCent;
    private float qiblaPerCent;
    private WeakReference<Bitmap> qiblaBitmap;
    private WeakReference<Bitmap> bitmap;
    private WeakReference<Bitmap> img;

    public float getNorthOrientation() {
        return northOrientation;

    }
    public void setNorthOrientation(float rotation) {
        rotate=rotation;
        if (rotation != northOrientation) {
            // Cancels any running step chain so a new target restarts the animation from the
            // current interpolated angle.
            removeCallbacks(animationTask);
            startNorthOrientation = northOrientation;
            endNorthOrientation = rotation;
            // If we cross north, then we need to rotate the shortest direction (otherwise the filter
            // will see a large jump from 359 to 0 or vice versa.
            if ( (startNorthOrientation+180)%360 > endNorthOrientation) {
                // Example: start 350 and end 10 give (530 % 360) = 170 > 10 and a gap of 340, so
                // the end becomes 370 and the needle turns 20 degrees forward instead of 340 back.
                if (startNorthOrientation-endNorthOrientation > 180) endNorthOrientation += 360;}
            else
            {if (endNorthOrientation-startNorthOrientation > 180) startNorthOrientation += 360;}
            startTime = SystemClock.uptimeMillis();
            postDelayed(animationTask, DELAY);
        }
    }
    public void setQiblaOrientation(float rotation) {

        float Longitudemakka = (float) (39.82620594455393);
        float Latitudemakka = (float) (21.422473728849192 );

        float latitude = (float) (preferenceManager.getLatitude());
        float longitude = (float) (preferenceManager.getLongitude());
        // Any latitude below 1, including every negative one, uses the fixed fallback coordinates
        // below.
        if (latitude<1){
            latitude= (float) 36.811580;
            longitude= (float) 10.142793;
        }
        // The trigonometric functions take radians.
        double dLon = Math.toRadians(Longitudemakka - longitude);
        double latM = Math.toRadians(Latitudemakka);
        double lat = Math.toRadians(latitude);

        float y = (float) (Math.sin(dLon) * Math.cos(latM));
        float x = (float) (Math.cos(lat) * Math.sin(latM) - Math.sin(lat) * Math.cos(latM) * Math.cos(dLon));

        // atan2 gives a result in -180..180 degrees.
        qiblaDigree = (float) Math.toDegrees(Math.atan2(y,x));
        if (rotation != qiblaOrientation) {
            removeCallbacks(qiblaAnimationTask);
            startQiblaOrientation = qiblaOrientation;
            // The target is the difference or the sum depending on whether the heading exceeds the
            // qibla angle.
            if (rotation > qiblaDigree){
                endQiblaOrientation = rotation-qiblaDigree;
            }
            else {
                endQiblaOrientation = rotation+qiblaDigree;
            }

            // If we cross north, then we need to rotate the shortest direction (otherwise the filter
            // will see a large jump from 359 to 0 or vice versa.
            if ( (startQiblaOrientation+180)%360 > endQiblaOrientation) {
                if (startQiblaOrientation-endQiblaOrientation > 180) {endQiblaOrientation += 360;}}
            else
            {if (endQiblaOrientation-startQiblaOrientation > 180) {startQiblaOrientation += 360;}}
            qiblaStartTime = SystemClock.uptimeMillis();
            postDelayed(qiblaAnimationTask, DELAY);
        }
    }
    private Runnable qiblaAnimationTask= new Runnable() {
        @Override
        public void run() {
            /*
             * Animates a rotation from the startQiblaOrientation angle to
             * endQiblaOrientation. qiblaOrientation is set when the current animation finishes.
             */

            qiblaCurTime = SystemClock.uptimeMillis();

            qiblaTotalTime = qiblaCurTime - qiblaStartTime;
            if (qiblaTotalTime > DURATION) {
                // should be the same as rotation, but sometimes we get a
                // few degrees off due to rounding errors, so just set the
                // value
                // here to be exactly where we want to end up.
                qiblaOrientation = (endQiblaOrientation % 360);
                removeCallbacks(qiblaAnimationTask);
            } else {
                qiblaPerCent = ((float) qiblaTotalTime / DURATION);
                // Eases out: at half time sin(0.75) is about 0.68, so the needle is 68% of the way
                // there. At full time sin(1.5) is about 0.997, so the final snap below lands the
                // exact end value.
                qiblaPerCent = (float) Math.sin(qiblaPerCent * 1.5);
                qiblaPerCent = Math.min(qiblaPerCent, 1.0f);
                qiblaOrientation = startQiblaOrientation + qiblaPerCent * (endQiblaOrientation - startQiblaOrientation);
                postDelayed(this, DELAY);
            }
            invalidate();
        }
    };

    private Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            /*
             * Animates a rotation from the startNorthOrientation angle to
             * endNorthOrientation. northOrientation is set when the current animation finishes.
             */
            curTime = SystemClock.uptimeMillis();
            totalTime = curTime - startTime;
            if (totalTime > DURATION) {
                // should be the same as rotation, but sometimes we get a
                // few degrees off due to rounding errors, so just set the
                // value
                // here to be exactly where we want to end up.
                northOrientation = (endNorthOrientation % 360);
                removeCallbacks(animationTask);
            } else {
                perCent = ((float) totalTime / DURATION);
                // Same ease-out curve as the qibla animation; the min only caps rounding.
                perCent = (float) Math.sin(perCent * 1.5);
                perCent = Math.min(perCent, 1.0f);
                northOrientation = startNorthOrientation + perCent
                        * (endNorthOrientation - startNorthOrientation);
                postDelayed(this, DELAY);
            }
            invalidate();
        }
    };

    public CompassView(Context context) {
        super(context);
        initView();
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化画笔
     */
    private void initView() {
        preferenceManager= PreferenceManager.getInstance(getContext());
        Resources r = getResources();

        //圆环的画笔
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(r.getColor(android.R.color.transparent));
        northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        northPaint.setColor(r.getColor(R.color.bg_green_anc));
        southPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        southPaint.setColor(r.getColor(R.color.bg_grey));
       trianglePath = new Path();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //计算出来view的确切大小
        int width = measure(widthMeasureSpec);
        int height = measure(heightMeasureSpec);
        // Keeps the view square, sized by the smaller side.
        int d = Math.min(width, height);
        setMeasuredDimension(d, d);
    }

    private int measure(int measureSpec) {
        int result = 0;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.UNSPECIFIED) {//如果没有指定大小，就设置为默认大小
            // Default size of 200 px when the parent sets no size.
            result = 200;
        } else {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int center_x = getMeasuredWidth() / 2;
        int center_y = getMeasuredHeight() / 2;

        int radius = Math.min(center_x, center_y); //半径

        int padding = 60;


        bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.compass));

        // The scaled dial is 3 * padding (180 px) smaller than the view and drawn at 1.5 * padding
        // (90 px), so 90 + (W - 180) + 90 = W and it stays centred. The view must be wider and
        // taller than 180 px, or the scaled size is not positive.
        img = new WeakReference<Bitmap>(Bitmap.createScaledBitmap(bitmap.get(), getMeasuredWidth()-2*padding-padding, getMeasuredHeight()-2*padding-padding, true));
        // Turns the whole dial against the heading so north on the image stays pointing north.
        canvas.rotate(   -northOrientation, center_x, center_y);
        canvas.drawBitmap(img.get(),  (float) (padding*1.5), (float) (padding*1.5), northPaint);
        // The qibla rotation below stacks on the dial rotation; restore drops only the qibla part.
        canvas.save();
        trianglePath.reset();
        // needle: tip at the top, base at the center
        trianglePath.moveTo(center_x, padding+35);
        trianglePath.lineTo( center_x-10, center_y);
        trianglePath.lineTo( center_x+10, center_y);
        canvas.rotate(qiblaDigree, center_x, center_y);
        canvas.drawPath(trianglePath, northPaint);
        qiblaBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(getResources(), R.drawable.icon_qibla));

        canvas.drawBitmap(qiblaBitmap.get(), center_x -20,  padding/2,northPaint);
        canvas.restore();





    }


    public String[] getQiblaOrientation(){
        DecimalFormat df0 = new DecimalFormat("#");
        // The "#" pattern rounds to a whole number, e.g. qiblaDigree 112.6 is formatted as "113".
        int qDugree = Integer.valueOf(df0.format(qiblaDigree));
        // Example: northOrientation 350.4 gives 362.4, formatted as 362, which the next line turns
        // into 2.
        int orientation = Integer.valueOf(df0.format(northOrientation+12));
        if (orientation>=360) orientation -=360;
        ArrayList<Integer> vibrate=new ArrayList<>();
        // Matches when the qibla value is within 2 degrees of the heading. The window does not
        // wrap around 0.
        vibrate.add(orientation-2);
        vibrate.add(orientation-1);
        vibrate.add(orientation);
        vibrate.add(orientation+1);
        vibrate.add(orientation+2);
        if (vibrate.contains(qDugree)){
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates once on entering the window. canVibrate re-arms only after a call outside
            // the window.
            if(canVibrate) v.vibrate(500);
            canVibrate=false;
        }
        else {
            canVibrate=true;
        }

        // Returns the heading label first, then the qibla label.
        return new String[]{orientation+"°", getResources().getString(R.string.qibla)+" : "+qDugree+"°"};
    }


}
