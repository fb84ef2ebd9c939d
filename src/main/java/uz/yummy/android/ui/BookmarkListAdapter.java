/*
 * Binds each BookmarkItem's Place to a bookmark row. The row shows an image loaded through
 * Universal Image Loader, with a placeholder for missing or failed URLs, along with the name,
 * rating, localized review count and address. Its delete button reports clicks to an
 * OnBtnClickListener together with the item.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.domain.Place;

public class BookmarkListAdapter extends SingleTypeAdapter<BookmarkItem> {

	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.search_placeholder)
			.showImageOnFail(R.drawable.search_placeholder)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();
	protected Activity context;

	public BookmarkListAdapter(final LayoutInflater inflater,
			final List<BookmarkItem> items, Activity context) {
		super(inflater, R.layout.bookmark_list_item);

		setItems(items);
		this.context = context;
	}

	/**
	 * update relies on this index order: 0 image, 1 title, 2 rating bar, 3 reviews text, 4
	 * address, 5 delete button.
	 */
	@Override
	protected int[] getChildViewIds() {
		return new int[] { R.id.image, R.id.tvTitle, R.id.ratingBar,
				R.id.tvReview, R.id.tvAddress, R.id.btnDelete };
	}

	public int getChildViewId(int index) {
		return getChildViewIds()[index];
	}

	
	@Override
	protected void update(int position, final BookmarkItem item) {
		final Place place = item.getPlace();

		final ImageView imageView = updater.imageView(0);
		// An empty or null URL skips the loader and shows the placeholder directly.
		if (!TextUtils.isEmpty(place.getImgUrl()))
			ImageLoader.getInstance()
					.displayImage(place.getImgUrl(), imageView, options);
		else
			imageView.setImageResource(R.drawable.search_placeholder);

		setText(1, place.getName());

		RatingBar ratingBar = view(2);
		// The bar's range is capped at 5, and the average rating is boxed into a Float and applied
		// as it is.
		ratingBar.setMax(5);
		ratingBar.setRating(new Float(place.getAvgRating()));

		setText(3, context.getString(R.string.reviews_count,
				place.getReviews()));
		setText(4, place.getFullAddress());

		TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView(3),
				textView(4), textView(1));

		// The listener is read at bind time, so rows bound before setOnBtnClickListener get no
		// delete handler until they are rebound.
		if (onBtnClickListener != null) {
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBtnClickListener.onBtnClick(v, item);
				}
			};

			view(5).setOnClickListener(onClickListener);
		}
	}

	/**
	 * Stable ids come from the bookmark id's hashCode. Rows with an empty id fall back to the
	 * superclass id, and two ids with equal hashes get the same row id.
	 */
	@Override
	public long getItemId(final int position) {
		final String id = getItem(position).getId();
		return !TextUtils.isEmpty(id) ? id.hashCode() : super
				.getItemId(position);
	}

	private OnBtnClickListener onBtnClickListener;

	public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
		this.onBtnClickListener = onBtnClickListener;
	}
}
