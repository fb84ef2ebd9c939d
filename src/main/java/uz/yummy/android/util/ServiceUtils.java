/*
 * Looks up display size and converts dp to pixels. Display size uses Display.getSize() on API 13
 * and above and getWidth()/getHeight() below. The View and Context overloads forward to the
 * Context or Resources versions, so each calculation lives in one place.
 */
package uz.yummy.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class ServiceUtils {

    public static Display getDisplay(final Context context) {
        return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
    }

    public static Point getPoint(Context context) {
        Point displaySize = new Point();
        Display display = getDisplay(context);
        // HONEYCOMB_MR2 is API 13, the level where Display.getSize() exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            display.getSize(displaySize);
        else
            displaySize.set(display.getWidth(), display.getHeight());
        return displaySize;
    }

    public static Display getDisplay(final View view) {
        return getDisplay(view.getContext());
    }

    public static int getDisplayWidth(final Context context) {
        int width = 0;
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            getDisplay(context).getSize(size);
            width = size.x;
        } else
            width = getDisplay(context).getWidth();
        return width;
    }

    public static int getDisplayHeight(final Context context) {
        int height = 0;
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            getDisplay(context).getSize(size);
            height = size.y;
        }
        else
            height = getDisplay(context).getHeight();
        return  height;
    }

    public static int getDisplayWidth(final View view) {
        return getDisplayWidth(view.getContext());
    }

    public static float getPixels(final View view, final int dp) {
        return getPixels(view.getResources(), dp);
    }

    public static float getPixels(final Resources resources, final int dp) {
        // For dip units, applyDimension multiplies dp by the display density from the given
        // Resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
    }

    public static int getIntPixels(final View view, final int dp) {
        return getIntPixels(view.getResources(), dp);
    }

    public static int getIntPixels(final Context context, final int dp) {
        return getIntPixels(context.getResources(), dp);
    }

    public static int getIntPixels(final Resources resources, final int dp) {
        float pixels = getPixels(resources, dp);
        // Rounds half up. Example: 3 dp at density 1.5 gives 4.5, and floor(5.0) is 5; 1 dp at
        // density 0.75 gives 0.75, and floor(1.25) is 1.
        return (int) Math.floor(0.5f + pixels);
    }

}
