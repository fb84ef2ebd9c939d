/*
 * newInstance stores a title and a page number in the arguments. onCreateView inflates a layout
 * chosen by the page number and writes the title into that layout's header text view.
 */
package uz.yummy.android.ui.reviews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import uz.yummy.android.R;

/**
 * A page of the review dialog: page 1 the review, page 2 the quick poll, each under its title.
 */
public class ReviewAddFragment extends Fragment {

    private static final String TITLE = "title";
    private static final String PAGE = "page";

    public static ReviewAddFragment newInstance(String title, int page) {
        ReviewAddFragment fragment = new ReviewAddFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        // The arguments outlive fragment recreation, unlike constructor fields.
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only page 1 gets the review layout; any other number, such as 0 or 2, gets the poll
        // layout.
        int layout = getArguments().getInt(PAGE) == 1 ? R.layout.add_review_dialog : R.layout.add_poll_dialog;
        View view = inflater.inflate(layout, container, false);
        ((TextView) view.findViewById(R.id.tvReviewHeader)).setText(getArguments().getString(TITLE));
        return view;
    }
}
