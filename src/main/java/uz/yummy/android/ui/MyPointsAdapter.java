/*
 * Binds each gift row: the image, name, description, price in points, and a status button. The
 * button's icon and click action depend on the gift status and on the points total the adapter
 * holds. The fragment passes that total at creation and refreshes it through setPoints after a
 * purchase. Button clicks go back to the fragment's takeGift.
 */
package uz.yummy.android.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Gift;
import uz.yummy.android.core.domain.PointItem;

/**
 * My points list view adapter
 * 
 */
public class MyPointsAdapter extends SingleTypeAdapter<PointItem> {

	private final MyPointsFragment myPointsFragment;

	private DisplayImageOptions options;

	/**
	 * Total used to decide whether an available gift is affordable; it is not reread from
	 * preferences here, so it changes only through setPoints.
	 */
	private Long points;
	
	public MyPointsAdapter(final LayoutInflater inflater, final List<PointItem> items,
			final MyPointsFragment myPointsFragment, final Long points) {
		super(inflater, R.layout.point_list_item);
		this.points = points;
		
		// An empty or failing image URL falls back to the search placeholder; images are cached on
		// disk and drawn without scaling.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.search_placeholder)
			.showImageOnFail(R.drawable.search_placeholder)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.NONE)
			.build();
		
		setItems(items);
		this.myPointsFragment = myPointsFragment;
	}
	
	public void setPoints(final Long points) {
		this.points = points;
	}

	/**
	 * @see com.github.kevinsawicki.wishlist.SingleTypeAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		String id = getItem(position).getGift().getId();
		// Uses the hash of the gift id as the row id; an empty or null id falls back to the
		// superclass id for the position.
		return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
	}

	/**
	 * @see com.github.kevinsawicki.wishlist.SingleTypeAdapter#getChildViewIds()
	 */
	@Override
	protected int[] getChildViewIds() {
		// This order fixes the indexes used in update: 0 image, 1 title, 2 address, 3 points, 4
		// status button.
		return new int[] { R.id.image, R.id.tvTitle, R.id.tvAddress, R.id.tvPoints, R.id.ibtnStatus };
	}

	/**
	 * @see com.github.kevinsawicki.wishlist.SingleTypeAdapter#update(int,
	 *      java.lang.Object)
	 */
	@Override
	protected void update(final int position, final PointItem item) {
		final Gift gift = item.getGift();

		ImageView imageView = updater.imageView(0);
		
		// An empty URL sets the placeholder directly instead of calling the loader.
		if(!TextUtils.isEmpty(gift.getUrl())) {
			ImageLoader.getInstance().displayImage(gift.getUrl(), imageView, options);
		} else {
			imageView.setImageResource(R.drawable.search_placeholder);
		}

		setText(1, gift.getName());
		setText(2, gift.getDesc());
		setText(3, myPointsFragment.getString(R.string.points, item.getPriceInBonus()));
		
		ImageButton imageButton = view(4);
		// Example: an available gift priced 80 with 100 points held gets the enabled icon and a
		// click that calls takeGift. With 50 points this branch is skipped, and since 50 <= 80 the
		// row falls to the disabled branch.
		if(Gift.AVAILABLE.equals(item.getStatus()) && points >= item.getPriceInBonus()) {
			imageButton.setImageResource(R.drawable.point_enabled);
			imageButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myPointsFragment.takeGift(item);
					}
				}
			);
			
		} else if(Gift.AVAILABLE_PURCHASED.equals(item.getStatus())) {
			
			// A purchased gift keeps a clickable selected icon; its click goes to takeGift, which
			// checks the points again.
			imageButton.setImageResource(R.drawable.point_selected);
			imageButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myPointsFragment.takeGift(item);
						}
					}
				);
			
		} else if(Gift.NOT_AVAILABLE.equals(item.getStatus()) || points <= item.getPriceInBonus()) {
			// Reached for not-available gifts, or when the held total is at most the price.
			imageButton.setImageResource(R.drawable.point_disabled);
			// a reused row drops the listener of the gift it showed before
			imageButton.setOnClickListener(null);
		}

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView(3), textView(2), textView(1));

	}
}
