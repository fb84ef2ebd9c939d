/*
 * Collects app-wide constants: intent extra keys and activity request codes, category identifiers,
 * picture-folder paths, preference keys, HTTP header values, asset font paths and REST endpoint
 * URLs. The endpoint URLs are built by string concatenation from one domain string, which is read
 * from a system property when the interface is initialized. Because that domain comes from a
 * method call, none of the derived URLs are compile-time constants. They are therefore not inlined
 * into other classes, and every reader sees the value computed at runtime.
 */
package uz.yummy.android.util;

import android.os.Environment;

public interface Constants {

    /**
     * Holds intent extra keys and activity request codes; the private constructor keeps it from
     * being instantiated.
     */
    public class Extra {
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String FROM_DETAIL = "from_detail";
        public static final String PLACE = "place";
        public static final String CATEGORY = "category";
        public static final String REVIEW = "review";
        public static final String USER = "user";
        public static final String IMAGE_INDEX = "image_index";
        public static final String ACTION_HOME = "action.home";
        public static final String FROM_RECOVERY = "fromRecovery";

        /**
         * Request codes are matched in activity result callbacks, and the values in this class are
         * pairwise distinct. A new code must avoid 1-6, 11, 13, 20 and 21.
         */
        public static final int REQUEST_NETWORK = 3;
        public static final int REQUEST_SETTINGS = 2;
        public static final int REQUEST_PRODUCT_BAR_CODE = 1;
        public static final int REQUEST_RECOVERY = 5;
        public static final int REQUEST_REGISTRATION = 4;
        public static final int REQUEST_ACTIVATE = 11;
        public static final int REQUEST_SELECT_PICTURE = 13;
        public static final int REQUEST_ADD_PLACE = 6;
        public static final int REQUEST_REVIEW_EDIT = 20;
        public static final int REQUEST_MY_POINTS = 21;

        private Extra() {
        }
    }

    public static final int NONE = -1;

    /**
     * Computed once at class initialization; concatenating the File calls its toString(). The
     * trailing slash lets a file name be appended directly, while defaultFolder below has no
     * trailing slash.
     */
    public static final String YummyFolder = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + "/Yummy/";

