/*
 * Sets the bitmap as a clamped shader on one paint. Each draw recomputes a matrix that scales the
 * bitmap's shorter side to the circle's diameter and centres it, then fills the circle with that
 * paint. Alpha and the color filter go to the same paint.
 */
package uz.yummy.android.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Drawable of a bitmap cut to the largest circle its bounds hold; the bitmap is scaled to fill the
 * circle and centred, its overflow cropped.
 */
public class RoundImage extends Drawable {

    private final Bitmap bitmap;
    private final BitmapShader shader;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public RoundImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        // Scaling by the shorter side makes the bitmap cover the circle; e.g. a 200x100 bitmap in
        // 50x50 bounds scales by 0.5 to 100x50, and the 25 px overflowing on each side falls
        // outside the circle.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(b.exactCenterX() - bitmap.getWidth() * scale / 2,
                b.exactCenterY() - bitmap.getHeight() * scale / 2);
        shader.setLocalMatrix(matrix);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), size / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, since the area outside the circle is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
