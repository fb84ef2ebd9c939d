/*
 * Binds Poster items to poster_list_item rows. The first photo URL is loaded into the image
 * through Universal Image Loader, and text views show the name, the price with currency, the
 * description and the photo count. The order of the child id array fixes the index that each
 * setText and updater call uses.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Poster;

public class PosterListAdapter extends SingleTypeAdapter<Poster> {

    /**
     * no_photo is shown for an empty URI or a failed load. Images are cached in memory and on disk
     * and scaled EXACTLY.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_photo)
            .showImageOnFail(R.drawable.no_photo).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .build();
    protected Activity context;

    public PosterListAdapter(LayoutInflater inflater, List<Poster> items, Activity context) {
        super(inflater, R.layout.poster_list_item);
        setItems(items);
        this.context = context;
    }

    /**
     * Maps an index in the child id array to a view id, e.g. 2 gives R.id.tvPrice. An index
     * outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    public int getChildViewId(int position) {
        return getChildViewIds()[position];
    }

    @Override
    public long getItemId(int position) {
        String id = getItem(position).getId();

        // Stable ids come from the poster id's hashCode, so different ids with equal hashes share
        // an id. A null or empty id falls back to the base class's id for that position.
        return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        // Index 0 is the image, 1 the title, 2 the price, 3 the description and 4 the photo count,
        // and update depends on this order.
        return new int[] { R.id.image, R.id.tvTitle, R.id.tvPrice, R.id.tvDescription, R.id.tvPhotos };
    }

    @Override
    protected void update(int position, Poster item) {
        ImageView imageView = updater.imageView(0);

        String imgUrl = null;

        // Only the first photo is shown. getPhotos must not return null, because its size is read
        // here and again for the count.
        if (item.getPhotos().size() > 0) {
            imgUrl = item.getPhotos().get(0);
        }

        // This covers both an empty photo list and an empty first URL. Setting the drawable
        // directly also replaces any image left in a recycled row.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
        } else {
            imageView.setImageResource(R.drawable.no_photo);
        }

        setText(1, item.getName());
        // For example, a price of 15000 shows as "15000 " followed by the currency string.
        setText(2, item.getPrice() + " " + context.getString(R.string.currency));
        setText(3, item.getDescription());
        setText(4, item.getPhotos().size() + " " + context.getString(R.string.photos));

    }

}