    public static final String defaultFolder = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).toString();

    public static final String defaultPicture = "YummyPicture";


    /**
     * The numeric suffix runs in reverse of declaration order; only the string values matter to
     * any comparison.
     */
    public static final String CATEGORY_9 = "OTHER";
    public static final String CATEGORY_8 = "AUTO";
    public static final String CATEGORY_7 = "EDUCATION";
    public static final String CATEGORY_6 = "BEAUTY_HEALTH";
    public static final String CATEGORY_5 = "LEISURE";
    public static final String CATEGORY_4 = "NIGHT_LIFE";
    public static final String CATEGORY_3 = "SHOPPING";
    public static final String CATEGORY_2 = "MOVIES_THEATRES";
    public static final String CATEGORY_1 = "CAFFEE_RESTAURANTS";

    public static final String TAG = "Yummy";

    public static final String SESSION_TIMEOUT = "sessionTimeout";

    public static final String APP_PREFERENCES_TOKEN_KEY = "x_token_yummy";

    public final static String CONTENT_TYPE_JSON = "application/json";
    public final static String CONTENT_ACCEPT = "application/json";
    final public static String UA_IDENTIFIER = "yummy-mobile-android-v1";

    public static final int EVENT_LOGIN = 1;
    public static final int EVENT_POINTS = 2;

    /**
     * These match the fallback strings in PreferenceUtils.getLocation(), which parse to 41.2739657
     * and 69.2037123.
     */
    public static final double CURRENT_LATITUDE = 41.2739657;
    public static final double CURRENT_LONGITUDE = 69.2037123;

    /**
     * Boxed Integer, unlike the int request codes in Extra, so using it in an int context unboxes
     * it.
     */
    public static final Integer REQUEST_SOCIAL_LOGIN = 1;


    /**
     * Evaluates to 30000.
     */
    public static final int TIMEOUT = 30 * 1000;


    /**
     * The property is read only once. Setting "yummy.domain" after Constants is first touched
     * changes none of the URLs. Example: with the property set to D, API_URL_BASE is D + "/api/"
     * and API_URL_USER_LOGIN is D + "/api/signinUser".
     */
    public static final String APP_DOMAIN = System.getProperty("yummy.domain", "https://203.0.113.1");
    public static final String API_URL_BASE = APP_DOMAIN + "/api/";
    /**
     * The social sign-in URLs hang directly off the domain, not under "/api/".
     */
    public static final String FACEBOOK_LOGIN_URL = APP_DOMAIN + "/connect/signin/facebook";
    public static final String LINKEDIN_LOGIN_URL = APP_DOMAIN + "/connect/signin/linkedin";
    public static final String TWITTER_LOGIN_URL = APP_DOMAIN + "/connect/signin/twitter";

    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    public static final String URL_TOKEN_KEY = "code";
    public static final String URL_TOKEN_ENDPOINT_PATTERN = "/main/Application.html";


    /**
     * Paths are relative strings, with no leading slash.
     */
    public static final String FONT_HELVETICA_NEUE_CYR_LIGHT = "font/HelveticaNeueCyr-Light.otf";
    public static final String FONT_HELVETICA_NEUE_CYR_ROMAN = "font/HelveticaNeueCyr-Roman.otf";
    public static final String FONT_HELVETICA_NEUE_CYR_MEDIUM = "font/HelveticaNeueCyr-Medium.otf";
    public static final String FONT_HELVETICA_NEUE_CYR_BOLD = "font/HelveticaNeueCyr-Bold.otf";
    public static final String FONT_GEORGIA_ITALIC = "font/Georgia_Italic.ttf";

    /**
     * Each endpoint is API_URL_BASE plus a path segment. Some segments differ only in case or
     * plurality ("bookmark", "bookmarks", "deletebookmark"), so copy them exactly.
     */
    public static final String API_URL_USER_LOGIN = API_URL_BASE + "signinUser";
    public static final String API_URL_USER_REGISTER = API_URL_BASE + "registerUser";
    public static final String API_URL_CATEGORY_LIST = API_URL_BASE + "categoryList";
    public static final String API_URL_USER_BOOKMARK = API_URL_BASE + "bookmark";
    public static final String API_URL_USER_SAVE_PLACE = API_URL_BASE + "savePlace";
    public static final String API_URL_USER_REVIEW = API_URL_BASE + "userReview";
    public static final String API_URL_USER_REVIEW_ITEM = API_URL_BASE + "review";
    public static final String API_URL_USER_REVIEW_VOTE = API_URL_BASE + "userReviewVote";
    public static final String API_URL_USER_CHECKIN = API_URL_BASE + "userCheckIn";
    public static final String API_URL_USER_GET_LOCATIONS = API_URL_BASE + "locations";
    public static final String API_URL_USER_SEARCH_PLACES = API_URL_BASE + "searchPlaces";
    public static final String API_URL_USER_PROFILE_PHOTO_UPLOAD = API_URL_BASE + "profilePhoto";
    public static final String API_URL_USER_PHOTO_UPLOAD = API_URL_BASE + "photoUpload";
    public static final String API_URL_USER_GET_USER_PHOTOS = API_URL_BASE + "userPhotos";
    public static final String API_URL_USER_GET_PLACE_PHOTOS = API_URL_BASE + "placePhotos";
    public static final String API_URL_USER_GET_PLACE_MENU = API_URL_BASE + "placeMenu";
    public static final String API_URL_USER_GET_PLACE = API_URL_BASE + "place";
    public static final String API_URL_USER_MY_POINTS = API_URL_BASE + "myPoints";
    public static final String API_URL_USER_GET_PLACES = API_URL_BASE + "places";
    public static final String API_URL_USER_GET_QUICK_POLL = API_URL_BASE + "quickPollQuestions";
    public static final String API_URL_USER_TAKE_GIFT = API_URL_BASE + "takeGift";
    public static final String API_URL_USER_PROFILE = API_URL_BASE + "profile";
    public static final String API_URL_USER_PASSWORD_RECOVERY = API_URL_BASE + "passwordRecovery";
    /**
     * Unlike most endpoints, this one has a nested path under "users/".
     */
    public static final String API_URL_USER_SETTINGS = API_URL_BASE + "users/settings";
    public static final String API_URL_USER_BOOKMARKS_LIST = API_URL_BASE + "bookmarks";
    public static final String API_URL_USER_DELETE_BOOKMARK = API_URL_BASE + "deletebookmark";
    public static final String API_URL_USER_REVIEWS_LIST = API_URL_BASE + "reviews";
    public static final String API_URL_USER_CHECKINS_LIST = API_URL_BASE + "checkIns";
    public static final String API_URL_USER_GET_OFFERS = API_URL_BASE + "offers";

    /**
     * The order endpoints share the "orders/" prefix, and the address history goes one level
     * deeper.
     */
    public static final String API_URL_ORDERS_BILLING = API_URL_BASE + "orders/billing";
    public static final String API_URL_ORDERS_SAVE = API_URL_BASE + "orders/save";
    public static final String API_URL_ORDERS_ADDRESS_HISTORY = API_URL_BASE + "orders/address/history";
    public static final String API_URL_ORDERS_LIST = API_URL_BASE + "orders/list";

    /**
     * The menu endpoints share the "menu/" prefix.
     */
    public static final String API_URL_MENU_LIST = API_URL_BASE + "menu/list";
    public static final String API_URL_MENU_CATEGORIES = API_URL_BASE + "menu/categories";
    public static final String API_URL_MENU_TYPES = API_URL_BASE + "menu/types";

    public static final String API_URL_LOGS_CRASH = API_URL_BASE + "logs/crash";

}
