package uz.yummy.android.widget.map;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Contents of a marker's info window, inside the map's own frame: the marker's title (the place
 * name) and, under it, its snippet (the place's average rating) as stars out of five. A snippet
 * that is not a number shows no stars.
 */
public class PopupAdapter implements GoogleMap.InfoWindowAdapter {

    private final LayoutInflater inflater;

    public PopupAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Context context = inflater.getContext();
        LinearLayout contents = new LinearLayout(context);
        contents.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        title.setTextColor(0xFF333333);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        contents.addView(title);

        if (marker.getSnippet() != null) {
            try {
                RatingBar rating = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
                rating.setNumStars(5);
                rating.setStepSize(0.5f);
                rating.setIsIndicator(true);
                rating.setRating(Float.parseFloat(marker.getSnippet()));
                contents.addView(rating, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } catch (NumberFormatException e) {
                // not a rating: only the title shows
            }
        }
        return contents;
    }
}
