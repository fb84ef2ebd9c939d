/*
 * Wraps the app's JSON-over-HTTP endpoints and turns their responses into domain objects. Each
 * method builds a request body, which is either a filter serialized with gson or a hand-built
 * JSONObject. It creates an HttpRequest for an endpoint constant, passes it through
 * client.configureRequest, sends it, and on an HTTP 200 parses the body. Listing methods fill a
 * PageIterator with items and a total taken from a "results"/"total" wrapper, while the others
 * return lists, single objects or status flags. Several methods read saved scope, location and
 * user from PreferenceUtils and write back points, and the filters callers pass in are changed in
 * place.
 */
package uz.yummy.android.core.service;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.client.YummyClient;
import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.core.domain.CheckIn;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.core.domain.LocItem;
import uz.yummy.android.core.domain.Location;
import uz.yummy.android.core.domain.LocationItem;
import uz.yummy.android.core.domain.MenuCategory;
import uz.yummy.android.core.domain.MenuFilter;
import uz.yummy.android.core.domain.MenuType;
import uz.yummy.android.core.domain.MyOrder;
import uz.yummy.android.core.domain.Offer;
import uz.yummy.android.core.domain.PhotoUpload;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.PointItem;
import uz.yummy.android.core.domain.Poster;
import uz.yummy.android.core.domain.ProfilePhoto;
import uz.yummy.android.core.domain.QuickPoll;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.core.domain.SearchPlace;
import uz.yummy.android.core.domain.UserSettings;
import uz.yummy.android.core.domain.YummyAddress;
import uz.yummy.android.core.domain.YummyMenu;
import uz.yummy.android.util.ImageUtils;
import uz.yummy.android.util.PreferenceUtils;

/**
 * Uses client, gson, the API_URL_* constants and createPageIterator without declaring them here,
 * so all of them come from YummyService.
 */
public class PublicService extends YummyService {

	/**
	 * Create public service with client
	 * 
	 * @param client
	 */
	public PublicService(YummyClient client) {
		// Every request built in this class goes through client.configureRequest before its body
		// is sent.
		super(client);
	}

