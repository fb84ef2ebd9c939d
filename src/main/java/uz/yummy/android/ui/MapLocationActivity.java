/*
 * Shows places on a Google map in two modes: with a "place" intent extra it draws that one pin and
 * shows a directions button; without it a loader pages places, filtered by a category picked from
 * the action bar dialog, and pins each page as it arrives, while the camera goes to the user's
 * first location fix. requestUUID is shared by the background loader and addItems: each refresh
 * sets a new value, so pages of an older load are dropped and its paging loop stops. markers and
 * placeMap are changed together on the main thread, so an info-window click can find its place and
 * open the detail screen.
 */
package uz.yummy.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import uz.yummy.android.R;
import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.YummyAddress;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.widget.map.PopupAdapter;

public class MapLocationActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<Place>>,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
		GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener {

	@Inject
	PublicService publicService;
	@Inject
	DataManager dataManager;

	/**
	 * Null until setUpMapIfNeeded gets it from the fragment; while it is null, addItems draws
	 * nothing and the stored items are drawn by loadItems on a later resume.
	 */
	private GoogleMap mMap;
	private ImageButton btnDirection;
	private Place place;
	/**
	 * Filled by populateAddress from the first geocoder result; keeps its old value when geocoding
	 * fails.
	 */
	private YummyAddress mapLocation;
	private List<Marker> markers;
	private TextView tvTitle;
	/**
	 * Keyed by marker id so onInfoWindowClick can find the place behind a tapped info window.
	 */
	private Map<String, Place> placeMap = new HashMap<String, Place>();
	protected List<Place> items = new ArrayList<Place>();
	private Category category;
	/**
	 * Token of the current load; compared by addItems and the paging loop.
	 */
	private String requestUUID;
	/**
	 * Empty until the data manager is read once; it supplies the entries of the category dialog.
	 */
	private List<Category> categories = Collections.<Category> emptyList();
	/**
	 * Only the first location fix moves the camera, so later fixes leave the view where the user
	 * put it.
	 */
	private boolean firstTime = true;

	/**
	 * The new token comes first so the running load's later pages are refused and its loop ends
	 * after its current page.
	 */
	private void refresh() {
		requestUUID = UUID.randomUUID().toString();
		getSupportLoaderManager().restartLoader(0, null, this);
		clearMarkers();
	}

	@Override
	public Loader<List<Place>> onCreateLoader(int id, final Bundle args) {
		// Runs off the main thread and fills a new items list for each load, so an older load
		// still running adds nothing to it; the main thread can draw it while pages come in.
		return new ThrowableLoader<List<Place>>(this, items) {
			@Override
			public List<Place> loadData() throws Exception {
				// A copy-on-write list lets loadItems iterate it on the main thread while this
				// thread appends pages.
				final List<Place> items = new CopyOnWriteArrayList<Place>();
				MapLocationActivity.this.items = items;
				String uuid = requestUUID;
				if (categories.isEmpty())
					categories = dataManager.getCategories();
				ListingFilter filter = new ListingFilter();
				if (category != null)
					filter.setCategory(category.getId());
				// 20 places per page; start is the count already fetched, so the third page starts
				// at 40.
				filter.setLimit(20);
				PageIterator<Place> iterator;
				int count = 0;
				// Load pages until all places are fetched, 50 pages are loaded or a newer request started
				do {
					filter.setStart((long) items.size());
					iterator = publicService.getPlaces(filter);
					items.addAll(iterator.getItems());
					// Pages are pinned as they arrive, since onLoadFinished does nothing with the
					// result.
					addItems(iterator.getItems(), uuid);
					count++;
				} while (items.size() < iterator.getTotal() && count < 50
						&& requestUUID.equals(uuid));
				return items;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<Place>> loader, List<Place> data) {
	}

	@Override
	public void onLoaderReset(Loader<List<Place>> loader) {
	}

	/**
	 * Clears first so a resume redraws the stored items instead of doubling their pins.
	 */
	private void loadItems() {
		clearMarkers();
		addItems(items, requestUUID);
	}

	private void addItems(final List<Place> items, final String uuid) {
		// Pages from a superseded load are not drawn.
		if (!requestUUID.equals(uuid))
			return;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mMap != null)
					for (Place place : items) {
						final LatLng latLng = new LatLng(
								place.getLatitude(), place.getLongitude());
						// The pin icon depends on the place's category.
						final int pinId = ApiUtils
								.getCategoryMarkerId(place
										.getCategoryId());
						Marker marker = mMap
								.addMarker(new MarkerOptions()
										.position(latLng)
										.title(place.getName())
										.snippet(
												"" + place.getAvgRating())
										.icon(BitmapDescriptorFactory
												.fromResource(pinId)));
						markers.add(marker);
						placeMap.put(marker.getId(), place);
						// show starts true and is never set back, so only the first pin drawn in
						// the activity's life opens its info window.
						if (show) {
							marker.showInfoWindow();
							show = false;
						}
					}

			}
		});
	}

	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000).setFastestInterval(16)
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	boolean show = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_location);

		ActionBar actionBar = getSupportActionBar();
		View headerView = getLayoutInflater().inflate(
				R.layout.map_action_bar_view, null);
		tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
		Button btnBack = (Button) headerView.findViewById(R.id.btnCancel);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton ibtnCategory = (ImageButton) headerView
				.findViewById(R.id.ibtnCategory);
		ibtnCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListView();
			}
		});
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(headerView, lp);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		markers = new ArrayList<Marker>();

		btnDirection = (ImageButton) findViewById(R.id.btnDirection);
		btnDirection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApiUtils.openMapDirectionView(MapLocationActivity.this, place);
			}
		});

		TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", tvTitle, btnBack);

		// A place extra selects single-place mode; no loader is started for it.
		if (getIntent().hasExtra("place"))
			place = (Place) getIntent().getSerializableExtra("place");

		// Any language other than "en" shows the name_ru field.
		boolean isEnglish = "en"
				.equals(PreferenceUtils.getLanguage());
		if (getIntent().hasExtra("category")) {
			category = (Category) getIntent().getSerializableExtra(
					"category");
			tvTitle.setText(isEnglish ? category.getName() : category
					.getName_ru());
		}
		// Set before initLoader so the first load's pages pass the token check in addItems.
		requestUUID = UUID.randomUUID().toString();
		if (place == null)
			getSupportLoaderManager().initLoader(0, null, this);
		else
			try {
				// In single-place mode categories are still read so the dialog has entries; on
				// failure the dialog shows none.
				categories = dataManager.getCategories();
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume: an existing map is reused and its pins redrawn.
		setUpMapIfNeeded();
	}

	private void setUpMapIfNeeded() {
		if (mMap == null) {
			// If no map is returned, mMap stays null and the next resume tries again.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				if (place == null) {
					// The my-location layer and camera follow are used only in list mode.
					mMap.setMyLocationEnabled(true);
					mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
						@Override
						public void onMyLocationChange(Location location) {
							LatLng latLng = new LatLng(
									location.getLatitude(), location
											.getLongitude());
							if (firstTime) {
								firstTime = false;
								CameraUpdate yourLocation = CameraUpdateFactory
										.newLatLngZoom(latLng, 14);
								mMap.animateCamera(yourLocation);
							}
						}
					});

				}
			}
		}
		if (mMap != null) {
			if (place != null) {
				// The marker of the last resume is replaced, not doubled.
				clearMarkers();
				String title = place.getName();
				LatLng latLng = new LatLng(place.getLatitude(),
						place.getLongitude());
				markers.add(mMap.addMarker(new MarkerOptions()
						.position(latLng)
						.title(title)
						.snippet(
								place.getAvgRating() + "")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))));
				CameraUpdate yourLocation = CameraUpdateFactory
						.newLatLngZoom(latLng, 14);
				mMap.animateCamera(yourLocation);
				// The directions button is visible only in single-place mode, where place is set.
				ViewUtils.setGone(btnDirection, false);
			} else {
				ViewUtils.setGone(btnDirection, true);
				loadItems();
			}

			// The popup adapter and the click listener are set again on every resume.
			mMap.setInfoWindowAdapter(new PopupAdapter(
					getLayoutInflater()));
			mMap.setOnInfoWindowClickListener(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Geocoding runs before the old pins are removed; the title falls back to the coordinates
		// text.
		String title = populateAddress(latLng);
		clearMarkers();
		markers.add(mMap.addMarker(new MarkerOptions()
				.position(latLng)
				.title(title).snippet("0")));
		CameraUpdate yourLocation = CameraUpdateFactory
				.newLatLngZoom(latLng, 14);
		mMap.animateCamera(yourLocation);
	}

	private String populateAddress(LatLng latLng) {
		String title = latLng.toString();
		try {
			// The geocoder is always asked for English results, whatever the app language.
			Locale locale = new Locale("en");
			Geocoder geo = new Geocoder(getApplicationContext(), locale);
			List<Address> addresses = geo.getFromLocation(latLng.latitude,
					latLng.longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				mapLocation = new YummyAddress();
				// getMaxAddressLineIndex is -1 when there are no address lines, so the feature
				// name is used.
				if (address.getMaxAddressLineIndex() >= 0)
					mapLocation.setAddress(address.getAddressLine(0));
				else
					mapLocation.setAddress(address.getFeatureName());
				mapLocation.setName(address.getAdminArea());
				mapLocation.setCountry(address.getCountryName());
				mapLocation.setLat(latLng.latitude);
				mapLocation.setLng(latLng.longitude);
				title = ApiUtils.getAddressTitle(address);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	/**
	 * Runs on the main thread because markers belong to the map. Also empties the place lookup; the
	 * items stay, so loadItems can draw them again.
	 */
	private void clearMarkers() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					placeMap.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (Marker marker : markers)
					marker.remove();
				markers.clear();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the handled items; map type changes assume the map was set up.
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		else if (item.getItemId() == R.id.item_hybrid)
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		else if (item.getItemId() == R.id.item_map)
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		else if (item.getItemId() == R.id.item_satellite)
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		else
			return super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Pins not in placeMap, such as the single-place pin or a tapped point, open nothing.
		Place place = placeMap.get(marker.getId());
		if (place != null) {
			Intent intent = new Intent(this, PlaceViewActivity.class);
			intent.putExtra("place", place);
			startActivity(intent);
		}
	}

	private void showListView() {
		final boolean isEnglish = "en"
				.equals(PreferenceUtils.getLanguage());
		// Dialog entries follow the order of categories, so the clicked index picks the category.
		String[] strings = new String[categories.size()];
		for (int i = 0; i < categories.size(); i++) {
			Category category = categories.get(i);
			strings[i] = isEnglish ? category.getName() : category
					.getName_ru();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.select_category));
		builder.setItems(strings, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				category = categories.get(which);
				tvTitle.setText(isEnglish ? category.getName() : category
						.getName_ru());
				// Restarts loading with the chosen category as the filter.
				refresh();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}
