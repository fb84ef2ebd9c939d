/*
 * Progress is kept between 0 and max and drawn as a coloured arc over a grey track, with a round
 * thumb at its end. A touch is turned into an angle around the view's centre, then into a fraction
 * of the sweep, then into a progress value. setProgress and touches both go through update, which
 * clamps the value, tells the listener whether the user caused it, and redraws.
 */
package uz.yummy.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round slider: an arc of 270 degrees open at the bottom, running clockwise from lower left to
 * lower right. A touch sets the progress (0 to android:max, default 100) from its angle around the
 * centre; a touch in the open gap goes to the nearer end.
 */
public class SeekArc extends View {

    /**
     * Degrees clockwise from three o'clock, as Canvas counts them.
     */
    private static final float START = 135;
    /**
     * Progress maps linearly onto this length, so max sits at START + SWEEP.
     */
    private static final float SWEEP = 270;

    public interface OnSeekArcChangeListener {

        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final int max;
    private int progress;
    private OnSeekArcChangeListener listener;

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final RectF oval = new RectF();

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.max });
        max = a.getInt(0, 100);
        a.recycle();

        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(4 * density);
        track.setColor(0xFFCCCCCC);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(4 * density);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(0xFF33B5E5);
        thumb.setColor(0xFF33B5E5);
    }

    public void setProgress(int progress) {
        update(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    private void update(int value, boolean fromUser) {
        // Values are clamped, e.g. 150 with max 100 becomes 100; the listener is told even when
        // the value did not change.
        progress = Math.max(0, Math.min(max, value));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is the smaller half-size less the thumb radius, so the thumb at the arc's end
        // stays inside the padding.
        float r = Math.min(centerX() - getPaddingLeft(), centerY() - getPaddingTop()) - thumbRadius;
        oval.set(centerX() - r, centerY() - r, centerX() + r, centerY() + r);
        canvas.drawArc(oval, START, SWEEP, false, track);
        // A max of 0 would divide by zero, so the arc then stays empty.
        float sweep = max == 0 ? 0 : SWEEP * progress / max;
        canvas.drawArc(oval, START, sweep, false, arc);
        // The thumb goes at the arc's end; since y grows downward, cos and sin follow Canvas's
        // clockwise angles.
        double end = Math.toRadians(START + sweep);
        canvas.drawCircle(centerX() + r * (float) Math.cos(end), centerY() + r * (float) Math.sin(end),
                thumbRadius, thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                touch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every event is consumed, so the view keeps getting the rest of a gesture after
        // ACTION_DOWN.
        return true;
    }

    private void touch(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getY() - centerY(), event.getX() - centerX()));
        // Degrees past START, brought into 0 to 360 because Java's % keeps the sign; e.g. a touch
        // straight below gives atan2 90, and ((90 - 135) % 360 + 360) % 360 = 315.
        double along = ((angle - START) % 360 + 360) % 360;
        if (along > SWEEP) {
            // In the gap, 300 is 30 past SWEEP and 60 from 360, so it goes to SWEEP; 315 is 45
            // from each end and goes to 0 on the tie.
            along = along - SWEEP < 360 - along ? SWEEP : 0;
        }
        // Rounded to the nearest step, e.g. along 135 with max 100 gives 50.
        update((int) Math.round(along / SWEEP * max), true);
    }
}
