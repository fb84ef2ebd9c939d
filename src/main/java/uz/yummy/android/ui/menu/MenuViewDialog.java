/*
 * Shows one menu item in a full-screen dialog where the user picks a quantity, an optional size
 * and a comment, then adds the item to the place's cart. onCreate prefills count, comment and size
 * from any stored cart entry with the same menu id and place, and Add replaces that entry in
 * DataManager. After storing, the new CartItem is posted on EventBus so a registered checkout
 * screen can store it again and refresh its total. The size choice is carried as a price id: 0 for
 * items that are not sizable, otherwise the spinner position plus one.
 */
package uz.yummy.android.ui.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.YummyMenu;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.ToastUtils;
import uz.yummy.android.widget.KeyboardAwareLinearLayout;

public class MenuViewDialog extends Dialog implements View.OnClickListener {

    private TextView tvCount;
    private TextView tvPrice;
    /**
     * Quantity shown in tvCount; onCreate starts it at 1, and the minus button never takes it
     * below 1.
     */
    private int count = 0;
    private Spinner spinner;
    private Button btnAdd;
    private ScrollView content;
    private DisplayImageOptions options;
    private Place place;
    private DataManager dataManager;
    private Activity activity;
    private YummyMenu yummyMenu;

    private EditText etComment;

    /**
     * This is the only constructor that sets place, dataManager, activity and yummyMenu, and
     * onCreate and onClick all dereference them.
     */
    public MenuViewDialog(Activity context, DataManager dataManager, Place place, YummyMenu yummyMenu) {
        super(context, R.style.MenuDialogTheme);
        this.place = place;
        this.dataManager = dataManager;
        this.activity = context;
        this.yummyMenu = yummyMenu;
    }

    public MenuViewDialog(Context context) {
        super(context);
    }

    protected MenuViewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final KeyboardAwareLinearLayout linearLayout = (KeyboardAwareLinearLayout) getLayoutInflater().inflate(R.layout.menu_view_dialog, null);
        setContentView(linearLayout);
        setCancelable(true);
        // Setting MATCH_PARENT on the window makes the dialog fill the screen instead of wrapping
        // its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        content = (ScrollView) findViewById(R.id.content);

