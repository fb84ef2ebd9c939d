package uz.yummy.android.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.QuickPoll;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.TimeUtils;

/**
 * Binds each Review to review_list_item: the place image and name, a rating bar, a date string,
 * and either the comment text or a block of quick poll rows. Which of the comment or the poll
 * block shows depends on isReviewQuestions. On every bind the poll block is cleared and refilled,
 * with one inflated row for each poll that has a positive rating.
 */
public class ReviewListAdapter extends SingleTypeAdapter<Review> {

    /**
     * Images are cached on disk only, not in memory. ImageScaleType.NONE keeps the decoded size,
     * and search_placeholder stands in for empty or failed URLs.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.search_placeholder).showImageOnFail(R.drawable.search_placeholder)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();

    /**
     * Kept so update can inflate a quick poll row for each answered question.
     */
    private LayoutInflater inflater;

    protected Activity context;

    private boolean isEnglish = false;

    public ReviewListAdapter(LayoutInflater inflater, List<Review> items, Activity context) {
        super(inflater, R.layout.review_list_item);
        setItems(items);

        this.inflater = inflater;
        this.context = context;

        // The language is read once, which fixes whether poll titles use the English or the
        // Russian name for this adapter's lifetime.
        isEnglish = "en".equals(PreferenceUtils.getLanguage());
    }

    @Override
    public long getItemId(int position) {
        String id = getItem(position).getId();

        // A null or empty id falls back to the base class's id. Different ids with equal hashCodes
        // share an id.
        return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        // The indices used in update are 0 image, 1 title, 2 rating bar, 3 date, 4 comment and 5
        // poll container.
        return new int[] { R.id.image, R.id.tvTitle, R.id.ratingBar, R.id.tvDate, R.id.tvReview, R.id.llQuickPoll };
    }

    @Override
    protected void update(int position, Review item) {
        ImageView imageView = updater.imageView(0);
        // getPlace must be non-null, because both its image URL and its name are read.
        String imgUrl = item.getPlace().getImgUrl();

        setText(1, item.getPlace().getName());

        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
        } else {
            imageView.setImageResource(R.drawable.search_placeholder);
        }

        RatingBar ratingBar = view(2);

        // Half-star steps with a maximum of 5. The int rating is boxed to a Float and then unboxed
        // for setRating.
        ratingBar.setMax(5);
        ratingBar.setStepSize(0.5f);
        ratingBar.setRating(new Float(item.getRating()));

        setText(3, TimeUtils.getDayStringForReview(new Date(item.getDate())));
        setText(4, item.getComment());

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView(1), textView(3), textView(4));

        View viewQuickPoll = null;

        LinearLayout llQuickPoll = view(5);
        // A recycled row still holds the poll rows of its earlier review, so they are removed
        // first or they would pile up.
        llQuickPoll.removeAllViews();
        // Exactly one of the comment and the poll block is visible: a questions review hides the
        // comment and shows the polls, and any other review does the reverse.
        ViewUtils.setGone(view(4), item.isReviewQuestions());
        ViewUtils.setGone(llQuickPoll, !item.isReviewQuestions());

        for (QuickPoll quickPoll : item.getQuestionList()) {
            // Unanswered polls are skipped, e.g. ratings 4, 0 and 5 give two rows.
            if (quickPoll.getRating() <= 0) {
                continue;
            }

            // The parent is passed only for layout params. The row is attached by addView below.
            viewQuickPoll = inflater.inflate(R.layout.review_quick_poll_item, llQuickPoll, false);

            TextView title = (TextView) viewQuickPoll.findViewById(R.id.list_item_section_text);
            title.setText(isEnglish ? quickPoll.getName() : quickPoll.getName_ru());

            ratingBar = (RatingBar) viewQuickPoll.findViewById(R.id.ratingBar);
            ratingBar.setStepSize(0.5f);
            ratingBar.setRating(new Float(quickPoll.getRating()));

            llQuickPoll.addView(viewQuickPoll);

            TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", title);
        }

        // The last quick poll row has no divider below it
        if (viewQuickPoll != null) {
            // viewQuickPoll is the last row added, and stays null when every poll was skipped.
            ViewUtils.setGone(viewQuickPoll.findViewById(R.id.divider), true);
        }

    }

}
