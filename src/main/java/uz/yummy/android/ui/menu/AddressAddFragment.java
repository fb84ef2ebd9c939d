/*
 * Collects the customer's name, phone and email plus a pickup choice or a delivery address, then
 * builds an order from the current place's cart and sends it. A loader fetches the last order,
 * which prefills the contact fields, and the saved address list. A delivery address comes from one
 * of three sources chosen by radio buttons: a tapped saved address, a map point turned into an
 * address by a background geocoder, or typed text. The first own-location fix and each map tap or
 * long press go through populateAddress, which keeps latLng, mapLocation and the latest marker in
 * step. MapView lifecycle calls are forwarded from the fragment, and a location client is
 * connected on resume and disconnected on pause. On a successful reply the place's cart is cleared
 * and the activity finishes with RESULT_OK.
 */
package uz.yummy.android.ui.menu;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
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
import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.MyOrder;
import uz.yummy.android.core.domain.Order;
import uz.yummy.android.core.domain.OrderItem;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.SimpleResult;
import uz.yummy.android.core.domain.YummyAddress;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.ui.DialogFragment;
import uz.yummy.android.ui.reviews.CreateOrderTask;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.ToastUtils;
import uz.yummy.android.widget.KeyboardAwareLinearLayout;
import uz.yummy.android.widget.LockableListView;
import uz.yummy.android.widget.YummyMapView;

