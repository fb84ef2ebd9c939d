/*
 * Multi-type adapter for the category listing. Each row is a category with image and count, an
 * offer, a place with action buttons, an add-place row, a loading row or an empty row, chosen by
 * the view type the caller supplies. Layout and child view ids come from per-type switches, and
 * update binds the object for that type by the indexes of those id arrays. Category names follow
 * the language read once at construction, and place rows look up their category through the owning
 * CatListFragment, with button clicks going to an optional OnBtnClickListener along with the
 * place.
 */
package uz.yummy.android.ui;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.core.domain.Offer;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.PreferenceUtils;

public class CatListAdapter extends MultiTypeAdapter {

	/**
	 * These six constants are view types 0 to 5. getViewTypeCount must stay one above the highest,
	 * since list view recycling rejects types at or beyond that count.
	 */
	public static final int TYPE_CAT = 0;
	public static final int TYPE_OFFER = 1;
	public static final int TYPE_ITEM = 2;
	public static final int TYPE_ADD = 3;
	public static final int TYPE_LOADING = 4;
	public static final int TYPE_EMPTY = 5;
	/**
	 * Set once in the constructor, so a language change only shows once a new adapter is created.
	 */
	private boolean isEnglish = false;

	protected DisplayImageOptions options;

	public CatListAdapter(final LayoutInflater inflater,
			CatListFragment catListFragment) {
		super(inflater);

		this.catListFragment = catListFragment;
		// The placeholder is shown for an empty URL, on failure and while loading; disk caching is
		// on and no scaling is applied.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.search_placeholder)
				.showImageOnFail(R.drawable.search_placeholder)
				.showImageOnLoading(R.drawable.search_placeholder)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();

		// Any language other than "en" uses getName_ru for category names.
		isEnglish = "en".equals(PreferenceUtils.getLanguage());
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	protected int getChildLayoutId(final int viewType) {
		int layoutInt;

		switch (viewType) {
		case TYPE_CAT:
			layoutInt = R.layout.cat_list_item;
			break;
		case TYPE_OFFER:
			layoutInt = R.layout.offer_list_item;
			break;
		case TYPE_ITEM:
			layoutInt = R.layout.place_list_item;
			break;
		case TYPE_ADD:
			layoutInt = R.layout.place_add_item;
			break;
		case TYPE_LOADING:
			layoutInt = R.layout.loading_item;
			break;
		case TYPE_EMPTY:
			layoutInt = R.layout.empty_list_item;
			break;
		default:
			// Unknown types give -1, which is not a valid layout id.
			layoutInt = -1;
			break;
		}

		return layoutInt;
	}

	/**
	 * True when position is below the row count. For example, with 3 rows, positions 0, 1 and 2
	 * qualify and 3 does not.
	 */
	public boolean hasItemAtPosition(int position) {
		return getCount() > position;
	}

	@Override
	protected int[] getChildViewIds(final int viewType) {
		int[] childViewArray = null;
		switch (viewType) {
		case TYPE_CAT:
			childViewArray = new int[] { R.id.image, R.id.tvTitle, R.id.front1,
					R.id.pb_loading };
			break;
		case TYPE_OFFER:
			childViewArray = new int[] { R.id.image, R.id.tvTitle,
					R.id.ratingBar, R.id.relativeLayout, R.id.tvAddress,
					R.id.tvNearbyOffer };
			break;
		// Indexes used by update for place rows: 0 image, 1 title, 2 rating, 3 reviews, 4 address,
		// 5 category, 6 to 9 the review, check-in, photo and call buttons, 10 gift marker.
		case TYPE_ITEM:
			childViewArray = new int[] { R.id.image, R.id.tvTitle,
					R.id.ratingBar, R.id.tvReview, R.id.tvAddress,
					R.id.tvCategory, R.id.btnReview, R.id.btnCheckIn,
					R.id.btnPhoto, R.id.btnCall, R.id.giftAvailableStatus };
			break;
		case TYPE_ADD:
			childViewArray = new int[] { R.id.tv_loading, R.id.tvNotFound };
			break;
		case TYPE_LOADING:
			childViewArray = new int[] { R.id.tv_loading };
			break;
		case TYPE_EMPTY:
			childViewArray = new int[] { R.id.tvNearbyOffer };
			break;
		}
		return childViewArray;
	}

	@Override
	protected void update(final int position, final Object object,
			final int viewType) {
		// Empty rows have no case, so nothing is bound and only their layout shows.
		switch (viewType) {
		case TYPE_LOADING:
			textView(0).setText(R.string.loading);
			TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView(0));
			break;
		case TYPE_CAT: {
			final Category category = (Category) object;

			final String catName = isEnglish ? category.getName()
					: category.getName_ru();
			// For example, a category "Cafes" with count 12 renders as "Cafes" followed by a small
			// grey superscript "(12)".
			setText(
					1,
					Html.fromHtml(catName
							+ "  <sup><small><font color=\"#999999\">("
							+ category.getCount() + ")</font></small></sup>"));

			final ImageView imageView = imageView(0);
			final ProgressBar progressBar = view(3);
			// The tag holds the URL the row loads now, so a late load for a category it showed
			// before leaves it alone.
			imageView.setTag(category.getImgUrl());

			// loadImage does not bind the view itself. The listener sets the bitmap and hides the
			// progress bar only while the tag still matches.
			ImageLoader.getInstance().loadImage(category.getImgUrl(), options,
					new ImageLoadListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							// The spinner is shown while the image loads.
							ViewUtils.setGone(progressBar, false);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (!TextUtils.equals(imageUri, (String) imageView.getTag()))
								return;

							imageView.setImageBitmap(loadedImage);

							ViewUtils.setGone(progressBar, true);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							// On failure the spinner is hidden for the current URL only, and the
							// image view keeps whatever it showed before.
							if (TextUtils.equals(imageUri, (String) imageView.getTag()))
								ViewUtils.setGone(progressBar, true);
						}
					});

			TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView(1));
			break;
		}
		case TYPE_OFFER: {
			final Offer item = (Offer) object;
			final ImageView offerImageView = imageView(0);
			if (!TextUtils.isEmpty(item.getImgUrl())) {
				// Offer images are loaded with the loader's default options, and the bitmap is
				// applied to the view when it arrives.
				ImageLoader.getInstance().loadImage(item.getImgUrl(),
						new ImageLoadListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);

								offerImageView.setImageBitmap(loadedImage);
							}
						});
			} else {
				offerImageView.setImageResource(R.drawable.search_placeholder);

			}

			TextView tvName = textView(1);
			tvName.setText(item.getName());

			TextView tvAddress = textView(4);
			tvAddress.setText(item.getFullAddress());

			TextView tvNearbyOffer = textView(5);
			// Only the offer flagged as the first item shows the nearby-offer text view.
			ViewUtils.setGone(tvNearbyOffer, !item.isFirstItem());

			TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", tvName,
					tvAddress, tvNearbyOffer);

			RatingBar ratingBar = view(2);
			ratingBar.setRating((float) item.getAvgRating());
			break;
		}
		case TYPE_ITEM:
			if (object instanceof Place) {
				final Place place = (Place) object;
				// Rows whose child views are not yet bound are skipped, and a data-set change is
				// requested so the list rebinds them.
				if (updater.childViews != null && view(0) != null) {
					final ImageView placeImageView = updater.imageView(0);
					if (!TextUtils.isEmpty(place.getImgUrl())) {
						String oldImgUrl = null;
						// The tag holds the URL this view shows or is loading; it is set when the
						// load starts and cleared when it fails.
						if (placeImageView.getTag() != null)
							oldImgUrl = placeImageView.getTag().toString();

						// only reload when the view shows a different image
						if (!place.getImgUrl().equals(oldImgUrl)) {
							placeImageView
									.setImageResource(R.drawable.search_placeholder);
							placeImageView.setTag(place
									.getImgUrl());

							ImageLoader.getInstance().loadImage(
									place.getImgUrl(), options,
									new ImageLoadListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											super.onLoadingComplete(imageUri,
													view, loadedImage);
											// a row reused for another place meanwhile keeps that
											// place's image
											if (imageUri.equals(placeImageView.getTag()))
												placeImageView
														.setImageBitmap(loadedImage);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											super.onLoadingFailed(imageUri,
													view, failReason);

											if (imageUri.equals(placeImageView.getTag())) {
												placeImageView
														.setImageResource(R.drawable.search_placeholder);
												placeImageView.setTag(null);
											}
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											super.onLoadingCancelled(imageUri,
													view);
										}
									});
						}
					} else
						placeImageView
								.setImageResource(R.drawable.search_placeholder);

					setText(1, place.getName());
					setNumber(3, place.getReviews());

					// The gift marker is hidden unless getGift() is true.
					ViewUtils.setGone(view(10), !place.getGift());

					setText(4, place.getFullAddress());

					RatingBar ratingBar = view(2);
					ratingBar.setRating(new Float(place.getAvgRating()));

					Category category = null;
					// A positive sub-category id is resolved through the fragment; zero or
					// negative uses the fragment's current category. When neither yields a
					// category, for example subCategoryId 0 with no current category, the name
					// comes from ApiUtils using the place's own category value.
					if (place.getSubCategoryId() > 0)
						category = catListFragment.getCategoryById(place
								.getSubCategoryId());
					else
						category = catListFragment.getCategory();

					if (category == null)
						setText(5, ApiUtils.getCategoryValue(place.getCategory()));
					else {
						String catName = isEnglish ? category.getName()
								: category.getName_ru();
						setText(5, catName);
					}

					TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf",
							textView(1), textView(3), textView(4), textView(5));

					// Listeners are attached only if one was set before binding. All four buttons
					// share one click listener that passes the place, so the receiver tells them
					// apart by view id.
					if (onBtnClickListener != null) {
						View.OnClickListener onClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onBtnClickListener.onBtnClick(v, place);
							}
						};

						view(6).setOnClickListener(onClickListener);
						view(6).setOnLongClickListener(
								new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										onBtnClickListener.onBtnLongClick(v,
												place);
										// Returning false leaves the long press unconsumed.
										return false;
									}
								});

						view(7).setOnClickListener(onClickListener);
						view(8).setOnClickListener(onClickListener);
						view(9).setOnClickListener(onClickListener);

						TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf",
								textView(6), textView(7), textView(8),
								textView(9));
					}
				} else {
					notifyDataSetChanged();
				}

			}
			break;
		case TYPE_ADD:
			// Add rows only get the font; no text is set here.
			TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView(0),
					textView(1));
			break;
		}
	}

	private OnBtnClickListener onBtnClickListener;
	private CatListFragment catListFragment;

	public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
		this.onBtnClickListener = onBtnClickListener;
	}
}
