/*
 * Wraps each bitmap given to setImageBitmap in a RoundImage drawable, so it is drawn as a circle.
 */
package uz.yummy.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows the bitmaps given to it as circles.
 */
public class CircularImageView extends ImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Null clears the image instead of being wrapped.
        setImageDrawable(bm == null ? null : new RoundImage(bm));
    }
}