        // Images are cached in memory, and an empty URI or a failed load shows the no-profile
        // placeholder.
        options =
                new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.no_profile_photo)
                        .showImageOnFail(R.drawable.no_profile_photo)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();

        // If the lookup fails, the exception is only printed and the dialog opens as it would for
        // a new item.
        List<CartItem> cartItems = new ArrayList<>();

        try {
            cartItems = dataManager.getCartItemByMenuId(yummyMenu.getId(), place.getPid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        etComment = (EditText) findViewById(R.id.etComment);

        CartItem cartItem = null;
        // With no stored entry the dialog starts at count 1 with an empty comment. With one, the
        // first entry supplies the count and comment, and later its price id picks the size.
        count = 1;
        if (cartItems != null && !cartItems.isEmpty()) {
            cartItem = cartItems.get(0);
            count = cartItem.getCount();
            etComment.setText(cartItem.getComment());
        }

        final ImageView imageView = (ImageView) findViewById(R.id.ivMenu);

        // Only the first photo is shown; with no photos the image view is removed from the layout.
        if (!yummyMenu.getPhotos().isEmpty()) {
            ImageLoader.getInstance().displayImage(yummyMenu.getPhotos().get(0), imageView, options);
        } else {
            ViewUtils.setGone(imageView, true);
        }

        // The image, price, description and count get listeners only so that a tap on them falls
        // into onClick's default branch, which hides the keyboard.
        imageView.setOnClickListener(this);

        ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        TextView tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText(yummyMenu.getName());

        tvPrice = (TextView) findViewById(R.id.tvPrice);
        // Starts with the unsized price; for sizable items the spinner listener overwrites it with
        // the price of the selected size.
        tvPrice.setText(ApiUtils.currencyFormat(yummyMenu.getPrice(), yummyMenu.getCurrencyCode()));
        tvPrice.setOnClickListener(this);

        TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvDescription.setText(yummyMenu.getDescription());
        tvDescription.setOnClickListener(this);

        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);

        tvCount = (TextView) findViewById(R.id.tvCount);
        tvCount.setText(String.valueOf(count));
        tvCount.setOnClickListener(this);

        Button btnMinus = (Button) findViewById(R.id.btnMinus);
        btnMinus.setOnClickListener(this);

        Button btnPlus = (Button) findViewById(R.id.btnPlus);
        btnPlus.setOnClickListener(this);

        spinner = (Spinner) findViewById(R.id.spSize);
        SpinnerAdapter adapter = new MenuSizeArrayAdapter(activity, android.R.layout.simple_spinner_item, activity.getResources().getStringArray(R.array.menu_size));
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // price ids are 1-based, spinner positions 0-based
                double price = yummyMenu.getPrice(position + 1);
                tvPrice.setText(ApiUtils.currencyFormat(price, yummyMenu.getCurrencyCode()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The size row is shown only for sizable items. A stored entry's price id is turned back
        // into a spinner position, e.g. price id 2 selects position 1.
        ViewUtils.setGone(findViewById(R.id.priceLayout), !yummyMenu.isSizable());
        if (yummyMenu.isSizable() && cartItem != null) {
            spinner.setSelection(cartItem.getPriceId() - 1);
        }

        TypefaceUtils.setTypeface(
                "font/HelveticaNeueCyr-Light.otf",
                btnMinus,
                btnPlus,
                tvCount,
                tvPrice,
                tvDescription,
                etComment
        );

        TypefaceUtils.setTypeface(
                "font/HelveticaNeueCyr-Bold.otf",
                tvName,
                btnAdd
        );

        // While the soft keyboard is open, the content is scrolled to its end and Add is hidden;
        // Add comes back when the keyboard closes.
        linearLayout.setOnKeyboardChangedListener(new KeyboardAwareLinearLayout.OnKeyboardChangedListener() {
            @Override
            public void onClosed() {
                ViewUtils.setGone(btnAdd, false);
            }

            @Override
            public void onOpened() {
                content.fullScroll(ScrollView.FOCUS_DOWN);
                ViewUtils.setGone(btnAdd, true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                ApiUtils.hideKeyboard(etComment);
                dismiss();
                break;
            case R.id.btnMinus:
                ApiUtils.hideKeyboard(etComment);
                // Decrements only from 2 upward, which keeps count at 1 or more; plus has no upper
                // limit.
                if (count >= 2) {
                    count--;
                    tvCount.setText(String.valueOf(count));
                }
                break;
            case R.id.btnPlus:
                ApiUtils.hideKeyboard(etComment);
                count++;
                tvCount.setText(String.valueOf(count));
                break;
            case R.id.btnAdd:
                ApiUtils.hideKeyboard(etComment);
                // Makes sure the stored count is never below 1.
                if (count < 1) {
                    count = 1;
                }

                CartItem cartItem = new CartItem();
                cartItem.setPlaceId(place.getPid());
                cartItem.setCount(count);
                cartItem.setComment(etComment.getText().toString());
                cartItem.setYummyMenu(yummyMenu);
                // Items that are not sizable keep price id 0; sizable ones store the spinner
                // position plus one, e.g. the third size is stored as 3.
                cartItem.setPriceId(0);
                if (yummyMenu.isSizable()) {
                    cartItem.setPriceId(spinner.getSelectedItemPosition() + 1);
                }

                try {
                    // Deleting before storing keeps one cart entry per menu item and place. If
                    // either call throws, the exception is only printed, and the toast, the bus
                    // post and dismiss still run.
                    dataManager.removeCartItemByMenuId(yummyMenu.getId(), place.getPid());
                    dataManager.storeCartItem(cartItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ToastUtils.show(activity, R.string.added_successfully);
                // Posted with the place id already set; a registered CheckoutViewActivity receives
                // it in onEventMainThread and stores it again after removing the same menu id.
                EventBus.getDefault().post(cartItem);
                dismiss();
                break;
            default:
                ApiUtils.hideKeyboard(etComment);
                break;
        }
    }

    /**
     * Spinner adapter that renders the size labels in the Medium font, both in the closed view and
     * in the drop-down list.
     */
    private static class MenuSizeArrayAdapter extends ArrayAdapter<String> {

        private String[] mInfos;
        private LayoutInflater mLayoutInflater;

        public MenuSizeArrayAdapter(Context context, int textViewResourceId, String[] infos) {
            super(context, textViewResourceId, infos);
            mInfos = infos;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused; the label comes
            // from the same array that was given to the superclass.
            View view = mLayoutInflater.inflate(R.layout.category_spinner_item, null);

            TextView text = (TextView) view.findViewById(android.R.id.text1);

            TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", text);

            String name = mInfos[position];
            text.setText(name);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = mLayoutInflater.inflate(R.layout.category_spinner_dropdown_item, null);

            TextView text = (TextView) view.findViewById(android.R.id.text1);

            TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", text);

            String name = mInfos[position];
            text.setText(name);
            return view;
        }
    }

}
