/*
 * Lists quick poll questions, each with a rating bar. Moving the stars writes the rating back into
 * the QuickPoll item, so the list passed in holds the user's answers. Question text is the English
 * name when the language preference is "en" and the Russian name otherwise.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.TypefaceUtils;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.QuickPoll;
import uz.yummy.android.util.PreferenceUtils;

public class QuickPollAdapter extends ArrayAdapter<QuickPoll> {

    private List<QuickPoll> items;
    private LayoutInflater vi;
    private boolean isEnglish = false;

    public QuickPollAdapter(Activity context, List<QuickPoll> items) {
        super(context, 0, items);
        // The same list is kept here and read directly in getView by position.
        this.items = items;

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The language is read once, so a later change to the preference only takes effect in a
        // new adapter.
        isEnglish = "en".equals(PreferenceUtils.getLanguage());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row still carries the listener of the poll it showed before, so a new
        // listener for the current poll is set on every call.
        if (convertView == null) {
            v = vi.inflate(R.layout.quick_poll_item, parent, false);
        }

        final QuickPoll quickPoll = items.get(position);

        RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates the rating, e.g. 3.5 stars are stored as 3.
                quickPoll.setRating((int)rating);
            }
        });
        // The stars show the poll's own rating; set after the listener, so it reaches this poll.
        ratingBar.setRating(quickPoll.getRating());
        
        
        TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
        sectionView.setText(isEnglish ? quickPoll.getName() : quickPoll.getName_ru());

        // The font is reapplied on every bind because the row may have been recycled.
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", sectionView);

        return v;
    }
}