    /**
     * Fetches one page of places and changes the caller's filter first: it fills in the limit, the
     * location scope and the coordinates. The returned iterator has no items or total set when the
     * status is not 200 or there is no results key. A JSONException here is printed and not
     * thrown.
     */
    public PageIterator<Place> getPlaces(final ListingFilter filterList) {

        // A missing limit, or one below 4, becomes 10. For example, a limit of 3 becomes 10 and a
        // limit of 5 stays 5.
        if(filterList.getLimit() == null || filterList.getLimit()<4){
            filterList.setLimit(10);
        }

        LocItem locItem = PreferenceUtils.getLocItem();

        // Starts empty so that a null LocItem, or one with an empty id, falls into the radius
        // branch below.
        String locationID = "";
        if(locItem != null){
            locationID = locItem.getId();
        }

        // Exactly one of locationID and radius ends up set and the other is cleared to null, so a
        // reused filter never sends both. With no saved location id, the saved distance becomes
        // the radius.
        if(TextUtils.isEmpty(locationID)) {
            filterList.setLocationID(null);
            filterList.setRadius(PreferenceUtils.getDistance());
        }else {
            filterList.setLocationID(locationID);
            filterList.setRadius(null);
        }

        // Coordinates the caller already set are kept. Otherwise they are copied from
        // PreferenceUtils.getLocation, which this path needs to be non-null.
        if(filterList.getLocation() == null) {
            LocationItem location = PreferenceUtils.getLocation();
            Location pLocation = new Location();
            pLocation.setLongitude(location.getLongitude());
            pLocation.setLatitude(location.getLatitude());
            filterList.setLocation(pLocation);
        }

        // Created before the request so that every exit, including a non-200 status or a parse
        // error, returns this iterator and never null.
        PageIterator<Place> iterator = createPageIterator();
		HttpRequest httpRequest = null;
        // Uses the plain listing endpoint only when there is no search text and no filter is
        // enabled. Any text, or an enabled filter, sends the same body to the search endpoint.
        if(TextUtils.isEmpty(filterList.getText()) && !filterList.isFilterEnabled())
		    httpRequest = HttpRequest.post(API_URL_USER_GET_PLACES);
        else
            httpRequest = HttpRequest.post(API_URL_USER_SEARCH_PLACES);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(filterList));
        // HttpRequest.ok() is true only for status 200, and any other status skips parsing.
        if (httpRequest.ok()) {
            try {
                JSONObject object = new JSONObject(httpRequest.body());

                List<Place> places = new ArrayList<Place>();

                // Without a results key neither the items nor the total is set.
                if(object.has("results")) {
                    JSONArray array = object.getJSONArray("results");

                    int array_length = array.length();

                    for(int i=0; i<array_length; i++) {
                        places.add(new Place(array.getJSONObject(i)));
                    }

                    iterator.setItems(places);

                    // getInt throws if total is missing, and by then the items are already set.
                    // The catch below swallows that error, so the iterator keeps the items but no
                    // total.
                    iterator.setTotal(object.getInt("total"));
                }
            } catch (JSONException e) {
                // The error is only printed, and the caller receives the iterator in whatever
                // state it had reached.
                e.printStackTrace();
            }
        }
        return iterator;
	}

    /**
     * Wraps the id in a SearchPlace body and builds the Place from the whole response object, not
     * from a results array. Returns null on a non-200 status and lets JSONException escape if the
     * body does not parse.
     */
    public Place getPlace(String pid) throws JSONException {

        SearchPlace searchFilter = new SearchPlace();
        searchFilter.setId(pid);
        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_GET_PLACE);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(searchFilter));

        Place place = null;
        if (httpRequest.ok()) {
            JSONObject object = new JSONObject(httpRequest.body());

            place = new Place(object);
        }

        return place;
    }

    public PageIterator<Offer> getOffers(final ListingFilter filterList) throws JSONException {

        // Overwrites the caller's limit with 3 and the radius with the saved distance, whatever
        // was set before.
        filterList.setLimit(3);
        filterList.setRadius(PreferenceUtils.getDistance());
        PageIterator<Offer> iterator = createPageIterator();
        List<Offer> items = new ArrayList<Offer>();

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_GET_OFFERS);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(filterList));

        if (httpRequest.ok()) {

            JSONObject jsonObject = new JSONObject(httpRequest.body());

            // isNull also rejects an explicit JSON null, so a results key holding null leaves the
            // iterator unset instead of failing in getJSONArray.
            if(jsonObject.has("results") && !jsonObject.isNull("results")) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");

                for(int i=0; i < jsonArray.length(); i++){
                    items.add(new Offer(jsonArray.getJSONObject(i)));
                }
                iterator.setItems(items);
                iterator.setTotal(jsonObject.getInt("total"));
            }
        }

        return iterator;
    }

    /**
     * Posts to the place-menu endpoint and reads each result as a Poster. Unlike getPlaces, parse
     * errors are thrown to the caller.
     */
    public PageIterator<Poster> getPosters(final ListingFilter filterList) throws JSONException {

        // A missing limit, or one below 1, becomes 10. For example, 0 becomes 10 and 5 stays 5.
        if(filterList.getLimit() == null || filterList.getLimit() < 1){
            filterList.setLimit(10);
        }

        PageIterator<Poster> iterator = createPageIterator();
        List<Poster> items = new ArrayList<Poster>();

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_GET_PLACE_MENU);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(filterList));

        if (httpRequest.ok()) {

            JSONObject jsonObject = new JSONObject(httpRequest.body());

            if(jsonObject.has("results") && !jsonObject.isNull("results")) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");

                for(int i=0; i < jsonArray.length(); i++){
                    items.add(new Poster(jsonArray.getJSONObject(i)));
                }
                iterator.setItems(items);
                iterator.setTotal(jsonObject.getInt("total"));
            }
        }

        return iterator;
    }

    /**
     * Same flow as getPosters, against the reviews endpoint, with the same limit default of 10 for
     * a missing or non-positive limit.
     */
    public PageIterator<Review> getReviews(final ListingFilter filterList) throws JSONException {

        if(filterList.getLimit() == null || filterList.getLimit() < 1){
            filterList.setLimit(10);
        }

        PageIterator<Review> iterator = createPageIterator();
        List<Review> items = new ArrayList<Review>();

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_REVIEWS_LIST);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(filterList));

        if (httpRequest.ok()) {

            JSONObject jsonObject = new JSONObject(httpRequest.body());

            if(jsonObject.has("results") && !jsonObject.isNull("results")) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");

                for(int i=0; i < jsonArray.length(); i++){
                    items.add(new Review(jsonArray.getJSONObject(i)));
                }
                iterator.setItems(items);
                iterator.setTotal(jsonObject.getInt("total"));
            }
        }

        return iterator;
    }

    /**
     * Always sends a limit of 10, replacing any limit the caller set, and reads each result as a
     * CheckIn.
     */
    public PageIterator<CheckIn> getCheckIns(final ListingFilter filterList) throws JSONException {

        filterList.setLimit(10);
        PageIterator<CheckIn> iterator = createPageIterator();
        List<CheckIn> items = new ArrayList<CheckIn>();

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_CHECKINS_LIST);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(filterList));

        if (httpRequest.ok()) {

            JSONObject jsonObject = new JSONObject(httpRequest.body());

            if(jsonObject.has("results") && !jsonObject.isNull("results")) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");

                for(int i=0; i < jsonArray.length(); i++){
                    items.add(new CheckIn(jsonArray.getJSONObject(i)));
                }
                iterator.setItems(items);
                iterator.setTotal(jsonObject.getInt("total"));
            }
        }

        return iterator;
    }

    /**
     * Same as getCheckIns but for bookmarks. The limit is forced to 10, and a results key that is
     * absent or null leaves the iterator unset.
     */
    public PageIterator<BookmarkItem> getBookmarks(final ListingFilter filterList) throws JSONException {

        filterList.setLimit(10);
        PageIterator<BookmarkItem> iterator = createPageIterator();
        List<BookmarkItem> items = new ArrayList<BookmarkItem>();

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_BOOKMARKS_LIST);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(filterList));

        if (httpRequest.ok()) {

            JSONObject jsonObject = new JSONObject(httpRequest.body());

            if(jsonObject.has("results") && !jsonObject.isNull("results")) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");

                for(int i=0; i < jsonArray.length(); i++){
                    items.add(new BookmarkItem(jsonArray.getJSONObject(i)));
                }
                iterator.setItems(items);
                iterator.setTotal(jsonObject.getInt("total"));
            }
        }

        return iterator;
    }

    /**
     * Encodes the photo file into a string blob, posts it, and on success adds the returned bonus
     * to the stored points. The result starts as ERROR and is returned unchanged when the blob is
     * empty, the status is not 200, or the body fails to parse.
     */
    public ResponseResult uploadPhoto(PhotoUpload photoUpload) throws IOException {

        ResponseResult response = new ResponseResult();
        response.setStatus("ERROR");
        response.setMessage("Error");
        String blob = null;

        // Integer division rounds down. For example, 600000 bytes gives 585 kB, which takes the
        // convertToBitmap2 path, and any file under 1024 bytes gives 0.
        long kbytes = photoUpload.getFile().length()/1024;

        // The test is strictly greater than 500, so a file of exactly 500 kB goes to
        // encodeImageFile.
        if(kbytes > 500 ){
            blob = ImageUtils.convertToBitmap2(photoUpload.getFile(), 630, 500);
        }else{
            blob = ImageUtils.encodeImageFile(photoUpload.getFile());
        }

        if(!TextUtils.isEmpty(blob)){
            photoUpload.setBlob(blob);
            // The file reference is dropped once its content is held in the blob, so the posted
            // JSON carries the blob.
            photoUpload.setFile(null);

            HttpRequest httpRequest = HttpRequest.post(API_URL_USER_PHOTO_UPLOAD);

            client.configureRequest(httpRequest);
            httpRequest.send(gson.toJson(photoUpload));

            if (httpRequest.ok()) {
                try {
                    JSONObject jsonObject = new JSONObject(httpRequest.body());
                    response = new ResponseResult(jsonObject);
                    // Runs only after a 200 response parses into a ResponseResult. If the
                    // JSONObject constructor throws, response keeps the ERROR defaults set above.
                    PreferenceUtils.updatePoints(response.getBonus());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return  response;
    }

    /**
     * Requests at most 100 photos for the place, starting at 0, and asks for no further pages.
     * Returns an empty list on a non-200 status or when results is absent or null.
     */
    public List<String> getPlacePhotos(Place place) throws JSONException {

        ListingFilter filterList = new ListingFilter();
        filterList.setStart(0L);
        filterList.setLimit(100);
        filterList.setPlace(place.getPid());

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_GET_PLACE_PHOTOS);

        client.configureRequest(httpRequest);

        httpRequest.send(gson.toJson(filterList));

        List<String> imageList = new ArrayList<String>();

        if(httpRequest.ok()) {

            JSONObject object = new JSONObject(httpRequest.body());

            if(object.has("results") && !object.isNull("results")) {
                JSONArray jsonArray = object.getJSONArray("results");

                for(int i=0; i < jsonArray.length(); i++){
                    // Each result element is read as a plain string, not as an object.
                    imageList.add(jsonArray.getString(i));
                }
            }
        }
        return imageList;
    }

    /**
     * Returns false without sending anything when conversion gives an empty blob. Otherwise it
     * returns true only for a 200 status, and the response body is never read.
     */
    public boolean uploadProfilePhoto(ProfilePhoto photoUpload) throws IOException {

        String blob = ImageUtils.convertProfilePhotoToBitmap(photoUpload.getFile());

        if(TextUtils.isEmpty(blob)){
            return false;
        }

        photoUpload.setBlob(blob);
        photoUpload.setFile(null);

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_PROFILE_PHOTO_UPLOAD);


        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(photoUpload));

        return httpRequest.ok();
    }

    /**
     * Same as getPlacePhotos but filtered by the stored user's id, so a stored user must exist
     * before this is called.
     */
    public ArrayList<String> getUserPhotos() throws JSONException {

        ListingFilter filterList = new ListingFilter();
        filterList.setStart(0L);
        filterList.setLimit(100);
        filterList.setUser(PreferenceUtils.getUser().getId());

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_GET_USER_PHOTOS);

        client.configureRequest(httpRequest);

        httpRequest.send(gson.toJson(filterList));

        ArrayList<String> imageList = new ArrayList<String>();

        if(httpRequest.ok()) {

            JSONObject object = new JSONObject(httpRequest.body());

            if(object.has("results") && !object.isNull("results")) {
                JSONArray jsonArray = object.getJSONArray("results");

                for(int i=0; i < jsonArray.length(); i++){
                    imageList.add(jsonArray.getString(i));

                }
            }
        }
        return imageList;
    }

    /**
     * Builds the body by hand with the same scope rule as getPlaces: locationID when a saved
     * location id exists, otherwise the saved distance as radius. It adds the saved coordinates
     * and the caller's params. The response is a bare JSON array, not a results wrapper.
     */
    public List<Category> getServerCategories(Map<String, String> params) throws JSONException {


        HttpRequest httpRequest = HttpRequest.post(API_URL_CATEGORY_LIST);

        client.configureRequest(httpRequest);

        LocItem locItem = PreferenceUtils.getLocItem();

        String locationID = "";
        if(locItem != null){
            locationID = locItem.getId();
        }


        JSONObject jsonObject = new JSONObject();
        if(TextUtils.isEmpty(locationID)) {
            jsonObject.put("radius", PreferenceUtils.getDistance());
        }else {
            jsonObject.put("locationID", locationID);
        }
        LocationItem locationItem = PreferenceUtils.getLocation();
        JSONObject obj = new JSONObject();
        obj.put("longitude", locationItem.getLongitude());
        obj.put("latitude", locationItem.getLatitude());
        jsonObject.put("location", obj);

        // Params are added after location, so a key named radius, locationID or location in params
        // replaces the value set above. The parentId key is never sent.
        if(params != null && !params.isEmpty()) {
            for(String key: params.keySet()) {
                if("parentId".equals(key))
                    continue;
                jsonObject.put(key, params.get(key));
            }
        }

        httpRequest.send(jsonObject.toString());

        List<Category> categories = new ArrayList<Category>();

        if(httpRequest.ok()) {
            // A 200 body that is not a JSON array throws JSONException to the caller.
            JSONArray array = new JSONArray(httpRequest.body());

                for(int i=0; i<array.length(); i++) {
                    categories.add(new Category(array.getJSONObject(i)));
                }
        }
        return categories;
    }


    /**
     * Posts the id and maps each array element. optJSONObject gives null for an element that is
     * not an object, and that null is passed to the QuickPoll constructor.
     */
    public List<QuickPoll> getQuickPoll(Long id) throws JSONException {

        JSONObject js = new JSONObject();
        js.put("id", id);

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_GET_QUICK_POLL);

        client.configureRequest(httpRequest);
        httpRequest.send(js.toString());

        List<QuickPoll> quickPolls = new ArrayList<QuickPoll>();

        if (httpRequest.ok()) {

            JSONArray array = new JSONArray(httpRequest.body());
            for (int i = 0; i < array.length(); i++) {
                    quickPolls.add(new QuickPoll(
                            array.optJSONObject(i)));
            }

        }
        return quickPolls;
    }


    public Review getReview(String reviewId) throws JSONException {

        ListingFilter filterList = new ListingFilter();
        // Sends both the stored user's id and the review id. A null is returned on a non-200
        // status.
        filterList.setUser(PreferenceUtils.getUser().getId());
        filterList.setReview(reviewId);

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_REVIEW_ITEM);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(filterList));

        Review re = null;

        if (httpRequest.ok()) {
            JSONObject object = new JSONObject(httpRequest.body());

            re = new Review(object);

        }

        return re;
    }

    /**
     * Reads the points balance and the list of gifts from one GET. The balance is saved, using 0
     * when the points key is absent, and the gifts are returned as a single page whose total
     * equals the number of items.
     */
    public PageIterator<PointItem> getPoints() throws JSONException {

        PageIterator<PointItem> iterator = createPageIterator();
        List<PointItem> items = new ArrayList<PointItem>();

        // Appending the current time in milliseconds as a query string makes every request URL
        // different, so a cache keyed by URL cannot return an old balance.
        HttpRequest httpRequest = HttpRequest.get(API_URL_USER_MY_POINTS + "?" + System.currentTimeMillis());

        // No body is sent, so the call to ok() below is what performs the GET.
        client.configureRequest(httpRequest);

        if(httpRequest.ok()) {
            JSONObject object = new JSONObject(httpRequest.body());

            Long points = object.optLong("points", 0);

            PreferenceUtils.savePoints(points);

            // getJSONArray throws if gifts is missing, which happens after the points have already
            // been saved.
            JSONArray array = object.getJSONArray("gifts");
            for (int i = 0; i < array.length(); i++) {
                items.add(new PointItem(array.getJSONObject(i)));
            }

            iterator.setItems(items);
            iterator.setTotal(items.size());
        }

        return iterator;
    }

    /**
     * Uses the same endpoint as getPoints but reads only the balance. On a non-200 status it
     * returns 0 and leaves the stored points unchanged.
     */
    public Long getMyPoints() throws JSONException {

        HttpRequest httpRequest = HttpRequest.get(API_URL_USER_MY_POINTS + "?" + System.currentTimeMillis());

        client.configureRequest(httpRequest);
        Long points = 0L;

        if (httpRequest.ok()) {
            JSONObject object = new JSONObject(httpRequest.body());

            // optLong without a default gives 0 when points is absent, and that 0 is then saved.
            points = object.optLong("points");

            PreferenceUtils.savePoints(points);

        }
        return points;
    }

    /**
     * Posts the gift id. Any non-200 status produces an ERROR result with a fixed message about
     * too few points, whatever the real cause. A 200 with an unparsable body throws instead.
     */
    public ResponseResult takeGift(String id) throws JSONException {

        JSONObject js = new JSONObject();
        js.put("id", id);

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_TAKE_GIFT);

        client.configureRequest(httpRequest);
        httpRequest.send(js.toString());

        ResponseResult responseResult = null;

        if (httpRequest.ok()) {
            JSONObject object = new JSONObject(httpRequest.body());

            responseResult = new ResponseResult(object);
        }

        if(responseResult == null) {
            responseResult = new ResponseResult();
            responseResult.setStatus("ERROR");
            responseResult.setMessage("You haven't got enough points to take this gif");
        }

        return responseResult;
    }


    /**
     * Searches locations by free text. Returns an empty list on a non-200 status or when the
     * results key is absent.
     */
    public List<LocItem> getLocations(String text) throws JSONException {

        JSONObject js = new JSONObject();
        js.put("text", text);

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_GET_LOCATIONS);

        client.configureRequest(httpRequest);
        httpRequest.send(js.toString());

        List<LocItem> locations = new ArrayList<LocItem>();

        if (httpRequest.ok()) {

            JSONObject object = new JSONObject(httpRequest.body());

            if(object.has("results")) {
                JSONArray array = object.optJSONArray("results");

                for (int i = 0; i < array.length(); i++) {
                    locations.add(new LocItem(
                            array.optJSONObject(i)));
                }
            }
        }
        return locations;
    }


    /**
     * Plain GET with no body. A 200 response must be a bare JSON array, otherwise JSONException is
     * thrown.
     */
    public List<MenuCategory> getMenuCategories() throws JSONException {

        HttpRequest httpRequest = HttpRequest.get(API_URL_MENU_CATEGORIES);

        client.configureRequest(httpRequest);

        List<MenuCategory> categories = new ArrayList<MenuCategory>();

        if (httpRequest.ok()) {
            JSONArray array = new JSONArray(httpRequest.body());

            for (int i = 0; i < array.length(); i++) {
                    categories.add(new MenuCategory(
                            array.optJSONObject(i)));
            }

        }
        return categories;
    }

    /**
     * Same shape as getMenuCategories, mapping each array element to a MenuType.
     */
    public List<MenuType> getMenuTypes() throws JSONException {

        HttpRequest httpRequest = HttpRequest.get(API_URL_MENU_TYPES);

        client.configureRequest(httpRequest);

        List<MenuType> menuTypes = new ArrayList<MenuType>();

        if (httpRequest.ok()) {

            JSONArray array = new JSONArray(httpRequest.body());
            for (int i = 0; i < array.length(); i++) {
                    menuTypes.add(new MenuType(
                            array.optJSONObject(i)));
            }

        }
        return menuTypes;
    }

    /**
     * Forces the limit to 10 on the caller's filter. When results is present but total is missing,
     * getInt throws after the items have been set.
     */
    public PageIterator<YummyMenu> getMenuList(MenuFilter filterList) throws JSONException {

        filterList.setLimit(10);
        PageIterator<YummyMenu> iterator = createPageIterator();

        HttpRequest httpRequest = HttpRequest.post(API_URL_MENU_LIST);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(filterList));

       List<YummyMenu> menus = new ArrayList<YummyMenu>();

        if (httpRequest.ok()) {

            JSONObject object = new JSONObject(httpRequest.body());

            if(object.has("results")) {

                JSONArray array = object.getJSONArray("results");

                for (int i = 0; i < array.length(); i++) {
                    menus.add(new YummyMenu(
                            array.optJSONObject(i)));
                }

                iterator.setItems(menus);
                iterator.setTotal(object.getInt("total"));
            }
        }
        return iterator;
    }

    /**
     * GETs the order address history. Returns an empty list on a non-200 status or when results is
     * absent.
     */
    public List<YummyAddress> getAddressList() throws JSONException {

        HttpRequest httpRequest = HttpRequest.get(API_URL_ORDERS_ADDRESS_HISTORY);

        client.configureRequest(httpRequest);

        List<YummyAddress> yummyAddresses = new ArrayList<YummyAddress>();

        if (httpRequest.ok()) {

            JSONObject object = new JSONObject(httpRequest.body());

            if(object.has("results")) {

                JSONArray array = object.getJSONArray("results");

                for (int i = 0; i < array.length(); i++) {
                    yummyAddresses.add(new YummyAddress(
                            array.optJSONObject(i)));
                }
            }
        }
        return yummyAddresses;
    }

    public PageIterator<MyOrder> getOrderList(MenuFilter filterList) throws JSONException {

        // Forces the limit to 10. The iterator is left unset on a non-200 status or when results
        // is absent.
        filterList.setLimit(10);
        PageIterator<MyOrder> iterator = createPageIterator();

        HttpRequest httpRequest = HttpRequest.post(API_URL_ORDERS_LIST);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(filterList));

        List<MyOrder> orders = new ArrayList<MyOrder>();

        if (httpRequest.ok()) {

            JSONObject object = new JSONObject(httpRequest.body());

            if(object.has("results")) {

                JSONArray array = object.getJSONArray("results");

                for (int i = 0; i < array.length(); i++) {
                    orders.add(new MyOrder(
                            array.optJSONObject(i)));
                }

                iterator.setItems(orders);
                iterator.setTotal(object.getInt("total"));
            }
        }
        return iterator;
    }

    public MyOrder getLastOrderData() throws JSONException {

        // Uses the same timestamp query as getPoints so every request URL differs. Returns null on
        // a non-200 status.
        HttpRequest httpRequest = HttpRequest.get(API_URL_ORDERS_BILLING + "?" + System.currentTimeMillis());

        client.configureRequest(httpRequest);

        MyOrder order = null;

        if (httpRequest.ok()) {

            JSONObject object = new JSONObject(httpRequest.body());
            order = new MyOrder(object);
        }
        return order;
    }

    /**
     * Posts the saved GCM registration id, the agent "android", the language and the saved
     * coordinates, so a saved location must exist. Returns false on any status other than 200.
     */
    public boolean updateUserSettings() throws JSONException {

        UserSettings userSettings = new UserSettings();
        userSettings.setGcm_registration_id(PreferenceUtils.getGcmRegId());
        userSettings.setAgent("android");
        userSettings.setLanguage(PreferenceUtils.getLanguage());

        Location location = new Location();
        LocationItem item = PreferenceUtils.getLocation();
        location.setLatitude(item.getLatitude());
        location.setLongitude(item.getLongitude());

        userSettings.setLocation(location);

        HttpRequest httpRequest = HttpRequest.post(API_URL_USER_SETTINGS);

        client.configureRequest(httpRequest);
        httpRequest.send(gson.toJson(userSettings));

        if (httpRequest.ok()) {

            // Parsed only to fail with JSONException on a malformed response
            new JSONObject(httpRequest.body());

            return true;
        }
        return false;
    }

}
