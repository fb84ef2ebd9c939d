/*
 * Lets the user describe and submit a new place. Categories load in the background, a subcategory
 * is picked from a dialog, and a point is chosen by the map's first own-location fix or by a tap
 * or long press. Each chosen point goes through populateAddress, which stores it in latLng and
 * starts a lookup that later fills mapLocation and retitles the map's single marker. createPlace
 * checks the form and sends a Place with CreatePlaceTask. The map is built in onCreateView, and
 * the location client connects in onResume and disconnects in onPause.
 */
package uz.yummy.android.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import roboguice.util.SafeAsyncTask;

import uz.yummy.android.R;
import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.YummyAddress;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.ui.reviews.CreatePlaceTask;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.ToastUtils;
import uz.yummy.android.widget.YummyMapView;

public class PlaceAddFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<Category>>,
        View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener {

    /**
     * Shared by all instances and passed to requestLocationUpdates in onConnected; it asks for
     * high-accuracy fixes about every 5000 ms.
     */
    private static final LocationRequest REQUEST = LocationRequest.create().setInterval(5000).
            setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    /**
     * Created on the first onResume and reused after that; it connects on each resume and
     * disconnects on each pause.
     */
    private LocationClient mLocationClient;
    private TextView spCategory;
    private EditText etPhone;
    private EditText etAbout;
    private EditText etName;
    private EditText etEmail;
    private EditText etWorkTime;
    private GoogleMap map;
    /**
     * The chosen point, written only by populateAddress; it is null until a fix or a tap, and
     * createPlace refuses to submit while it is null.
     */
    private LatLng latLng;
    private View fullContent;
    private ProgressBar progressBar;
    private Button tvHideMore;
    private LinearLayout llPanel;
    /**
     * True until the first own-location fix or a tap on the map has chosen the location.
     */
    private boolean firstTime = true;
    @Inject
    PublicService publicService;
    @Inject
    DataManager dataManager;
    private AlertDialog alertDialog;
    private List<Category> categories = new ArrayList<Category>();
    /**
     * The category picked in the dialog; while it is null, createPlace refuses to submit.
     */
    private Category category;
    private YummyMapView mapView;
    /**
     * The first fix adds to an empty list and a tap clears the list before adding, so it holds at
     * most one marker, the one the address lookup retitles.
     */
    private List<Marker> markers;
    /**
     * Address of the chosen point; reset to null when a new point is chosen and set only when that
     * point's lookup returns at least one result.
     */
    private YummyAddress mapLocation;
    /**
     * The address lookup of the last chosen point.
     */
    private SafeAsyncTask<List<Address>> geocoding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.place_add_fragment_view, null);
        // The list must exist before any map callback below can add a marker to it.
        markers = new ArrayList<Marker>();
        mapView = (YummyMapView) v.findViewById(R.id.mapView);
        mapView.setView((ScrollView) v.findViewById(R.id.scrollView));
        // The map view needs the lifecycle calls forwarded: onCreate here, onResume, onPause,
        // onDestroy and onLowMemory below.
        mapView.onCreate(savedInstanceState);
        // getMap can return null; then no listeners are set and no point can be chosen on the map.
        map = mapView.getMap();
        if (map != null) {
            map.setMyLocationEnabled(true);
            map.setOnMapLongClickListener(this);
            map.setOnMapClickListener(this);
            map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    // Only the first fix is used, and only before a tap; later fixes leave the
                    // marker and the selection as they are.
                    if (firstTime) {
                        firstTime = false;
                        // populateAddress also stores the position as the selected one
                        String title = populateAddress(myLocation);
                        // The marker is added only after populateAddress returns, so it is the
                        // last one in the list when the lookup retitles it; with no tap yet the
                        // list is empty here.
                        markers.add(map.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(title)));
                        // Zoom 12 gives a wider view around the user than the zoom 15 used for a
                        // tap.
                        CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(
                                latLng, 12);
                        map.animateCamera(yourLocation);
                    }
                }
            });
            // Initializes the maps classes, such as CameraUpdateFactory, that the callbacks above
            // use once they fire; it is skipped when there is no map.
            MapsInitializer.initialize(getActivity());
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the action bar content with a custom view holding the title and a cancel
        // button, which onClick handles by finishing the activity.
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View customNav = getLayoutInflater(savedInstanceState).inflate(R.layout.add_place_action_bar_view,
                null);

        TextView tvTitle = (TextView) customNav.findViewById(R.id.tvTitle);

        Button btnBack = (Button) customNav.findViewById(R.id.btnCancel);
        btnBack.setOnClickListener(this);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customNav, lp);
        fullContent = finder.find(R.id.fullContent);
        progressBar = finder.find(R.id.pb_loading);
        etName = finder.find(R.id.etName);
        tvHideMore = finder.find(R.id.tvHideMore);

        spCategory = finder.find(R.id.spCategory);
        spCategory.setOnClickListener(this);

        etAbout = finder.find(R.id.etAbout);
        etPhone = finder.find(R.id.etPhone);
        etEmail = finder.find(R.id.etEmail);
        etWorkTime = finder.find(R.id.etWorkTime);
        mapView = finder.find(R.id.mapView);
        llPanel = finder.find(R.id.llPanel);
        Button btnAdd = finder.find(R.id.btn_save);
        btnAdd.setOnClickListener(this);
        // The optional fields panel starts hidden and labelled show more; a click on tvHideMore
        // toggles both.
        ViewUtils.setGone(llPanel, true);
        tvHideMore.setText(R.string.show_more);
        tvHideMore.setOnClickListener(this);

        TextView tvPleaseChooseTitle = finder.find(R.id.tvPleaseChooseTitle);
        TextView tvName = finder.find(R.id.tvName);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", spCategory,
                tvName, tvPleaseChooseTitle, tvHideMore, etName, etAbout, etEmail, etPhone,
                etWorkTime, btnAdd, btnBack, tvTitle);
        ApiUtils.hideKeyboard(etName);
        // Starts the category loader with id 0; until onLoadFinished runs, categories is the empty
        // list set at construction, so the dialog would list nothing.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onClick(View v) {
        // Every click hides the keyboard first, whichever view was clicked.
        ApiUtils.hideKeyboard(etName);
        switch (v.getId()) {
            case R.id.spCategory:
                showListView(categories);
                break;
            case R.id.btnCancel:
                getSherlockActivity().finish();
                break;
            case R.id.tvHideMore:
                if (llPanel.getVisibility() == View.GONE) {
                    ViewUtils.setGone(llPanel, false);
                    tvHideMore.setText(R.string.hide_more);
                } else {
                    ViewUtils.setGone(llPanel, true);
                    tvHideMore.setText(R.string.show_more);
                }
                break;
            case R.id.btn_save:
                createPlace();
                break;
        }
    }

    @Override
    public Loader<List<Category>> onCreateLoader(int id, Bundle args) {
        // loadData reads the top-level categories and then makes one subcategory query per
        // category, so N categories cost N + 1 DataManager calls.
        return new ThrowableLoader<List<Category>>(getActivity(), categories) {
            @Override
            public List<Category> loadData() throws Exception {
                List<Category> categories = dataManager.getCategories();
                for (Category category : categories) {
                    category.setSubCategories(dataManager.getSubCategories(category.getId()));
                }
                return categories;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<Category>> loader, List<Category> data) {
        // Replaces the list the category dialog shows, then swaps the progress bar for the form.
        categories = data;
        ViewUtils.setGone(progressBar, true);
        ViewUtils.setGone(fullContent, false);
    }

    @Override
    public void onLoaderReset(Loader<List<Category>> loader) {
    }

    private void showListView(List<Category> items) {
        // Read once per dialog; the picked category shows its English name when the language is en
        // and its Russian name otherwise.
        final boolean isEnglish = "en".equals(PreferenceUtils.getLanguage());
        View view = getLayoutInflater(null)
                .inflate(R.layout.expandable_list_view, null, false);

        final ExpandableListView expListView = (ExpandableListView) view.findViewById(R.id.category_list);

        CategoryExpandableListAdapter expListAdapter = new CategoryExpandableListAdapter(expListView,
                getSherlockActivity(), items);
        expListView.setAdapter(expListAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());

        builder.setTitle(getString(R.string.select_category));
        builder.setView(view);

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Only a child row can be picked; it is cast to Category and kept for createPlace.
                category = (Category) parent.getExpandableListAdapter()
                        .getChild(groupPosition, childPosition);
                spCategory.setText(isEnglish ? category.getName()
                        : category.getName_ru());
                // alertDialog is assigned below before show, so it is set by the time any row can
                // be clicked.
                alertDialog.dismiss();
                return false;
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void setGroupIndicatorToRight(ExpandableListView expandableListView) {
        //Get display width
        DisplayMetrics dm = new DisplayMetrics();
        getSherlockActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        //Set the indicator bounds
        expandableListView.setIndicatorBounds(width - getPixelsFromDips(35), width - getPixelsFromDips(70));
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 35 dp at density 1.5 gives 52.5 +
     * 0.5 = 53.
     */
    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    private void createPlace() {
        String name = etName.getText().toString();
        // Checks run in order and only the first failure is reported; a missing name and a missing
        // category share one message.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getSherlockActivity(), R.string.please_enter_required_field);
        } else if (category == null) {
            ToastUtils.show(getSherlockActivity(), R.string.please_enter_required_field);
        } else if (latLng == null) {
            ToastUtils.show(getSherlockActivity(), R.string.please_select_location);
        } else {
            Place place = new Place();
            place.setName(name);
            place.setCategoryId(category.getId());
            place.setLatitude(latLng.latitude);
            place.setLongitude(latLng.longitude);
            place.setAbout(etAbout.getText().toString());
            place.setEmail(etEmail.getText().toString());
            place.setPhone(etPhone.getText().toString());
            place.setOpeningHrs(etWorkTime.getText().toString());
            // While the lookup is pending or found nothing, the place is sent without country,
            // region, city or street.
            if (mapLocation != null) {
                place.setCountry(mapLocation.getCountry());
                place.setRegion(mapLocation.getRegion());
                place.setCity(mapLocation.getCity());
                place.setStreet(mapLocation.getStreet());
            }
            // A non-null result opens PlaceViewActivity with the place under "place" and finishes
            // this activity; a null result or an exception shows a generic error toast.
            new CreatePlaceTask(getSherlockActivity(), place) {
                @Override
                protected void onSuccess(Place createdPlace) throws Exception {
                    super.onSuccess(createdPlace);
                    if (createdPlace != null) {
                        Intent intent = new Intent(getSherlockActivity(), PlaceViewActivity.class);
                        intent.putExtra("place", createdPlace);
                        startActivity(intent);
                        getSherlockActivity().finish();
                    } else {
                        ToastUtils.show(getSherlockActivity(), R.string.error);
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    ToastUtils.show(getSherlockActivity(), R.string.error);
                }
            }.create();
        }
    }

    @Override
    public void onResume() {
        // The map view gets onResume before super here, and onPause after super below.
        mapView.onResume();
        super.onResume();
        setUpLocationClientIfNeeded();
        // Connects on every resume, and onConnected then requests updates with REQUEST;
        // onLocationChanged ignores them, because the chosen point comes from the map's
        // own-location callback.
        mLocationClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Covers a pause that comes before any resume has created the client.
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private void setUpLocationClientIfNeeded() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(
                    getSherlockActivity(),
                    this,
                    this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mLocationClient.requestLocationUpdates(REQUEST, this);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long press picks a point exactly as a tap does.
        onMapClick(latLng);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A first fix that comes after the tap does not replace the chosen location.
        firstTime = false;
        String title = populateAddress(latLng);
        // Removes the previous marker so only the new point is shown.
        clearMarkers();
        markers.add(map.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)));
        CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(
                latLng, 15);
        map.animateCamera(yourLocation);
    }

    /**
     * Stores latLng as the selected location, then reverse-geocodes it in Russian in the
     * background and uses the first result only. It returns the title latLng.toString(); the
     * address found then sets mapLocation and becomes the title of the marker added last. An
     * earlier point's lookup that ends after a later one starts changes nothing.
     */
    private String populateAddress(final LatLng latLng) {
        this.latLng = latLng;
        String title = latLng.toString();
        // Cleared at once so createPlace never sends the previous point's address while the new
        // lookup runs.
        mapLocation = null;
        Locale locale = new Locale("ru");
        final Geocoder geo = new Geocoder(getSherlockActivity(), locale);
        geocoding = new SafeAsyncTask<List<Address>>() {
            @Override
            public List<Address> call() throws Exception {
                // Runs off the main thread and asks for at most one result.
                return geo.getFromLocation(latLng.latitude, latLng.longitude, 1);
            }

            @Override
            protected void onSuccess(List<Address> addresses) {
                // A null or empty result returns here and leaves mapLocation null.
                if (geocoding != this || addresses == null || addresses.isEmpty()) {
                    return;
                }
                mapLocation = new YummyAddress();
                Address address = addresses.get(0);
                // The first address line is used; with none (max index -1), the feature name.
                if (address.getMaxAddressLineIndex() >= 0) {
                    mapLocation.setAddress(address.getAddressLine(0));
                } else {
                    mapLocation.setAddress(address.getFeatureName());
                }
                mapLocation.setRegion(address.getAdminArea());
                mapLocation.setCountry(address.getCountryName());
                mapLocation.setLat(latLng.latitude);
                mapLocation.setLng(latLng.longitude);
                mapLocation.setStreet(address.getThoroughfare());
                mapLocation.setCity(address.getLocality());
                // Replaces the coordinate-string title the marker got when it was added.
                markers.get(markers.size() - 1).setTitle(ApiUtils.getAddressTitle(address));
            }
        };
        geocoding.execute();
        return title;
    }

    /**
     * Removes each marker from the map and then empties the list, so the list and the map stay in
     * step.
     */
    private void clearMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
