/*
 * Binds each Review to a place_review_list_item row. Inside ReviewListActivity a row shows the
 * reviewed place's name and image; elsewhere it shows the reviewer's name and profile image,
 * rounded once loaded. A review with questions shows its rated quick-poll answers in place of the
 * comment text. The language is read once in the constructor, so a later change applies only to a
 * new adapter.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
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
import uz.yummy.android.widget.RoundImage;

public class PlaceReviewListAdapter extends SingleTypeAdapter<Review> {

    protected Activity context;
    private LayoutInflater inflater;
    private boolean isEnglish = false;
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.search_placeholder)
            .showImageOnLoading(R.drawable.search_placeholder)
            .showImageOnFail(R.drawable.search_placeholder).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .build();

    public PlaceReviewListAdapter(final LayoutInflater inflater, final List<Review> items, Activity context) {
        super(inflater, R.layout.place_review_list_item);
        setItems(items);
        this.context = context;
        this.inflater = inflater;
        isEnglish = "en".equals(PreferenceUtils.getLanguage());
    }

    @Override
    public long getItemId(final int position) {
        final Review item = getItem(position);
        final String id = item.getId();
        // The row id is the hash of the review id; a null or empty id falls back to the default
        // position-based id.
        return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.image, R.id.tvTitle, R.id.ratingBar, R.id.tvDate, R.id.tvReview, R.id.tvLikeCount,
                R.id.tvUnLikeCount, R.id.llQuickPoll, R.id.votePanel
        };
    }

    @Override
    protected void update(final int position, final Review item) {
        ImageView imageView = updater.imageView(0);
        String imgUrl = item.getProfileImgUrl();
        // The screen decides the subject: the review list shows the place, and other screens show
        // the reviewer.
        if (context instanceof ReviewListActivity) {
            imgUrl = item.getPlace().getImgUrl();
            setText(1, item.getPlace().getName());
            TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", textView(1));
        } else {
            setText(1, item.getDisplayName());
            TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", textView(1));
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            // When loading completes, the bitmap is wrapped in RoundImage and replaces the image;
            // an empty URI or a failed load shows the placeholder from options.
            ImageLoader.getInstance().displayImage(imgUrl, imageView, options, new ImageLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    RoundImage roundedImage = new RoundImage(loadedImage);
                    imageView.setImageDrawable(roundedImage);
                }
            });
        } else {
            imageView.setImageResource(R.drawable.search_placeholder);
        }
        RatingBar ratingBar = view(2);
        // A five-star bar in half-star steps, so a rating of 3.5 shows three and a half stars.
        ratingBar.setMax(5);
        ratingBar.setStepSize(0.5f);
        ratingBar.setRating(new Float(item.getRating()));
        // Date(long) takes item.getDate() as milliseconds since the epoch.
        setText(3, TimeUtils.getDayStringForReview(new Date(item.getDate())));
        setText(4, item.getComment());
        setNumber(5, item.getLikes());
        setNumber(6, item.getDislikes());
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf",
                textView(3), textView(4), textView(5), textView(6));

        LinearLayout llQuickPoll = view(7);
        // Only one of the comment text and the poll panel is visible, chosen by isReviewQuestions.
        ViewUtils.setGone(view(4), item.isReviewQuestions());
        ViewUtils.setGone(llQuickPoll, !item.isReviewQuestions());
        // Rows are reused, so the previous review's poll rows are removed before new ones are
        // added.
        llQuickPoll.removeAllViews();
        View reviewItem = null;
        for (QuickPoll quickPoll : item.getQuestionList()) {
            // Only answered questions, those with a rating above 0, get a row.
            if (quickPoll.getRating() > 0) {
                reviewItem = inflater.inflate(R.layout.review_quick_poll_item, llQuickPoll, false);
                TextView title = (TextView) reviewItem.findViewById(R.id.list_item_section_text);
                title.setText(isEnglish ? quickPoll.getName() : quickPoll.getName_ru());
                RatingBar ratingBar2 = (RatingBar) reviewItem.findViewById(R.id.ratingBar);
                ratingBar2.setStepSize(0.5f);
                ratingBar2.setRating(new Float(quickPoll.getRating()));
                llQuickPoll.addView(reviewItem);
                TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", title);
            }
        }
        // reviewItem ends as the last row added, and its divider is hidden; the vote panel is
        // hidden when at least one poll row was added and shown otherwise.
        if (reviewItem != null) {
            ViewUtils.setGone(reviewItem.findViewById(R.id.divider), true);
            ViewUtils.setGone(view(8), true);
        } else {
            ViewUtils.setGone(view(8), false);
        }
    }
}
