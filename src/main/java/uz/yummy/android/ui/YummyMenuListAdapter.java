/*
 * Binds each YummyMenu to a menu_list_item row: the first photo through the shared ImageLoader
 * with a spinner, then name, price formatted with the item's currency code, description and an
 * optional category label. The label uses getName or getName_ru depending on whether the saved
 * language is "en", read once when the adapter is built. Item ids come from the menu id's hash, so
 * rows keep their ids across reloads.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.YummyMenu;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.PreferenceUtils;

public class YummyMenuListAdapter extends SingleTypeAdapter<YummyMenu>
{

    protected DisplayImageOptions options;
    protected Activity context;
    /**
     * Fixed at construction; a language change only affects adapters built later.
     */
    private final boolean isEnglish;

    public YummyMenuListAdapter(final LayoutInflater inflater, final List<YummyMenu> items, Activity context)
    {
        super(inflater, R.layout.menu_list_item);
        // Empty URIs and failed loads both show the placeholder; images are cached on disk and not
        // scaled.
        this.options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.search_placeholder) // resource or drawable
            .showImageOnFail(R.drawable.search_placeholder) // resource or drawable
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE)
            .build();
        setItems(items);
        this.context = context;
        isEnglish = "en".equals(PreferenceUtils.getLanguage());

    }

    @Override
    public long getItemId(int position)
    {
        // A non-empty id maps to its String hashCode, e.g. "1" gives 49; a null or empty id falls
        // back to the superclass id. Two ids with equal hashes get equal item ids.
        String id = getItem(position).getId();
        return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
    }

    @Override
    protected int[] getChildViewIds()
    {
        // The order here sets the indexes used in update: 0 image, 1 title, 2 price, 3
        // description, 4 category, 5 progress bar.
        return new int[] { R.id.image, R.id.tvTitle, R.id.tvPrice, R.id.tvDescription, R.id.tvCategory, R.id.pb_loading };
    }

    @Override
    protected void update(int position, final YummyMenu item)
    {
        final ImageView imageView = updater.imageView(0);
        final ProgressBar progressBar = view(5);
        // Only the first photo is shown. With no photos the placeholder is set directly and no
        // load starts; a load still running for the row's earlier item is cancelled, so its
        // image does not land here, and its spinner is hidden.
        if (!item.getPhotos().isEmpty())
            ImageLoader.getInstance()
                    .displayImage(item.getPhotos().get(0), imageView, options, new ImageLoadListener()
                    {
                        // The spinner shows when loading starts and is hidden by each of the three
                        // ending callbacks, so it never stays visible after a load ends; the super
                        // calls keep the base listener's handling.
                        @Override
                        public void onLoadingStarted(String imageUri, View view)
                        {
                            super.onLoadingStarted(imageUri, view);
                            ViewUtils.setGone(progressBar, false);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            ViewUtils.setGone(progressBar, true);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view)
                        {
                            super.onLoadingCancelled(imageUri, view);
                            ViewUtils.setGone(progressBar, true);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                        {
                            super.onLoadingFailed(imageUri, view, failReason);
                            ViewUtils.setGone(progressBar, true);
                        }
                    });
        else
        {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            ViewUtils.setGone(progressBar, true);
            imageView.setImageResource(R.drawable.search_placeholder);
        }
        setText(1, item.getName());
        // The currency code is the one the fragment's pager writes onto every item of a page.
        setText(2, ApiUtils.currencyFormat(item.getPrice(), item.getCurrencyCode()));
        setText(3, item.getDescription());

        TextView tvCategory = textView(4);
        // Rows are recycled, so visibility is set in both branches; otherwise a row reused from an
        // item with a category would keep a stale label.
        if (item.getCategory() != null)
        {
            ViewUtils.setGone(tvCategory, false);
            tvCategory.setText(isEnglish ? item.getCategory().getName() : item.getCategory().getName_ru());
        }
        else
            ViewUtils.setGone(tvCategory, true);


        // Typefaces are applied on every bind.
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Bold.otf", textView(1));
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Light.otf", textView(2), textView(3));
        TypefaceUtils.setTypeface("font/Georgia_Italic.ttf", textView(4));
    }
}
