/*
 * Binds each Place to a place_list_item row. getChildViewIds fixes the child views, and update
 * addresses them by their index in that array to fill the image, name, rating, review count,
 * address and category. The four action buttons at indexes 6 to 9 share one click listener. It
 * hands the clicked view and the row's place to the OnBtnClickListener, which has to be set before
 * rows are bound.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.util.ApiUtils;

public class PlaceListAdapter extends SingleTypeAdapter<Place> {

    protected Activity context;
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.no_photo)
            .showImageOnFail(R.drawable.no_photo).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
            .build();
    private OnBtnClickListener onBtnClickListener;

    public PlaceListAdapter(final LayoutInflater inflater, final List<Place> items, Activity context) {
        super(inflater, R.layout.place_list_item);
        setItems(items);
        this.context = context;
    }

    /**
     * Maps an index of getChildViewIds to its view id, e.g. 6 gives R.id.btnReview; an index
     * outside 0 to 9 throws.
     */
    public int getChildViewId(final int position) {
        return getChildViewIds()[position];
    }

    @Override
    public long getItemId(final int position) {
        final Place item = getItem(position);
        final String id = String.valueOf(item.getId());
        // The row id is the hash of the place id's string form, so id 42 gives "42".hashCode() =
        // 1662.
        return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.image, R.id.tvTitle, R.id.ratingBar, R.id.tvReview, R.id.tvAddress, R.id.tvCategory,
                R.id.btnReview, R.id.btnCheckIn, R.id.btnPhoto, R.id.btnCall
        };
    }

    @Override
    protected void update(final int position, final Place item) {
        // The placeholder is set first so a reused row does not show the previous place's image
        // while the new one loads; options show no_photo for an empty URI or a failed load.
        ImageView imageView = updater.imageView(0);
        if (!TextUtils.isEmpty(item.getImgUrl())) {
            imageView.setImageResource(R.drawable.search_placeholder);
            ImageLoader.getInstance().displayImage(item.getImgUrl(), imageView, options);
        } else {
            imageView.setImageResource(R.drawable.search_placeholder);
        }
        setText(1, item.getName());
        // Index 3 shows the review count through a formatted string; index 2, the rating bar, gets
        // the average rating as a float.
        setText(3, context.getString(R.string.reviews_count, item.getReviews()));
        String address = item.getFullAddress();
        setText(4, address);
        RatingBar ratingBar = view(2);
        ratingBar.setRating(new Float(item.getAvgRating()));
        setText(5, ApiUtils.getCategoryValue(item.getCategory()));

        if (onBtnClickListener != null) {
            // The clicked view is passed on, so the listener can tell the four buttons apart by
            // its id.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBtnClickListener.onBtnClick(v, item);
                }
            };
            view(6).setOnClickListener(onClickListener);
            view(7).setOnClickListener(onClickListener);
            view(8).setOnClickListener(onClickListener);
            view(9).setOnClickListener(onClickListener);
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }
}
