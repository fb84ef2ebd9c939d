/*
 * Binds CheckIn items to check_in_list_item rows, each showing the check-in's place photo, name,
 * star rating, review count and full address. The constructor builds the image-loading options
 * once and keeps the activity used to format strings. update then fills the child views by their
 * index in getChildViewIds: 0 is the image, 1 the title, 2 the rating bar, 3 the review text and 4
 * the address.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.CheckIn;
import uz.yummy.android.core.domain.Place;

public class CheckInListAdapter extends SingleTypeAdapter<CheckIn> {

    protected DisplayImageOptions options;
    protected Activity context;

    public CheckInListAdapter(final LayoutInflater inflater, final List<CheckIn> items, Activity context) {
        super(inflater, R.layout.check_in_list_item);
        // An empty or failed image URL falls back to the placeholder, images are cached on disk,
        // and no scaling is applied when loading.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.search_placeholder)
                .showImageOnFail(R.drawable.search_placeholder)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        setItems(items);
        this.context = context;
    }

    /**
     * Here position is an index into getChildViewIds, not a row. Indexes outside 0 to 4 throw
     * ArrayIndexOutOfBoundsException.
     */
    public int getChildViewId(final int position) {
        return getChildViewIds()[position];
    }

    @Override
    public long getItemId(final int position) {
        final String itemId = getItem(position).getId();
        // A non-empty id string gives its hashCode as the row id, and a null or empty id falls
        // back to the superclass id for that position.
        return !TextUtils.isEmpty(itemId) ? itemId.hashCode() : super
                .getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{R.id.image, R.id.tvTitle, R.id.ratingBar, R.id.tvReview, R.id.tvAddress};
    }

    @Override
    protected void update(final int position, final CheckIn item) {
        Place place = item.getPlace();

        ImageView imageView = updater.imageView(0);
        // With no URL the placeholder is set directly, so a reused row does not keep a previous
        // place's image.
        if (!TextUtils.isEmpty(place.getImgUrl())) {
            ImageLoader.getInstance().displayImage(place.getImgUrl(), imageView, options);
        } else {
            imageView.setImageResource(R.drawable.search_placeholder);
        }

        setText(1, place.getName());

        final RatingBar ratingBar = view(2);
        // The maximum is set again on every bind, before the place's average rating is converted
        // to a Float and applied.
        ratingBar.setMax(5);
        ratingBar.setRating(new Float(place.getAvgRating()));

        // reviews_count is a format string that takes the place's review count as its argument.
        setText(3, context.getString(R.string.reviews_count, place.getReviews()));
        setText(4, place.getFullAddress());

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView(3), textView(4), textView(1));
    }
}
