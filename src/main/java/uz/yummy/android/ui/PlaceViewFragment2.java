/*
 * Shows one place's detail screen: a header with photos, a map, action buttons and contact rows,
 * above a paged list of that place's reviews. The place arrives in the host activity's Intent.
 * When placeLoaded is false, the review pager's page request fetches the full place and its photos
 * again, and the load callback then rebuilds the header once. Review, check-in, photo and bookmark
 * actions run server tasks and post a points event on the EventBus. A saved review, an edited
 * review or an uploaded photo also clears placeLoaded and forces a refresh, so the header is
 * rebuilt. The MapView and the Facebook UiLifecycleHelper need the fragment's lifecycle calls
 * forwarded to them.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.ReviewPager;
import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.core.domain.Offer;
import uz.yummy.android.core.domain.PhotoUpload;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.core.domain.UserCheckIn;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.core.service.ResourcePager;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.ui.reviews.BookmarkTask;
import uz.yummy.android.ui.reviews.CheckInTask;
import uz.yummy.android.ui.reviews.ReviewPollDialog;
import uz.yummy.android.ui.reviews.ReviewViewActivity;
import uz.yummy.android.ui.reviews.UploadPhotoTask;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.ServiceUtils;
import uz.yummy.android.util.ToastUtils;
import uz.yummy.android.widget.OnReviewUpdateListener;
import uz.yummy.android.widget.vip.HorizontalImageScroller;
import uz.yummy.android.widget.vip.PlaceHorizontalImageScrollerAdapter;

/**
 * The header is a separate inflated view that is added to the review list. This fragment listens
 * for clicks on the header buttons and for items of the overflow popup menu.
 */
