/*
 * Formats a review date with the pattern "MMM dd, yyyy" in the default locale, using a new
 * formatter on each call.
 */
package uz.yummy.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static final String TIME_FOR_TIME_SLOT = "MMM dd, yyyy";

    public static String getDayStringForReview(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FOR_TIME_SLOT);
        return dateFormat.format(date);
    }
}