public class AddressAddFragment extends DialogFragment implements
        LoaderManager.LoaderCallbacks<List<YummyAddress>>, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener {

    /**
     * Location updates requested once the client connects: every 5000 ms, never more often than
     * every 16 ms, at high-accuracy priority. onConnected passes this with the fragment as
     * listener.
     */
    private static final LocationRequest REQUEST = LocationRequest.create().setInterval(5000)
            .setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    @Inject
    PublicService publicService;

    @Inject
    DataManager dataManager;

    private LockableListView listView;

    /**
     * Starts empty and is handed to the loader; onLoadFinished replaces it with the fetched list.
     */
    private List<YummyAddress> yummyAddresses = new ArrayList<YummyAddress>();

    /**
     * Saved address last tapped in the list. It stays null until a tap, and createOrder rejects
     * the saved-address option while it is null.
     */
    private YummyAddress yummyAddress;

    /**
     * Cleared by populateAddress for each new point and set by that point's lookup; createOrder
     * sends its address line when the map option is checked.
     */
    private YummyAddress mapLocation;

    /**
     * The address lookup of the last map point. An earlier point's lookup that ends after it is
     * dropped.
     */
    private SafeAsyncTask<List<Address>> geocoding;

    private ProgressBar progressBar;
    private KeyboardAwareLinearLayout fullContent;

    private EditText etName, etEmail, etAddress, etLastName, etPhone;

    /**
     * Set inside the loader's loadData before the address list is returned. When it is not null,
     * onLoadFinished copies its names, email and phone into the form.
     */
    private MyOrder lastOrder;

    private RadioButton rbDeliver, rbPickup, rbAddress, rbMap, rbManually;

    private LinearLayout llDeliver;

    private View llPickup;

    private YummyMapView mapView;

    private GoogleMap map;

    /**
     * Markers currently on the map. onMapClick empties it before adding one, and a finished lookup
     * retitles the last entry.
     */
    private List<Marker> markers;

    /**
     * Last point in use: every own-location fix and every populateAddress call overwrite it.
     * createOrder only requires it to be non-null.
     */
    private LatLng latLng;

    /**
     * Read from the "place" extra in onViewCreated. Its pid selects the cart items and is sent
     * with the order, so it must be present before an order is placed.
     */
    private Place place;

    /**
     * Stays true until the first own-location fix, which is the only fix that places a marker and
     * moves the camera.
     */
    private boolean firstTime = true;
    /**
     * Built once by setUpLocationClientIfNeeded and then reused; it is connected in onResume and
     * disconnected in onPause.
     */
    private LocationClient mLocationClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.address_add_fragment_view, null);

        markers = new ArrayList<Marker>();

        mapView = (YummyMapView) v.findViewById(R.id.mapView);
        mapView.setView((ScrollView) v.findViewById(R.id.scrollView));

        // The MapView gets onCreate, onResume, onPause, onDestroy and onLowMemory forwarded from
        // this fragment.
        mapView.onCreate(savedInstanceState);
        // getMap can return null, for example when the map service is unavailable; then no
        // listeners are set and the map handlers below never run.
        map = mapView.getMap();

        if (map != null) {
            map.setMyLocationEnabled(true);
            map.setOnMapLongClickListener(this);
            map.setOnMapClickListener(this);
            map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    // Every fix updates latLng, even after the user has tapped a point.
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Only the first fix geocodes, adds a marker and zooms to level 16; later
                    // fixes only move latLng.
                    if (firstTime) {
                        firstTime = false;

                        // The marker has to be added right after this call, because the lookup
                        // answers later and retitles the last marker in the list.
                        String title = populateAddress(latLng);

                        markers.add(map.addMarker(new MarkerOptions().position(latLng)
                                .title(title)));
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    }
                }
            });

            // Prepares the maps factory classes such as CameraUpdateFactory. The listeners above
            // use them only when they fire, which is after this call.
            MapsInitializer.initialize(getActivity());
        }


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        place = getSerializableExtra("place");

        final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        // Hides the home icon and up arrow so the custom view below fills the bar; its cancel
        // button is routed to onClick.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);


        View customNav = getLayoutInflater(savedInstanceState).inflate(R.layout.back_action_bar_view, null);

        TextView tvTitle = (TextView) customNav.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.your_address);

        Button btnBack = (Button) customNav.findViewById(R.id.btnCancel);
        btnBack.setOnClickListener(this);

        // MATCH_PARENT in both directions so the custom view spans the whole action bar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        actionBar.setCustomView(customNav, lp);

        fullContent = finder.find(R.id.fullContent);
        progressBar = finder.find(R.id.pb_loading);
        listView = finder.find(R.id.listView);
        etName = finder.find(R.id.etName);
        etLastName = finder.find(R.id.et_last_name);
        etPhone = finder.find(R.id.etPhone);
        etEmail = finder.find(R.id.etEmail);
        etAddress = finder.find(R.id.etAddress);
        llDeliver = finder.find(R.id.llDeliver);
        llPickup = finder.find(R.id.llPickup);

        // onCheckedChanged swaps the llDeliver and llPickup sections, and createOrder sends the
        // pickup flag from rbPickup.
        rbDeliver = finder.find(R.id.rbDeliver);
        rbPickup = finder.find(R.id.rbPickup);
        rbDeliver.setOnCheckedChangeListener(this);
        rbPickup.setOnCheckedChangeListener(this);


        // The three address sources are btn1 for typed text, btn2 for a map point and btn3 for a
        // saved address. onCheckedChanged shows the matching view, and createOrder reads whichever
        // one is checked.
        rbManually = finder.find(R.id.btn1);
        rbMap = finder.find(R.id.btn2);
        rbAddress = finder.find(R.id.btn3);
        rbManually.setOnCheckedChangeListener(this);
        rbMap.setOnCheckedChangeListener(this);
        rbAddress.setOnCheckedChangeListener(this);


        mapView = finder.find(R.id.mapView);

        final Button btnAdd = finder.find(R.id.btnOrder);
        btnAdd.setOnClickListener(this);

        TextView tvName = finder.find(R.id.tvName);

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf",
                tvName, etName, etLastName, etEmail, etPhone, etAddress, btnAdd, btnBack, tvTitle);

        ApiUtils.hideKeyboard(etName);

        // Loader id 0 with no arguments; the result comes back to onLoadFinished, which swaps the
        // progress bar for the form.
        getLoaderManager().initLoader(0, null, this);

        // The order button is hidden while the soft keyboard is open and shown again when it
        // closes, so it cannot be pressed mid-typing.
        fullContent.setOnKeyboardChangedListener(new KeyboardAwareLinearLayout.OnKeyboardChangedListener() {
            @Override
            public void onClosed() {
                ViewUtils.setGone(btnAdd, false);
            }

            @Override
            public void onOpened() {
                ViewUtils.setGone(btnAdd, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click closes the keyboard before it is handled.
        ApiUtils.hideKeyboard(etName);

        switch (v.getId()) {
            case R.id.btnCancel:
                // Finishes without setting a result, so the caller does not get RESULT_OK.
                getSherlockActivity().finish();
                break;

            case R.id.btnOrder:
                createOrder();
                break;
        }
    }

    @Override
    public Loader<List<YummyAddress>> onCreateLoader(int i, Bundle bundle) {
        return new ThrowableLoader<List<YummyAddress>>(getActivity(), yummyAddresses) {

            @Override
            public List<YummyAddress> loadData() throws Exception {

                // The two service calls run in turn; if the last-order call throws, the address
                // list is not fetched.
                lastOrder = publicService.getLastOrderData();
                return publicService.getAddressList();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<YummyAddress>> listLoader, List<YummyAddress> data) {
        // Rebuilds the adapter from the new list; a saved address tapped earlier stays in
        // yummyAddress.
        yummyAddresses = data;
        showAddressList(data);

        if (lastOrder != null) {
            etName.setText(lastOrder.getFirstName());
            etLastName.setText(lastOrder.getLastName());
            etEmail.setText(lastOrder.getEmail());
            etPhone.setText(lastOrder.getPhone());
        }

        // The form becomes visible only here, once loading has finished.
        ViewUtils.setGone(progressBar, true);
        ViewUtils.setGone(fullContent, false);
    }

    @Override
    public void onLoaderReset(Loader<List<YummyAddress>> listLoader) {

    }

    /**
     * Each call sets a fresh adapter. A tap only records the item in yummyAddress for createOrder
     * and changes nothing else on screen.
     */
    private void showAddressList(List<YummyAddress> items) {

        listView.setAdapter(new AddressListAdapter(getLayoutInflater(null), items, getSherlockActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                yummyAddress = (YummyAddress) parent.getItemAtPosition(position);
            }
        });

    }


    /**
     * Checks fields in this order: first and last name (otherwise please_enter_required_field),
     * then phone (otherwise msg_phone_number), then the checked address source for delivery. Email
     * is never checked. For example, a pickup with first name, last name and phone goes out with
     * address "" and pickup true.
     */
    private void createOrder() {

        String name = etName.getText().toString();

        String address = "";

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(etLastName.getText())) {
            if (TextUtils.isEmpty(etPhone.getText())) {
                ToastUtils.show(getSherlockActivity(), R.string.msg_phone_number);
            } else {

                // For pickup the address stays "". For delivery with none of the three sources
                // checked, it also stays "".
                if (rbDeliver.isChecked()) {

                    if (rbAddress.isChecked()) {
                        if (yummyAddress == null) {
                            ToastUtils.show(getSherlockActivity(), R.string.please_enter_required_field);
                            return;
                        }

                        address = yummyAddress.getAddress();
                    }


                    if (rbMap.isChecked()) {
                        // the geocoder may have found no address for the chosen point, or not yet
                        if (latLng == null || mapLocation == null) {
                            ToastUtils.show(getSherlockActivity(), R.string.please_select_location);
                            return;
                        }
                        // This is the first address line of the geocoded point, or its feature
                        // name when the point has no lines.
                        address = mapLocation.getAddress();

                    }


                    if (rbManually.isChecked()) {
                        if (TextUtils.isEmpty(etAddress.getText())) {
                            ToastUtils.show(getSherlockActivity(), R.string.please_select_location);
                            return;
                        }
                        address = etAddress.getText().toString();
                    }

                }

                Order order = new Order();
                order.setAddress(address);
                order.setEmail(etEmail.getText().toString());
                order.setFirstName(etName.getText().toString());
                order.setLastName(etLastName.getText().toString());
                order.setPhone(etPhone.getText().toString());
                // place must not be null here.
                order.setPlace(place.getPid());
                order.setPickup(rbPickup.isChecked());

                List<OrderItem> orderItems = new ArrayList<OrderItem>();
                List<CartItem> cartItems = new ArrayList<CartItem>();

                // If reading the cart throws, the stack trace is printed and the order is sent
                // with an empty item list.
                try {
                    cartItems = dataManager.getCartItems(place.getPid());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each cart item becomes one order item carrying its menu id, its count as
                // quantity, its price id as size, and its comment. For example, count 3 with price
                // id 2 becomes qty 3 and size 2.
                for (CartItem cartItem : cartItems) {

                    OrderItem orderItem = new OrderItem();
                    orderItem.setComment(cartItem.getComment());
                    orderItem.setMenuID(cartItem.getYummyMenu().getId());
                    orderItem.setQty(cartItem.getCount());
                    orderItem.setSize(cartItem.getPriceId());

                    orderItems.add(orderItem);
                }

                order.setItems(orderItems);

                // The server's answer comes back through these two overrides, and each calls super
                // first.
                CreateOrderTask task = new CreateOrderTask(getSherlockActivity(), order) {
                    @Override
                    protected void onSuccess(SimpleResult simpleResult) throws Exception {
                        super.onSuccess(simpleResult);

                        // A null result triggers nothing here beyond what super does.
                        if (simpleResult != null) {
                            // The status is compared ignoring case; only "success" removes the
                            // place's cart and sets RESULT_OK before finishing. Any other status
                            // shows the server's message.
                            if ("success".equalsIgnoreCase(simpleResult.getStatus())) {
                                dataManager.removeCartItemByPlaceId(place.getPid());
                                ToastUtils.show(getSherlockActivity(), R.string.order_saved);
                                getSherlockActivity().setResult(Activity.RESULT_OK);
                                getSherlockActivity().finish();
                            } else {
                                ToastUtils.show(getSherlockActivity(), simpleResult.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        super.onException(e);
                        // Any exception shows the generic error toast after super has handled it.
                        ToastUtils.show(getSherlockActivity(), R.string.error);

                    }
                };

                task.create();
            }
        } else {
            ToastUtils.show(getSherlockActivity(), R.string.please_enter_required_field);
        }

    }


    @Override
    public void onResume() {
        // The map view resumes before super. The location client is built on the first resume and
        // connected on every resume, and onConnected then requests updates.
        mapView.onResume();
        super.onResume();
        setUpLocationClientIfNeeded();
        mLocationClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Ends the connection made in onResume; the null check covers a pause when no client
        // exists.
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
        // Only the first call builds the client, with this fragment receiving both connection
        // callbacks.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(
                    getSherlockActivity(),
                    this,  // ConnectionCallbacks
                    this); // OnConnectionFailedListener
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }


    @Override
    public void onConnected(Bundle bundle) {
        // Updates can only be requested on a connected client, which is why this waits for the
        // callback.
        mLocationClient.requestLocationUpdates(
                REQUEST,
                this); // LocationListener
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long press is handled exactly like a tap.
        onMapClick(latLng);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Geocoding starts first because it sets latLng and clears mapLocation, which createOrder
        // checks; the address found later sets mapLocation and the new marker's title. Then every
        // existing marker, including the first-fix one, is replaced by a single marker
        // at zoom 16.
        String title = populateAddress(latLng);

        clearMarkers();
        markers.add(map.addMarker(new MarkerOptions().position(latLng)
                .title(title)));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

    }

    /**
     * Stores the point and looks up one address with a Russian locale in the background. It
     * returns the marker title LatLng.toString(), for example "lat/lng: (1.5,2.5)"; the address
     * found then sets mapLocation and becomes the title of the marker added last. With no result or
     * on any exception, mapLocation stays null.
     */
    private String populateAddress(final LatLng latLng) {
        // Stored before the lookup starts, so createOrder sees the new point even while
        // mapLocation is still null.
        this.latLng = latLng;
        String title = latLng.toString();

        // Cleared so that an address from an earlier point is never sent for this one.
        mapLocation = null;
        Locale locale = new Locale("ru");
        final Geocoder geo = new Geocoder(getSherlockActivity(), locale);
        // Replacing the field makes any older lookup stale, since its onSuccess compares itself
        // against this field.
        geocoding = new SafeAsyncTask<List<Address>>() {
            @Override
            public List<Address> call() throws Exception {
                // Runs off the UI thread and asks for at most one result.
                return geo.getFromLocation(latLng.latitude, latLng.longitude, 1);
            }

            @Override
            protected void onSuccess(List<Address> addresses) {
                // A lookup that a later point has replaced, or that found nothing, changes nothing.
                if (geocoding != this || addresses == null || addresses.isEmpty()) {
                    return;
                }
                mapLocation = new YummyAddress();

                Address address = addresses.get(0);

                // getMaxAddressLineIndex is -1 when the address has no lines, so the feature name
                // is used instead.
                if (address.getMaxAddressLineIndex() >= 0) {
                    mapLocation.setAddress(address.getAddressLine(0));
                } else {
                    mapLocation.setAddress(address.getFeatureName());
                }

                mapLocation.setRegion(address.getAdminArea());
                mapLocation.setCountry(address.getCountryName());
                // Uses the captured point rather than the field, which own-location fixes may have
                // moved since.
                mapLocation.setLat(latLng.latitude);
                mapLocation.setLng(latLng.longitude);
                mapLocation.setStreet(address.getThoroughfare());
                mapLocation.setCity(address.getLocality());

                // The last marker belongs to this point, because a newer point would have replaced
                // geocoding and been stopped by the check above.
                markers.get(markers.size() - 1).setTitle(ApiUtils.getAddressTitle(address));
            }
        };
        geocoding.execute();
        return title;
    }

    /**
     * Removes each marker from the map and then empties the list, so the next marker added is the
     * only entry.
     */
    private void clearMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ApiUtils.hideKeyboard(etName);

        // Uncheck events are ignored, so each switch is handled once through the button that turns
        // on.
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.rbPickup:
                    ViewUtils.setGone(llDeliver, true);
                    ViewUtils.setGone(llPickup, false);
                    break;

                case R.id.rbDeliver:
                    ViewUtils.setGone(llDeliver, false);
                    ViewUtils.setGone(llPickup, true);
                    break;

                // Each of the three address options shows exactly one of etAddress, mapView and
                // listView and hides the other two.
                case R.id.btn1:
                    ViewUtils.setGone(etAddress, false);
                    ViewUtils.setGone(mapView, true);
                    ViewUtils.setGone(listView, true);
                    break;

                case R.id.btn2:
                    ViewUtils.setGone(etAddress, true);
                    ViewUtils.setGone(mapView, false);
                    ViewUtils.setGone(listView, true);
                    break;

                case R.id.btn3:
                    ViewUtils.setGone(listView, false);
                    ViewUtils.setGone(etAddress, true);
                    ViewUtils.setGone(mapView, true);
                    break;
            }
        }
    }
}