public class PlaceViewFragment2 extends PagedItemFragment<Review> implements ViewPager.OnPageChangeListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private static final String TAG_LOG = PlaceViewFragment2.class.getSimpleName();
    private TextView tvName, tvTime, tvLocation, tvReviews, tvAddress, tvTopImageCount;
    private RatingBar ratingBar;
    private GoogleMap map;
    private Place place;
    private LinearLayout llOptions;
    private Category category;
    private MapView mapView;
    private View headerView;
    /**
     * Holds the Uri returned by ApiUtils.choosePhoto when the picker opens. uploadPhoto falls back
     * on it when the result Intent carries no Uri.
     */
    private Uri outputFileUri = null;
    private Button btnReview, btnCheckIn, btnPhoto, btnBookmark, btnDelivery, btnMore;
    private View separatorBookmark, separatorPhoto, separatorDelivery;
    /**
     * False until the header has been filled from a freshly fetched place. createPager and
     * onLoadFinished both read it. Setting it to false before forceRefresh makes the next load
     * fetch the place again and rebuild the header.
     */
    private boolean placeLoaded;
    protected DisplayImageOptions options;

    /**
     * One filter is reused for every page request; createIterator overwrites its start and place
     * before each call.
     */
    ListingFilter listingFilter = new ListingFilter();
    private PlaceHorizontalImageScrollerAdapter imageScrollerAdapter;
    private LinearLayout llReviewsCount, llPhotosCount, llMap;
    private TextView tvReviewsCount, tvPhotosCount;
    private TextView tvTimeTitle;
    /**
     * Kept so onEventMainThread(Review) can find and patch list items in place.
     */
    private PlaceReviewListAdapter reviewListAdapter;

    private uz.yummy.android.widget.ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    @Inject
    PublicService publicService;

    @Inject
    DataManager dataManager;
    private HorizontalImageScroller imageScroller;

    /**
     * Forwards lifecycle and activity results to the Facebook SDK, so a share dialog's outcome
     * reaches dialogCallback.
     */
    private UiLifecycleHelper uiHelper;

    // Facebook
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            Log.d(TAG_LOG, String.format("Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            checkInPlace();
        }
    };
    /**
     * Session changes are only logged, through onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected int getErrorMessage(final Exception exception) {
        return R.string.error;
    }

    @Override
    protected SingleTypeAdapter<Review> createAdapter(final List<Review> items) {
        // The adapter is stored in a field as well as returned, because EventBus updates need to
        // reach it later.
        reviewListAdapter = new PlaceReviewListAdapter(getLayoutInflater(null), items, getActivity());
        return reviewListAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The header is inflated here rather than in onViewCreated because MapView.onCreate must
        // run with the saved map state before getMap is called.
        headerView = inflater.inflate(R.layout.place_view_header, null);
        mapView = (MapView) headerView.findViewById(R.id.mapView);
        // Reads back the sub-bundle that onSaveInstanceState stores under "mapViewSaveState"; on a
        // first launch the map starts with no state.
        mapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null);
        // getMap can return null, for example when the maps service is not ready. Every later map
        // step checks for null and is skipped in that case.
        map = mapView.getMap();

        if (map != null) {
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setMyLocationEnabled(false);
            // Initializes the maps factories that handleViewIntent later uses for the marker icon
            // and the camera update.
            MapsInitializer.initialize(getActivity());

            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(false);
        }
        // The returned view is the list built by the superclass; headerView is attached to it
        // later, in configureList.
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with the unregister call in onDestroyView, so events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);

        // Config Action Bar
        final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);

        // The custom action bar view replaces the standard title and home areas. It carries its
        // own share and back buttons, and its title stays hidden.
        View customNav = getLayoutInflater(savedInstanceState).inflate(R.layout.place_action_bar_view, null);
        ImageButton btnShare = (ImageButton) customNav.findViewById(R.id.llShare);
        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });
        TextView tvTitle = (TextView) customNav.findViewById(R.id.tvTitle);

        ViewUtils.setGone(tvTitle, true);
        ImageButton btnBack = (ImageButton) customNav.findViewById(R.id.ibtnCancel);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the whole host activity instead of popping this fragment.
                getSherlockActivity().finish();
            }
        });
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customNav, lp);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.place)
                .showImageOnFail(R.drawable.place)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The finder searches headerView, not the fragment's root view, because every field below
        // lives in the header.
        finder = new ViewFinder(headerView);

        imageScroller = finder.find(R.id.images);
        tvName = finder.find(R.id.tvName);
        tvTime = finder.find(R.id.tvTime);
        tvLocation = finder.find(R.id.tvLocation);
        ratingBar = finder.find(R.id.ratingBar);
        tvReviews = finder.find(R.id.tvReviews);
        btnReview = finder.find(R.id.btnReview);
        btnReview.setOnClickListener(this);
        btnCheckIn = finder.find(R.id.btnCheckIn);
        btnCheckIn.setOnClickListener(this);
        btnPhoto = finder.find(R.id.btnPhoto);
        btnPhoto.setOnClickListener(this);

        btnBookmark = finder.find(R.id.btnBookmark);
        btnBookmark.setOnClickListener(this);

        btnDelivery = finder.find(R.id.btnDelivery);
        btnDelivery.setOnClickListener(this);

        btnMore = finder.find(R.id.btnMore);
        btnMore.setOnClickListener(this);

        separatorDelivery = finder.find(R.id.separatorDelivery);
        separatorBookmark = finder.find(R.id.separatorBookmark);
        separatorPhoto = finder.find(R.id.separatorPhoto);

        ImageButton btnDirection = finder.find(R.id.btnDirection);
        btnDirection.setOnClickListener(this);


        viewPager = finder.find(R.id.pager);
        pageIndicator = finder.find(R.id.pagerIndicator);

        tvTopImageCount = finder.find(R.id.tvTopImageCount);

        // Finds the same MapView that onCreateView already stored.
        mapView = finder.find(R.id.mapView);
        tvAddress = finder.find(R.id.tvAddress);
        llOptions = finder.find(R.id.llOptions);
        llReviewsCount = finder.find(R.id.llReviewsCount);
        llPhotosCount = finder.find(R.id.llPhotosCount);
        tvReviewsCount = finder.find(R.id.tvReviewsCount);
        tvPhotosCount = finder.find(R.id.tvPhotosCount);
        llMap = finder.find(R.id.llMap);
        TextView tvPhotos = finder.find(R.id.tvPhotos);
        TextView tvReviewCountTitle = finder.find(R.id.tvReviewCountTitle);
        tvTimeTitle = finder.find(R.id.tvTimeTitle);

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", tvTimeTitle, tvTime, tvName);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", tvReviews, tvLocation, tvTopImageCount, tvAddress);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Light.otf", tvPhotos, tvPhotosCount, tvReviewCountTitle, tvReviewsCount);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", btnBookmark, btnCheckIn, btnPhoto, btnReview);

        ApiUtils.hideKeyboard(tvName);
        // The helper must be created and given onCreate here, before onResume, onPause and the
        // other forwarding methods use it.
        uiHelper = new UiLifecycleHelper(getActivity(), callback);
        uiHelper.onCreate(savedInstanceState);
        llMap.setOnClickListener(this);
        // A long press opens the review dialog with index 1 instead of the 0 that a normal click
        // passes.
        btnReview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                createReviewView(1);
                return true;
            }
        });
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);

        // The header goes on top of the review rows and stays invisible until onLoadFinished has
        // filled it with place data.
        getListAdapter().addHeader(headerView);
        ViewUtils.setInvisible(headerView, true);

        show(listView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both extras come from the host activity's Intent; category is optional and is only
        // passed on to the map screen.
        place = (Place) getSherlockActivity().getIntent().getSerializableExtra("place");
        category = (Category) getSherlockActivity().getIntent().getSerializableExtra("category");
        // Without a place the screen cannot load, so it shows an error toast, sends the user home
        // and finishes the activity.
        if (this.place == null) {
            ToastUtils.show(getActivity(), getErrorMessage());
            ((DialogFragmentActivity) getSherlockActivity()).goHome();
            activity.finish();
        }
    }

    /**
     * Builds plain text with the name, a maps link built from the coordinates, the description and
     * the place's web page built from its alias, one per line. The user then picks a sending app
     * from a chooser.
     */
    private void share() {

        String result = "";
        result += place.getName() + "\n";
        result += "http://maps.google.com/?q=" + place.getLatitude() + "," + place.getLongitude() + "\n";
        result += place.getDescription() + "\n";
        result += "http://places.example/place/" + place.getAlias() + ".html\n";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, result);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * Fills every header view from place. It runs once per load cycle from onLoadFinished, so
     * every view is set or hidden explicitly on each run. Nothing is done when place is null.
     */
    private void handleViewIntent() {
        if (place != null) {
            Resources res = getResources();

            // Each action button shows a gift icon when the place offers a reward for that action.
            // A successful action later resets the button to its plain icon.
            if (place.getGiftForReview()) {
                btnReview.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.place_icon_review_gift), null, null);
            } else {
                btnReview.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.place_icon_review), null, null);
            }
            if (place.getGiftForBookmark()) {
                btnBookmark.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.place_icon_bookmark_gift), null, null);
            } else {
                btnBookmark.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.place_icon_bookmark), null, null);
            }
            if (place.getGiftForCheckIn()) {
                btnCheckIn.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.place_icon_checkin_gift), null, null);
            } else {
                btnCheckIn.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.place_icon_checkin), null, null);
            }
            if (place.getGiftForPhotoUpload()) {
                btnPhoto.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.place_icon_photo_gift), null, null);
            } else {
                btnPhoto.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.place_icon_photo), null, null);
            }

            // Delivery places show the delivery button, its separator and the More button, and
            // hide bookmark and photo. Those two actions then move into the More popup menu. Other
            // places hide delivery, its separator, the bookmark separator and More.
            if (place.getDelivery()) {
                ViewUtils.setGone(btnDelivery, false);
                ViewUtils.setGone(separatorDelivery, false);
                ViewUtils.setGone(btnMore, false);

                ViewUtils.setGone(separatorBookmark, true);
                ViewUtils.setGone(separatorPhoto, true);
                ViewUtils.setGone(btnBookmark, true);
                ViewUtils.setGone(btnPhoto, true);
            } else {
                ViewUtils.setGone(btnDelivery, true);
                ViewUtils.setGone(separatorDelivery, true);
                ViewUtils.setGone(separatorBookmark, true);
                ViewUtils.setGone(btnMore, true);
            }

            tvName.setText(place.getName());

            tvTime.setText(place.getOpeningHrs());
            // Opening hours and their title are shown or hidden together, depending on whether any
            // hours text exists.
            if (TextUtils.isEmpty(place.getOpeningHrs())) {
                ViewUtils.setGone(tvTime, true);
                ViewUtils.setGone(tvTimeTitle, true);
            } else {
                ViewUtils.setGone(tvTime, false);
                ViewUtils.setGone(tvTimeTitle, false);
            }

            ratingBar.setRating(new Float(place.getAvgRating()));
            tvLocation.setText(place.getDescription());
            if (TextUtils.isEmpty(place.getDescription())) {
                ViewUtils.setGone(tvLocation, true);
            } else {
                ViewUtils.setGone(tvLocation, false);
            }

            if (!TextUtils.isEmpty(place.getFullAddress())) {
                tvAddress.setText(place.getFullAddress());
            } else {
                ViewUtils.setGone(tvAddress, true);
            }
            tvReviews.setText(getString(R.string.reviews_count, place.getReviews()));

            // Map
            if (this.map != null) {

                // Drops the pin on the place and zooms to level 16 around it.
                LatLng latlng = new LatLng(place.getLatitude(), place.getLongitude());
                map.addMarker(new MarkerOptions()
                                .position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                );
                CameraUpdate cameraUpdate = CameraUpdateFactory
                        .newLatLngZoom(latlng, 16);
                map.animateCamera(cameraUpdate);

                // Replace the live map with a static snapshot once it has rendered
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // Once the map has rendered, a snapshot bitmap becomes the background of
                        // llMap and the live MapView is hidden. Clicks on llMap still open the
                        // full map screen.
                        map.snapshot(new GoogleMap.SnapshotReadyCallback() {
                            @Override
                            public void onSnapshotReady(Bitmap bitmap) {
                                // An empty snapshot is ignored, which leaves the live map visible.
                                if (bitmap.getHeight() < 1)
                                    return;

                                // setBackground exists only from API 16; older devices use the
                                // deprecated setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= 16)
                                    llMap.setBackground(new BitmapDrawable(getResources(), bitmap));
                                else
                                    llMap.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

                                ViewUtils.setGone(mapView, true);
                            }
                        });
                    }
                });
            }

            // The rows are cleared first so that rebuilding the header after a refresh does not
            // duplicate them.
            llOptions.removeAllViews();

            final LayoutInflater inflater = getLayoutInflater(null);
            View optionView;

            // Option rows are added in a fixed order: about, one row per offer, phone, email,
            // website, then either the menu or the poster row.
            if (!TextUtils.isEmpty(place.getAbout())) {
                optionView = inflater.inflate(R.layout.option_item_view, llOptions, false);
                ImageView image = (ImageView) optionView.findViewById(R.id.image);
                TextView textView = (TextView) optionView.findViewById(R.id.tvMenu);
                image.setImageResource(R.drawable.detail_menu_about);
                textView.setText(getString(R.string.about_the_site));
                llOptions.addView(optionView);
                optionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getSherlockActivity(), PlaceAboutActivity.class);
                        intent.putExtra("about", place.getAbout());
                        startActivity(intent);
                    }
                });
            }

            // Each offer gets its own row. The loop variable is final so the click listener can
            // open that offer.
            for (final Offer offer : place.getOffers()) {

                optionView = inflater.inflate(R.layout.option_item_view, llOptions, false);
                ImageView image = (ImageView) optionView.findViewById(R.id.image);
                TextView textView = (TextView) optionView.findViewById(R.id.tvMenu);
                TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView);
                textView.setTextColor(getResources().getColor(R.color.menu_offer_text));
                image.setImageResource(R.drawable.detail_menu_offer);
                textView.setText(getString(R.string.new_offer) + ": " + offer.getName());
                llOptions.addView(optionView);
                optionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getSherlockActivity(), OfferViewActivity.class);
                        intent.putExtra("offer", offer);
                        startActivity(intent);
                    }
                });
            }

            if (!TextUtils.isEmpty(place.getPhone())) {
                optionView = inflater.inflate(R.layout.option_item_view, llOptions, false);
                ImageView image = (ImageView) optionView.findViewById(R.id.image);
                TextView textView = (TextView) optionView.findViewById(R.id.tvMenu);
                TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView);
                image.setImageResource(R.drawable.detail_menu_phone);
                textView.setText(getString(R.string.option_call) + place.getPhone());
                llOptions.addView(optionView);
                optionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            String numb = "tel:" + place.getPhone();
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call. Any failure to start it is only printed.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(numb));
                            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (!TextUtils.isEmpty(place.getEmail())) {
                optionView = inflater.inflate(R.layout.option_item_view, llOptions, false);
                ImageView image = (ImageView) optionView.findViewById(R.id.image);
                TextView textView = (TextView) optionView.findViewById(R.id.tvMenu);
                TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView);
                image.setImageResource(R.drawable.detail_menu_email);
                textView.setText(place.getEmail());
                llOptions.addView(optionView);
                optionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_EMAIL,
                                new String[]{place.getEmail()});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                getString(R.string.email_subject));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(sendIntent,
                                getString(R.string.email_send)));

                    }
                });
            }
            if (!TextUtils.isEmpty(place.getWebsite())) {
                optionView = inflater.inflate(R.layout.option_item_view, llOptions, false);
                ImageView image = (ImageView) optionView.findViewById(R.id.image);
                TextView textView = (TextView) optionView.findViewById(R.id.tvMenu);
                TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView);
                image.setImageResource(R.drawable.detail_menu_web);
                textView.setText(place.getWebsite());
                llOptions.addView(optionView);
                optionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        String u = place.getWebsite();
                        if (!u.contains("http")) {
                            u = "http://" + u;
                        }
                        browserIntent.setData(Uri.parse(u));
                        startActivity(browserIntent);
                    }
                });
            }

            // The menu row appears only for restaurant-category places without delivery, since
            // delivery places reach the same menu screen through btnDelivery. Movie and theatre
            // places get a poster row instead.
            if (!(place.getDelivery()) && "CAFFEE_RESTAURANTS".equals(place.getCategory())) {
                optionView = inflater.inflate(R.layout.option_item_view, llOptions, false);
                ImageView image = (ImageView) optionView.findViewById(R.id.image);
                TextView textView = (TextView) optionView.findViewById(R.id.tvMenu);
                TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView);

                View divider = optionView.findViewById(R.id.optionDivider);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
                // This row is always the last one, so its divider is pulled to the left edge.
                params.leftMargin = 0;
                divider.setLayoutParams(params);

                image.setImageResource(R.drawable.detail_menu_menu);
                textView.setText(R.string.menu);
                llOptions.addView(optionView);

                optionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getSherlockActivity(), YummyMenuListActivity.class);
                        intent.putExtra("place", place);
                        startActivity(intent);
                    }
                });

            } else if ("MOVIES_THEATRES".equals(place.getCategory())) {
                optionView = inflater.inflate(R.layout.option_item_view, llOptions, false);
                ImageView image = (ImageView) optionView.findViewById(R.id.image);
                TextView textView = (TextView) optionView.findViewById(R.id.tvMenu);
                TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView);
                image.setImageResource(R.drawable.detail_menu_menu);
                textView.setText(R.string.poster);

                View divider = optionView.findViewById(R.id.optionDivider);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
                params.leftMargin = 0;
                divider.setLayoutParams(params);
                llOptions.addView(optionView);

                optionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getSherlockActivity(), PosterListActivity.class);
                        intent.putExtra("place", place);
                        startActivity(intent);
                    }
                });

            }
            // With no photos, the photo count row and the thumbnail strip are hidden. The top
            // pager still gets a placeholder image from drawImages.
            if (place.getImages().isEmpty()) {
                ViewUtils.setGone(llPhotosCount, true);
                ViewUtils.setGone(imageScroller, true);
            } else {
                ViewUtils.setGone(llPhotosCount, false);
                ViewUtils.setGone(imageScroller, false);
                tvPhotosCount.setText("" + place.getImages().size());

                imageScrollerAdapter = new PlaceHorizontalImageScrollerAdapter(getActivity(), place.getImages());

                int displayWidth = ServiceUtils.getDisplayWidth(llPhotosCount);
                // Thumbnails are square and sized so that four and a half fit across the display.
                // For a width of 1080 px, each is 1080 / 4.5 = 240 px.
                int itemWidth = (int) (displayWidth / 4.5);

                imageScrollerAdapter.setLayoutHeight(itemWidth);
                imageScrollerAdapter.setLayoutWidth(itemWidth);

                imageScroller.setAdapter(imageScrollerAdapter);
                imageScroller.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the full-screen viewer at the tapped thumbnail's index.
                        Intent intent = new Intent(getSherlockActivity(), ImageViewActivity.class);
                        intent.putExtra("place", place);
                        intent.putExtra("image_index", position);
                        startActivity(intent);
                    }
                });

            }
            // The review count comes from the pager's total, not from the place object, and the
            // row is hidden when that total is zero.
            ViewUtils.setGone(llReviewsCount, pager.getTotal() == 0);
            tvReviewsCount.setText("" + pager.getTotal());

            drawImages(place.getImages());
        }
    }

    /**
     * Fills the top image pager. The count label shows every photo, but the pager holds at most
     * the first six. With 9 photos, the label reads 9 and the pager has 6 pages. The dot indicator
     * is shown only when there is more than one image.
     */
    private void drawImages(List<String> photos) {

        if (photos.isEmpty()) {
            // An empty list gets one placeholder entry, so the pager always has a page and the
            // count label reads 1.
            photos.add("drawable://2130837801");
        }
        if (photos.size() > 1) {
            ViewUtils.setGone(pageIndicator, false);
        }
        tvTopImageCount.setText("" + photos.size());
        List<String> newImages = new ArrayList<String>();

        // Only the first six images go into the top pager
        for (int i = 0; i < photos.size(); i++) {
            if (i < 6)
                newImages.add(photos.get(i));
        }
        viewPager.setAdapter(new ImagePagerAdapter(getFragmentManager(), newImages));

        pageIndicator.setCentered(true);

        pageIndicator.setPageColor(getResources().getColor(R.color.page_indicator));
        pageIndicator.setStrokeColor(getResources().getColor(R.color.transparent));
        pageIndicator.setFillColor(getResources().getColor(R.color.white));
        pageIndicator.setViewPager(viewPager);

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Review item = (Review) l.getItemAtPosition(position);
        // Items flagged as review questions are not opened. Other reviews open for viewing, and a
        // RESULT_OK from that screen triggers a full reload in onActivityResult.
        if (!item.isReviewQuestions()) {

            Intent intent = new Intent(getSherlockActivity(), ReviewViewActivity.class);
            intent.putExtra("review", item);
            intent.putExtra("from_detail", true);
            startActivityForResult(intent, Constants.Extra.REQUEST_REVIEW_EDIT);
        }
    }

    @Override
    protected ResourcePager<Review> createPager() {
        return new ReviewPager() {
            @Override
            public PageIterator<Review> createIterator(long page) throws Exception {
                // The first page request of each load cycle fetches the full place by its pid and
                // then loads its photo list. Later pages of the same cycle skip both calls.
                if (!placeLoaded) {
                    String image = null;
                    if (place != null) {
                        // The image URL from the Intent's place is kept and put back on the
                        // fetched place if it was not empty. The fetched place keeps its own URL
                        // otherwise.
                        image = place.getImgUrl();
                        place = publicService.getPlace(place.getPid());
                    }
                    if (!TextUtils.isEmpty(image)) {
                        place.setImgUrl(image);
                    }


                    List<String> images = publicService.getPlacePhotos(place);

                    place.setImages(images);
                }
                // The requested page number is used as the filter's start value.
                listingFilter.setStart(page);
                listingFilter.setPlace(place.getPid());

                return publicService.getReviews(listingFilter);
            }
        };
    }

    @Override
    public void onLoadFinished(final Loader<List<Review>> loader, final List<Review> response) {
        // Only when the fragment is usable: the first result of a load cycle fills the header and
        // makes it visible, then the superclass binds the review list.
        if (isUsable()) {
            if (!placeLoaded) {
                placeLoaded = true;
                handleViewIntent();

                ViewUtils.setInvisible(headerView, false);

            }
            super.onLoadFinished(loader, response);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved review edit triggers a full reload, and a picked photo is uploaded. Every other
        // result goes to the Facebook helper, which completes pending share dialogs.
        if (requestCode == Constants.Extra.REQUEST_REVIEW_EDIT && resultCode == Activity.RESULT_OK) {
            placeLoaded = false;
            forceRefresh();
        } else if (requestCode == Constants.Extra.REQUEST_SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            uploadPhoto(data);
        } else {
            uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
        }
    }

    private int getErrorMessage() {
        return R.string.error_place_load;
    }

    /**
     * EventBus calls this on the main thread for each posted Review. The first list item with the
     * same id gets the event's like and dislike counts, the list redraws and the search stops.
     */
    public void onEventMainThread(Review event) {

        if (event != null && reviewListAdapter != null) {
            int count = reviewListAdapter.getCount();
            for (int i = 0; i < count; i++) {
                Review item = reviewListAdapter.getItem(i);
                if (event.getId().equals(item.getId())) {
                    item.setDislikes(event.getDislikes());
                    item.setLikes(event.getLikes());
                    reviewListAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * String events, including the Constants.EVENT_POINTS posts sent by this fragment, arrive here
     * while it is registered and are ignored.
     */
    public void onEventMainThread(final String event) {
        return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMap:
                Intent intent = new Intent(getSherlockActivity(), MapLocationActivity.class);
                intent.putExtra("place", place);
                // Category is passed only when the Intent supplied one.
                if (category != null)
                    intent.putExtra("category", category);
                startActivity(intent);
                break;
            case R.id.btnReview:
                createReviewView(0);
                break;
            case R.id.btnCheckIn:

                facebookAction();
                break;
            case R.id.btnPhoto:
                // The returned Uri is kept because some pickers, such as a camera, return no Uri
                // in the result Intent.
                outputFileUri = ApiUtils.choosePhoto(this);
                break;
            case R.id.btnDirection:
                ApiUtils.openMapDirectionView(getSherlockActivity(), place);
                break;
            case R.id.btnBookmark:
                bookmarkPlace();
                break;
            case R.id.btnDelivery:
                // The intent variable declared in the llMap case is reused here, since all switch
                // cases share one scope.
                intent = new Intent(getSherlockActivity(), YummyMenuListActivity.class);
                intent.putExtra("place", place);
                startActivity(intent);
                break;
            case R.id.btnMore:
                showMenu(btnMore);
                break;

            default:
                break;
        }
    }

    /**
     * The popup holds the photo and bookmark actions, which handleViewIntent hides from the button
     * row for delivery places.
     */
    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(getSherlockActivity(), v);
        popup.setOnMenuItemClickListener(this);
        popup.getMenuInflater().inflate(R.menu.place_menu, popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {
            case R.id.item_photo:
                outputFileUri = ApiUtils.choosePhoto(this);
                break;
            case R.id.item_bookmark:
                bookmarkPlace();
                break;
            default:
                // Returning false for unknown items lets the menu system handle them elsewhere.
                success = false;
                break;
        }
        return success;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map's state goes into its own bundle, seeded with a copy of outState, and is stored
        // under the key that onCreateView reads back.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // MapView needs each of these lifecycle calls forwarded from the fragment, along with
        // onCreate, onSaveInstanceState, onDestroy and onLowMemory.
        mapView.onPause();
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
        uiHelper.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        uiHelper.onDestroy();
        // The header's drawables are released again here. This call also runs in onDestroyView,
        // before this point.
        nullViewDrawablesRecursive(headerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        nullViewDrawablesRecursive(headerView);

        // Matches the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Bookmarks the place on the server. On success, it posts a points event, resets the bookmark
     * icon to its plain version, and shows the bonus dialog for a positive bonus or a toast
     * otherwise. Failures show an error toast.
     */
    private void bookmarkPlace() {
        BookmarkItem item = new BookmarkItem();
        item.setPlace(place);
        item.setBookmark(true);

        BookmarkTask task = new BookmarkTask(getSherlockActivity(), item) {
            @Override
            protected void onSuccess(ResponseResult response) throws Exception {
                super.onSuccess(response);

                EventBus.getDefault().post(Constants.EVENT_POINTS);

                btnBookmark.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.place_icon_bookmark), null, null);

                if (response.getBonus() > 0) {
                    ApiUtils.showSuccessPointsDialog(getSherlockActivity(), response);
                } else {
                    ToastUtils.show(getSherlockActivity(), R.string.message_add_bookmark_success);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtils.show(getSherlockActivity(), R.string.error_add_bookmark);
            }
        };
        task.update();
    }


    /**
     * Records a check-in for the place. It is called only after a Facebook share completes, either
     * from dialogCallback or from the feed dialog's listener. Success resets the icon and posts a
     * points event. A positive bonus shows a dialog; otherwise no message is shown.
     */
    private void checkInPlace() {
        UserCheckIn checkIn = new UserCheckIn();
        checkIn.setPlace(place.getPid());
        CheckInTask task = new CheckInTask(getSherlockActivity(), checkIn) {
            @Override
            protected void onSuccess(final ResponseResult response) throws Exception {
                super.onSuccess(response);
                btnCheckIn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.place_icon_checkin), null, null);
                EventBus.getDefault().post(Constants.EVENT_POINTS);

                if (response.getBonus() > 0) {
                    ApiUtils.showSuccessPointsDialog(getSherlockActivity(), response);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
            }
        };
        task.update();
    }

    /**
     * A result Intent carries the picked image's Uri; without one (no Intent, or a camera that
     * gives no Uri back), the image is read from outputFileUri, which was set when the picker was
     * opened. If neither gives a file, nothing is uploaded.
     */
    private void uploadPhoto(Intent data) {
        File file = null;
        if (data != null && data.getData() != null) {
            Uri selectedImageUri = data.getData();
            file = ApiUtils.getFileFromMediaUri(getSherlockActivity(), selectedImageUri);
        } else if (outputFileUri != null) {
            try {
                URI uri = new URI(outputFileUri.toString());
                file = new File(uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (file != null) {
            PhotoUpload photoUpload = new PhotoUpload();
            photoUpload.setPlace(place.getPid());
            photoUpload.setFile(file);

            // This copy exists because file is reassigned above, so the anonymous task below
            // cannot capture it directly.
            final File finalFile = file;
            UploadPhotoTask task = new UploadPhotoTask(getSherlockActivity(), photoUpload) {
                @Override
                protected void onSuccess(final ResponseResult response) throws Exception {
                    super.onSuccess(response);

                    // A null response counts as a failed upload. Otherwise the place is reloaded
                    // so the new photo appears in the header after the place is fetched again.
                    if (response == null) {
                        ToastUtils.show(getSherlockActivity(), R.string.error_add_photo);
                    } else {

                        btnPhoto.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.place_icon_photo), null, null);
                        EventBus.getDefault().post(Constants.EVENT_POINTS);
                        placeLoaded = false;
                        forceRefresh();
                        // When there is a bonus, ApiUtils.instagramAction runs only after the
                        // points dialog is dismissed; without a bonus it runs right after the
                        // toast.
                        if (response.getBonus() > 0) {
                            Dialog dialog = ApiUtils.showSuccessPointsDialog(getSherlockActivity(), response);

                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(final DialogInterface dialogInterface) {
                                    ApiUtils.instagramAction(getSherlockActivity(), finalFile, place);
                                }
                            });
                        } else {
                            ToastUtils.show(getSherlockActivity(), getString(R.string.message_photo_added_successfully));
                            ApiUtils.instagramAction(getSherlockActivity(), finalFile, place);
                        }
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    ToastUtils.show(getSherlockActivity(), R.string.error_add_photo);
                }
            };
            task.upload();
        }
    }

    public Place getPlace() {
        return place;
    }

    // Facebook
    private void facebookAction() {

        if (ApiUtils.canShare(getSherlockActivity())) {
            String pictureUrl = ApiUtils.getPlaceImageUrl(place);
            // Publish the post using the Share Dialog
            FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(getActivity())
                    .setName(getString(R.string.checked_in, place.getName()))
                    .setLink("http://places.example/place/" + place.getAlias() + ".html");
            // The description is taken, in order of preference, from the HTML of about converted
            // to text, then the description, then the name. If all three are empty, none is set.
            if (!TextUtils.isEmpty(place.getAbout())) {
                builder.setDescription(Html.fromHtml(place.getAbout()).toString());
            } else if (!TextUtils.isEmpty(place.getDescription())) {
                builder.setDescription(Html.fromHtml(place.getDescription()).toString());
            } else if (!TextUtils.isEmpty(place.getName()))
                builder.setDescription(place.getName());
            // A fixed default image URL is used when the place has no picture URL.
            if (!TextUtils.isEmpty(pictureUrl)) {
                builder.setPicture(pictureUrl);
            } else {
                builder.setPicture("https://images.example/static/no-image.png");
            }

            FacebookDialog shareDialog = builder.build();
            uiHelper.trackPendingDialogCall(shareDialog.present());

        } else {
            publishFeedDialog();
        }
    }

    /**
     * Builds the same name, link, description and picture parameters as facebookAction for the web
     * feed dialog, using the active Facebook session.
     */
    private void publishFeedDialog() {
        String pictureUrl = ApiUtils.getPlaceImageUrl(place);
        Bundle params = new Bundle();
        params.putString("name", getString(R.string.checked_in, place.getName()));
        params.putString("link", "http://places.example/place/" + place.getAlias() + ".html");
        if (!TextUtils.isEmpty(place.getAbout())) {
            params.putString("description", Html.fromHtml(place.getAbout()).toString());
        } else if (!TextUtils.isEmpty(place.getDescription())) {
            params.putString("description", Html.fromHtml(place.getDescription()).toString());
        } else if (!TextUtils.isEmpty(place.getName()))
            params.putString("description", place.getName());
        if (!TextUtils.isEmpty(pictureUrl)) {
            params.putString("picture", pictureUrl);
        } else {
            params.putString("picture", "https://images.example/static/no-image.png");
        }

        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(getActivity(),
                        Session.getActiveSession(),
                        params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values,
                                   FacebookException error) {
                if (error == null) {
                    // A post id means the story was published
                    final String postId = values.getString("post_id");
                    // A post id in the result means the story was published; only then is the
                    // check-in recorded. Cancelling or an error records nothing.
                    if (postId != null) {
                        checkInPlace();
                    }
                }
            }

        }).build();
        feedDialog.show();
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            Log.d(TAG_LOG, "Logged in...");
        } else if (state.isClosed()) {
            Log.d(TAG_LOG, "Logged out...");
        }
    }

    /**
     * Opens the review poll dialog at the given starting index: 0 from a click, 1 from a long
     * press. A completed review resets the icon, shows any non-zero bonus and reloads the place.
     */
    private void createReviewView(int currentItem) {
        ReviewPollDialog reviewDialog = new ReviewPollDialog(getSherlockActivity(), publicService, new OnReviewUpdateListener() {
            @Override
            public void onUpdate(ResponseResult result) {
                btnReview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.place_icon_review), null, null);
                showSuccessPointsDialog(result);
                placeLoaded = false;
                forceRefresh();
            }
        }, place, currentItem);
        reviewDialog.show();
    }

    private void showSuccessPointsDialog(ResponseResult result) {
        // Any non-zero bonus shows the dialog here, while the bookmark, check-in and photo paths
        // require a positive bonus.
        if (result.getBonus() != 0) {
            ApiUtils.showSuccessPointsDialog(getSherlockActivity(), result);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Keeps the dot indicator in step with the selected image page.
        pageIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Supplies one PhotoViewFragment per image URL for the top pager, in list order.
     */
    private class ImagePagerAdapter extends FixedFragmentStatePagerAdapter {

        private List<String> images;

        ImagePagerAdapter(final FragmentManager fm, final List<String> images) {
            super(fm);
            this.images = images;
        }

        @Override
        public int getCount() {
            return this.images.size();
        }


        @Override
        public Fragment getItem(final int position) {
            return PhotoViewFragment.newInstance(this.images.get(position));
        }
    }

    /**
     * Clears drawables depth-first, children before their parent. Casting a plain view to
     * ViewGroup throws, and the empty catch turns that into the leaf case, so leaves go straight
     * to nullViewDrawable.
     */
    private void nullViewDrawablesRecursive(View view) {
        if (view != null) {
            try {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = viewGroup.getChildAt(index);
                    nullViewDrawablesRecursive(child);
                }
            } catch (Exception e) {

            }
            nullViewDrawable(view);
        }
    }

    /**
     * Every view loses its background. The ImageView cast throws for any other view type and is
     * caught, so only ImageViews also lose their image drawable.
     */
    private void nullViewDrawable(View view) {
        try {
            view.setBackgroundDrawable(null);
        } catch (Exception e) {

        }
        try {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        } catch (Exception e) {

        }
    }
}
