/*
 * Shows paged menu items for one place, read from the "place" extra, through a MenuFilter bound to
 * that place's pid. The pager fetches categories and types once, then a page per start offset,
 * stamping the place's currency code on each item. A cart bar shows the place's cart total,
 * recomputed from DataManager when the view is created, on resume and on each CartItem event,
 * which also replays an animation. The filter button opens CustomDialogFragment; on apply it posts
 * the filter on EventBus and this fragment takes it and reloads. Delivery places open
 * MenuViewDialog on item taps; other places hide the cart and ignore taps.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.inject.Inject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import uz.yummy.android.R;
import uz.yummy.android.core.YummyMenuPager;
import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.MenuCategory;
import uz.yummy.android.core.domain.MenuFilter;
import uz.yummy.android.core.domain.MenuType;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.YummyMenu;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.core.service.ResourcePager;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.ui.menu.CheckoutViewActivity;
import uz.yummy.android.ui.menu.MenuCategoryListAdapter;
import uz.yummy.android.ui.menu.MenuViewDialog;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.widget.CheckableLayout;
import uz.yummy.android.widget.FlowLayout;

public class YummyMenuListFragment extends PagedItemFragment<YummyMenu> implements View.OnClickListener
{

    @Inject
    PublicService publicService;
    private Place place;
    /**
     * Shared state: the pager reads it on each page load, the activity's search edits its text
     * through getFilter, and the dialog edits its categories and types.
     */
    private MenuFilter filter = new MenuFilter();
    /**
     * Null until the first page load; the same holds for menuTypes.
     */
    private List<MenuCategory> categories;
    private List<MenuType> menuTypes;

    @Inject
    DataManager dataManager;
    private TextView tvPrice;

    private ImageView ivCart;

    /**
     * Taken from ivCart's background after the animation resource is set on it.
     */
    private AnimationDrawable cartAnimation;

    @Override
    public View onCreateView(final LayoutInflater inflater,
        final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.menu_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        final LinearLayout llCart = (LinearLayout) view.findViewById(R.id.llCart);
        llCart.setOnClickListener(this);
        view.findViewById(R.id.llFilter).setOnClickListener(this);
        ivCart = (ImageView) llCart.findViewById(R.id.image);
        ivCart.setBackgroundResource(R.drawable.cart_update_animation);
        cartAnimation = (AnimationDrawable) ivCart.getBackground();
        // Registered here and unregistered in onDestroyView, so cart and filter events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);
        // place is set in onAttach, which runs before onViewCreated, so it is present here.
        if (!place.getDelivery())
        {
            ViewUtils.setGone(llCart, true);
            ViewUtils.setGone(view.findViewById(R.id.llCartDivider), true);
        }
        updateTotalSum();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.empty);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        place = getSerializableExtra("place");
        // The filter is bound to the place before any page is requested.
        filter.setPlace(place.getPid());
    }

    @Override
    protected ResourcePager<YummyMenu> createPager()
    {
        return new YummyMenuPager()
        {
            @Override
            public PageIterator<YummyMenu> createIterator(long start) throws Exception
            {
                // Categories and types are fetched once, on the first page load. Until then both
                // stay null, and the filter dialog receives them as they are and shows none.
                if(categories == null){
                    categories = publicService.getMenuCategories();
                }
                if(menuTypes == null){
                    menuTypes = publicService.getMenuTypes();
                }
                // The start offset is written into the shared filter, so the same object carries
                // both the query and the paging position.
                filter.setStart(start);
                PageIterator<YummyMenu> pager = publicService.getMenuList(filter);
                // Every item of the page gets the place's currency code so the adapter can format
                // its price.
                String code = place.getCurrency().getCode();
                for (YummyMenu menu : pager.getItems())
                {
                    menu.setCurrencyCode(code);
                }
                return pager;
            }
        };
    }

    @Override
    protected int getLoadingMessage()
    {
        return R.string.loading;
    }

    @Override
    protected int getErrorMessage(final Exception exception)
    {
        return R.string.error;
    }

    @Override
    protected SingleTypeAdapter<YummyMenu> createAdapter(final List<YummyMenu> items)
    {
        return new YummyMenuListAdapter(getLayoutInflater(null), items, getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position,  long id)
    {
        // For places without delivery a tap does nothing.
        if (place.getDelivery()){
            YummyMenu yummyMenu = (YummyMenu) l.getItemAtPosition(position);
            MenuViewDialog dialog = new MenuViewDialog(getSherlockActivity(), dataManager, place, yummyMenu);
            dialog.show();
        }
    }

    private void updateTotalSum()
    {
        // If reading the cart throws, the list stays empty and the total shown is 0.
        List<CartItem> cartItems = new ArrayList<>();
        try{
            cartItems = dataManager.getCartItems(place.getPid());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Each line adds count times the price chosen by its priceId; e.g. 2 at 15000 and 1 at
        // 3000 give 33000, then formatted with the place's currency code.
        double total = 0d;
        for (CartItem cartItem : cartItems)
        {
            YummyMenu yummyMenu = cartItem.getYummyMenu();
            double price = yummyMenu.getPrice(cartItem.getPriceId());
            total = total + cartItem.getCount()*price;
        }
        tvPrice.setText(getString(R.string.total_order, ApiUtils.currencyFormat(total, place.getCurrency().getCode())));
    }

    /**
     * AnimationDrawable.start does nothing while the animation is running, so stop comes first to
     * replay it from the first frame on every cart change.
     */
    public void onEventMainThread(CartItem cartItem)
    {
        updateTotalSum();
        cartAnimation.stop();
        cartAnimation.start();
    }

    /**
     * The dialog posts the same filter instance it was given, so this assignment usually keeps the
     * same object; the list then reloads with the new selections.
     */
    public void onEventMainThread(MenuFilter filter){
        this.filter = filter;
        refreshWithProgress();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Recomputed so the total reflects cart changes made while the fragment was not in front.
        updateTotalSum();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.llFilter:
                {
                    CustomDialogFragment dialogFragment = new CustomDialogFragment();
                    // The dialog gets this very filter instance, and categories and types as they
                    // are, which may still be null.
                    dialogFragment.setFilter(filter);
                    dialogFragment.setMenuCategories(categories);
                    dialogFragment.setMenuTypes(menuTypes);
                    dialogFragment.show(getFragmentManager(), "filter");
                }
                break;
            case R.id.llCart:
                {
                    final Intent intent = new Intent(getActivity(), CheckoutViewActivity.class);
                    intent.putExtra("place", place);
                    // Checkout opens with the place; its result is handled in onActivityResult.
                    startActivityForResult(intent, 1111);
                }
                break;
        }
    }

    public MenuFilter getFilter()
    {
        return filter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, is passed on to the host activity, which then
        // finishes.
        if (resultCode == Activity.RESULT_OK){
            getSherlockActivity().setResult(Activity.RESULT_OK);
            getSherlockActivity().finish();
        }
    }


    /**
     * Full-screen filter editor: a category list with a header, and a footer of checkable type
     * chips. Data comes in through the setters, which must be called before show; selections live
     * in their own sets until Apply writes them into the filter.
     */
    public static class CustomDialogFragment extends DialogFragmentHelper implements View.OnClickListener
        {
        private Button btnBack;
        private ListView listView;
        private Button btn_apply;
        private MenuFilter filter;
        private List<MenuCategory> menuCategories;
        private boolean isEnglish;
        private List<MenuType> menuTypes;
        /**
         * Starts empty and is filled in onViewCreated with the filter's types, so the dialog opens
         * showing the current choice.
         */
        private Set<Long> selectedTypes = new TreeSet<>();
        private Set<Long> selectedCategories = new TreeSet<>();

        public void setFilter(MenuFilter filter) {
            this.filter = filter;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
        {
                return inflater.inflate(R.layout.menu_filter, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            // Set here, after the dialog has been created, so the window exists to take the
            // animation.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

            @Override
            public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                isEnglish = "en".equals(PreferenceUtils.getLanguage());
                final LayoutInflater inflater = getLayoutInflater(savedInstanceState);
                btnBack = (Button) view.findViewById(R.id.btnBack);
                btnBack.setOnClickListener(this);
                btn_apply = (Button) view.findViewById(R.id.btn_apply);
                btn_apply.setOnClickListener(this);
                // Category selection starts from a copy of the categories already in the filter,
                // so that Back leaves the filter as it was.
                selectedCategories = new TreeSet<>(filter.getCategories());


                listView = (ListView) view.findViewById(R.id.listView);
                final MenuCategoryListAdapter adapter = new MenuCategoryListAdapter(inflater, menuCategories, getActivity(), selectedCategories);
                View header = inflater.inflate(R.layout.head_view, listView, false);
                View footerView = inflater.inflate(R.layout.menu_type_view, listView, false);
                FlowLayout flowLayout = (FlowLayout) footerView.findViewById(R.id.flowLayout);
                // A null type list is treated as empty, so no chips appear.
                for(final MenuType type : menuTypes != null ? menuTypes : new ArrayList<MenuType>()){
                    final CheckedTextView typeView = (CheckedTextView) inflater.inflate(R.layout.menu_type_item_view, flowLayout, false);
                    typeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chip toggles itself, then its tag, which is the type id set
                            // below, is added to or removed from the selection.
                            typeView.toggle();
                            if(typeView.isChecked()){
                                selectedTypes.add((Long) typeView.getTag());
                            }else{
                                selectedTypes.remove((Long) typeView.getTag());
                            }
                        }
                    });
                    typeView.setText(isEnglish ? type.getName() : type.getName_ru());
                    typeView.setTag(type.getId());
                    // Types already in the filter start checked and selected.
                    if(filter.getTypes().contains(type.getId())){
                        typeView.setChecked(true);
                        selectedTypes.add(type.getId());
                    }
                    flowLayout.addView(typeView);
                }


                // The header and footer are added before setAdapter and are not selectable; the
                // header shifts item positions by one.
                listView.addHeaderView(header, null, false);
                listView.addFooterView(footerView, null, false);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItemAtPosition accounts for the header; the row's checked state
                        // decides whether the category id is added or removed.
                        MenuCategory menuCategory = (MenuCategory) parent.getItemAtPosition(position);
                        CheckableLayout checkableLayout = (CheckableLayout) view;
                        if(checkableLayout.isChecked())
                            selectedCategories.add(menuCategory.getId());
                        else
                            selectedCategories.remove(menuCategory.getId());
                    }
                });
                // Positions include the header, so with one header and three categories i runs 0
                // to 3 and position 0 is the header. Each category already in the filter gets
                // performItemClick on a freshly built row, following the same path as a tap.
                for(int i = 0; i < adapter.getCount() + listView.getHeaderViewsCount(); i++){
                    long id = listView.getAdapter().getItemId(i);
                    if(filter.getCategories().contains(id)){
                        listView.performItemClick(listView.getAdapter().getView(i, null, null), i, listView.getAdapter().getItemId(i));
                    }
                }
            }


            @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState)
        {
                // A titleless dialog with a white background filling the screen; DialogFragment
                // later replaces the root with the view from onCreateView.
                RelativeLayout root = new RelativeLayout(getActivity());
                root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(root);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return dialog;
        }


        @Override
        public void onClick(View v)
        {
                switch (v.getId()){
                    // Back dismisses without writing anything to the filter.
                    case R.id.btnBack:
                        dismiss();
                        break;
                    case R.id.btn_apply:
                        // Apply writes both selections into the filter and posts it; the list
                        // fragment's onEventMainThread(MenuFilter) takes it and reloads.
                        filter.setCategories(selectedCategories);
                        filter.setTypes(selectedTypes);
                        EventBus.getDefault().post(filter);
                        dismiss();
                        break;
                }
        }


        public void setMenuCategories(List<MenuCategory> menuCategories) {
            this.menuCategories = menuCategories;
        }

            public void setMenuTypes(List<MenuType> menuTypes) {
                this.menuTypes = menuTypes;
            }
        }
}
