/*
 * Binds MyOrder objects to rows of my_order_list_item. update fills in the logo, place name,
 * formatted total, localized status and date, and sets each row's fonts. The reorder button
 * carries its order as a tag and sends clicks through the adapter to an optional
 * OnBtnClickListener. Child views are addressed by their index in getChildViewIds, so the order
 * there and the indexes used in update must agree.
 */
package uz.yummy.android.ui.orders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.MyOrder;
import uz.yummy.android.ui.OnBtnClickListener;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.TimeUtils;

public class OrderListAdapter extends SingleTypeAdapter<MyOrder> implements View.OnClickListener{

    protected Activity context;

    private OnBtnClickListener onBtnClickListener;

    /**
     * Read once, when the adapter is built; a language chosen later only shows up in adapters
     * built after that.
     */
    private final boolean isEnglish = "en".equals(PreferenceUtils.getLanguage());

    /**
     * Both a missing logo URI and a failed load show no_photo; images are cached on disk and
     * scaled exactly to the view.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.no_photo)
            .showImageOnFail(R.drawable.no_photo)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    public OrderListAdapter(LayoutInflater inflater, List<MyOrder> items, Activity context) {
        super(inflater, R.layout.my_order_list_item);
        setItems(items);
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // A non-empty order id gives the row its id through String.hashCode, so the same order
        // keeps the same id at any position. A null or empty id falls back to the superclass id
        // for the position.
        String id = getItem(position).getId();
        if (!TextUtils.isEmpty(id)) {
            return id.hashCode();
        }
        return super.getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        // Index order used in update: 0 image, 1 title, 2 price, 3 status, 4 reorder button, 5
        // date.
        return new int[] { R.id.image, R.id.tvTitle, R.id.tvPrice, R.id.tvStatus, R.id.btnReorder, R.id.tvDate};
    }

    @Override
    protected void update(int position, MyOrder item) {
        ImageView imageView = updater.imageView(0);
        // A null or empty logo URL sets no_photo directly, without going through the image loader.
        if (!TextUtils.isEmpty(item.getPlaceLogo())) {
            ImageLoader.getInstance().displayImage(item.getPlaceLogo(), imageView, options);
        } else {
            imageView.setImageResource(R.drawable.no_photo);
        }
        setText(1, item.getPlaceName());
        // The total is formatted with the order currency's code, so getCurrency must not be null
        // here.
        setText(2, ApiUtils.currencyFormat(item.getTotalPrice(), item.getCurrency().getCode()));
        // English uses getName; any other language uses getName_ru.
        setText(3, isEnglish ? item.getStatus().getName() : item.getStatus().getName_ru());

        // getDate is passed to Date as epoch milliseconds.
        Date date = new Date(item.getDate());
        setText(5, TimeUtils.getDayStringForReview(date));

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Bold.otf", textView(1));
        // Index 4 is the reorder button; it can take a typeface because Button extends TextView.
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Light.otf", textView(2), textView(4), textView(5));
        TypefaceUtils.setTypeface("font/Georgia_Italic.ttf", textView(3));

        Button btnReorder = view(4);
        // The tag holds this row's order so that onClick can pass it on. Rebinding a recycled row
        // overwrites both the tag and the listener.
        btnReorder.setTag(item);
        btnReorder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks do nothing. Otherwise the clicked view and its tag, the
        // bound MyOrder, go to onBtnClick.
        if (onBtnClickListener != null) {
            onBtnClickListener.onBtnClick(view, view.getTag());
        }
    }

    public OnBtnClickListener getOnBtnClickListener() {
        return onBtnClickListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }
}
