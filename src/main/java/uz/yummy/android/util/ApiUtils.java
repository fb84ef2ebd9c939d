/*
 * Static helpers shared by the app's screens: device id and soft-keyboard control, address and
 * category labels, map markers, photo capture and import, map-direction choosers, share checks and
 * price formatting. They keep no state of their own. They read saved settings and the last
 * location through PreferenceUtils and build file paths from the YummyFolder and defaultFolder
 * values of Constants. choosePhoto relies on getPhotoFromCamera, and openMapDirectionView goes
 * through getChooserNavigateIntent, which asks getNavigateIntent for each app's link.
 */
package uz.yummy.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.widget.FacebookDialog;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import uz.yummy.android.R;
import uz.yummy.android.YummyApplication;
import uz.yummy.android.core.domain.LocationItem;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.ui.reviews.PointsDialog;

public class ApiUtils implements Constants {

    /**
     * Returns its argument unchanged; no encoding or signing is applied.
     */
    public static String makeSignatureUTF_8(String s) {
        return s;
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits, high nibble first, so the 16-byte digest becomes 32 characters; a byte
     * 0x3f gives "3f". If MD5 is unavailable, the exception is printed and null is returned.
     */
    private static String md5(final String s) {
        String digest = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(s.getBytes());
            byte[] bytes = md.digest();
            final int length = bytes.length;
            StringBuilder result = new StringBuilder(length << 1);
            for (byte aByte : bytes) {
                result.append(Character.forDigit((aByte & 0xf0) >> 4, 16));
                result.append(Character.forDigit(aByte & 0x0f, 16));
            }

            digest = result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digest;
    }

    public static String getDeviceID(Context context) {
        String deviceFinal;
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Devices without telephony fall back to the Android ID
        if (tel.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            deviceFinal = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            deviceFinal = tel.getDeviceId();
        }

        return deviceFinal;
    }

    /**
     * Hides the keyboard attached to the window that holds the given view; flags 0 request no
     * special hiding behaviour.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The view only supplies a context here: toggleSoftInput with SHOW_FORCED takes no view or
     * window token.
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Joins feature name, locality, admin area and country, skipping nulls; each of the first
     * three carries a trailing comma and space. Example: feature "Central Park", null locality,
     * admin "Region", country "Land" gives "Central Park, Region, Land". All four null gives an
     * empty string.
     */
    public static String getAddressTitle(final Address address) {
        String result = "";
        result += address.getFeatureName() != null ? address.getFeatureName() + ", " : "";
        result += address.getLocality() != null ? address.getLocality() + ", " : "";
        result += address.getAdminArea() != null ? address.getAdminArea()+ ", " : "";
        result += address.getCountryName() != null ? address.getCountryName() : "";
        return result;
    }

    /**
     * Maps a category key to its localized label via the application context. Unknown keys and
     * null fall back to the same cat_other text as OTHER, since the constant-first equals never
     * throws.
     */
    public static String getCategoryValue(String category) {

        if ("CAFFEE_RESTAURANTS".equals(category)) {
            return YummyApplication.getAppContext().getString(R.string.cat_cafee);
        } else if ("MOVIES_THEATRES".equals(category)) {
            return YummyApplication.getAppContext().getString(R.string.cat_movies);
        } else if ("SHOPPING".equals(category)) {
            return YummyApplication.getAppContext().getString(R.string.cat_shopping);
        } else if ("NIGHT_LIFE".equals(category)) {
            return YummyApplication.getAppContext().getString(R.string.cat_night_life);
        } else if ("LEISURE".equals(category)) {
            return YummyApplication.getAppContext().getString(R.string.cat_leisure);
        } else if ("BEAUTY_HEALTH".equals(category)) {
            return YummyApplication.getAppContext().getString(R.string.cat_beauty_health);
        } else if ("EDUCATION".equals(category)) {
            return YummyApplication.getAppContext().getString(R.string.cat_education);
        } else if ("AUTO".equals(category)) {
            return YummyApplication.getAppContext().getString(R.string.cat_auto);
        } else if ("OTHER".equals(category)) {
            return YummyApplication.getAppContext().getString(R.string.cat_other);
        } else {
            return YummyApplication.getAppContext().getString(R.string.cat_other);
        }
    }

    /**
     * Ids 1 to 9 pick a category marker in order, and any other id picks marker_default; for
     * example, 4 gives marker_night and 12 gives marker_default. Each comparison unboxes catId, so
     * a null id throws NullPointerException.
     */
    public static int getCategoryMarkerId(Long catId){
        return 1L == catId ? R.drawable.marker_cafe :
               2L == catId ? R.drawable.marker_cinema :
               3L == catId ? R.drawable.marker_shopping :
               4L == catId ? R.drawable.marker_night :
               5L == catId ? R.drawable.marker_leisure :
               6L == catId ? R.drawable.marker_beauty :
               7L == catId ? R.drawable.marker_education :
               8L == catId ? R.drawable.marker_auto :
               9L == catId ? R.drawable.marker_more :
                             R.drawable.marker_default;
    }

    /**
     * Creates an empty file for a camera shot and returns its file Uri, or null when creation
     * throws IOException.
     */
    public static Uri getPhotoFromCamera() {
        String guid = UUID.randomUUID().toString();

        String file = defaultFolder;

        // Only when the app folder exists does the file get a fresh random UUID name ending in
        // .jpg; otherwise the defaultFolder value itself is used as the path.
        if (PreferenceUtils.isYummyFolderExist()) {
            file = YummyFolder + guid + ".jpg";
        }
        File newFile = new File(file);
        Uri uri = null;
        try {
            newFile.createNewFile();
            uri = Uri.fromFile(newFile);
        } catch (IOException e) {

        }

        return uri;
    }

    /**
     * Resolves a picked image Uri to a local File, returning null when the lookup or copy fails.
     */
    public static File getFileFromMediaUri(Context context, Uri selectedImage) {
        File sourceFile = null;

        // Before KitKat the media store's DATA column holds the file path, so the path is read
        // from the first row; an empty cursor leaves the result null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            try {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = context.getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = cursor.getString(columnIndex);
                    sourceFile = new File(filePath);
                }
                if (cursor != null) {
                    cursor.close();
                }
                return sourceFile;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                final InputStream inputStream = context.getContentResolver().openInputStream(selectedImage);

                String fileUrl = defaultFolder;

                if (PreferenceUtils.isYummyFolderExist()) {
                    // From KitKat on, the content is copied into a file with a fixed name, so
                    // every call overwrites the previous copy; a caller must finish with one file
                    // before importing the next.
                    fileUrl = YummyFolder + "tmp.jpg";
                }

                sourceFile = new File(fileUrl);

                OutputStream output = new FileOutputStream(sourceFile);

                IoUtils.copyStream(inputStream, output, null);

                output.close();
                inputStream.close();
                return sourceFile;
            } catch (FileNotFoundException e1) {
                Log.e("ImageSelectAc.onSR", e1.getLocalizedMessage());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static final String PERFIX_DEFAULT_NAVIGATE_LINK_BY_COORDINATES = "geo:";

    /**
     * Directions URL prefix: the start coordinates follow saddr, and the destination is appended
     * after daddr.
     */
    private static final String PERFIX_DEFAULT_GOOGLE_NAVIGATE2 = "http://maps.google.com/maps?f=d&hl=en&saddr=";

    /**
     * Offers the gallery picker and the camera in one chooser. The result arrives under request
     * code REQUEST_SELECT_PICTURE, which onActivityResult must match.
     */
    public static Uri choosePhoto(Fragment fragment) {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes its picture to this file, so the Uri is returned for the caller to
        // read once the result arrives; it is null if the file could not be created.
        Uri outputFileUri = getPhotoFromCamera();

        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        String pickTitle = fragment.getString(R.string.message_select_photo);

        Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});

        fragment.startActivityForResult(chooserIntent, Extra.REQUEST_SELECT_PICTURE);
        return outputFileUri;
    }

    public static String getPlaceImageUrl(final Place place) {
        String result = null;

        if (!TextUtils.isEmpty(place.getImgUrl())) {
            result = place.getImgUrl();
        } else {
            if (place.getImages() != null) {
                for (String img : place.getImages()) {
                    if (!img.startsWith("drawable://")) {
                        return img;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Opens a chooser of map apps for directions from the last saved location to the place. The
     * URL built here only serves to find the apps that can view it; each listed app then gets its
     * own link from getNavigateIntent.
     */
    public static void openMapDirectionView(Activity activity, Place place) {
        LocationItem locationItem = PreferenceUtils.getLocation();

        String uri1 = PERFIX_DEFAULT_GOOGLE_NAVIGATE2 + locationItem.getLatitude() + "," + locationItem.getLongitude() + "&daddr=" + place.getLatitude() + "," + place.getLongitude();

        Intent intentNavigate = new Intent(Intent.ACTION_VIEW, Uri.parse(uri1));

        Intent intent = getChooserNavigateIntent(activity, intentNavigate, place, true);

        activity.startActivity(intent);
    }

    /**
     * Builds one ACTION_VIEW intent per resolved app, restricted to that app's package. The first
     * becomes the chooser's main target and the rest are passed as initial intents, so three
     * matching apps give one main entry plus two extras. If no app matches, remove(0) throws
     * IndexOutOfBoundsException.
     */
    private static Intent getChooserNavigateIntent(Context context, Intent navigateIntent, Place posInfo, boolean openProperAppChange) {
        // fetching all apps list
        PackageManager packageManager = context.getPackageManager();
        List<Intent> targetedOpenIntents = new ArrayList<>();

        List<ResolveInfo> appInfoList = packageManager.queryIntentActivities(navigateIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo appInfo : appInfoList) {
            String packageName = appInfo.activityInfo.packageName;

            Intent targetedOpenIntent = new Intent(Intent.ACTION_VIEW).setPackage(packageName);

            targetedOpenIntent = getNavigateIntent(appInfo, targetedOpenIntent, openProperAppChange, posInfo);

            targetedOpenIntents.add(targetedOpenIntent);
        }

        return Intent.createChooser(targetedOpenIntents.remove(0), context.getString(R.string.choose_direction)).putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedOpenIntents.toArray(new Parcelable[0]));
    }

    /**
     * Google Maps gets the full directions URL with the saved location as the start; any other app
     * gets a geo: link holding just the place, so latitude 41.3 and longitude 69.2 give
     * geo:41.3,69.2.
     */
    private static Intent getNavigateIntent(ResolveInfo appInfo, Intent navigateIntent, boolean openProperAppChange, Place place) {
        boolean isGoogleMaps = "com.google.android.apps.maps".equals(appInfo.activityInfo.packageName);

        StringBuilder link = new StringBuilder();

        if (isGoogleMaps) {
            link.append(PERFIX_DEFAULT_GOOGLE_NAVIGATE2);

            LocationItem locationItem = PreferenceUtils.getLocation();

            link.append(locationItem.getLatitude()).append(",").append(locationItem.getLongitude());

            link.append("&daddr=").append(place.getLatitude()).append(",").append(place.getLongitude());
        } else {
            link.append(PERFIX_DEFAULT_NAVIGATE_LINK_BY_COORDINATES);

            String suffixCoordinatesLink = place.getLatitude() + "," + place.getLongitude();

            link.append(suffixCoordinatesLink);
        }

        return navigateIntent.setData(Uri.parse(link.toString()));
    }

    /*
    * Share to Instagram
    * */
    public static void instagramAction(Activity activity, File file, Place place) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android");

        // Sharing happens only when the user's Instagram setting is on and the app is installed,
        // which a non-null launch intent shows; otherwise the method does nothing.
        if (PreferenceUtils.getShareInstagram() && intent != null) {
            Intent share = new Intent();

            share.setAction(Intent.ACTION_SEND);

            share.setPackage("com.instagram.android");

            Uri uri = Uri.fromFile(file);

            share.putExtra(Intent.EXTRA_STREAM, uri);

            // The caption is the place name, a hashtag and a page link built from the place alias.
            share.putExtra(Intent.EXTRA_TEXT, place.getName() + ", #yummy http://places.example/place/" + place.getAlias() + ".html");

            share.setType("image/*");

            activity.startActivity(Intent.createChooser(share, "Share to"));
        }
    }

    /**
     * Shows a PointsDialog with the response's bonus converted to a Long and returns it already
     * visible, so the caller can dismiss it.
     */
    public static Dialog showSuccessPointsDialog(Activity context, ResponseResult response) {
        Dialog dialog = new PointsDialog(context, Long.valueOf(response.getBonus()));

        dialog.show();
        return dialog;
    }

    /**
     * True when the Facebook SDK reports that its share dialog can be presented from this
     * activity.
     */
    public static boolean canShare(Activity context) {
        return FacebookDialog.canPresentShareDialog(context,
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
    }

    /**
     * Formats with grouping commas and exactly two decimals using English symbols, then appends
     * the currency label: 1234567.5 with "USD" gives "1,234,567.50 USD".
     */
    public static String currencyFormat(double n, String code) {
        DecimalFormat myFormatter = new DecimalFormat("###,###.00", new DecimalFormatSymbols(Locale.ENGLISH));

        String priceString = myFormatter.format(n);

        // The pattern has no required integer digit, so zero formats as ".00"; that exact string
        // is replaced by "0.00".
        if (priceString.equals(".00")) {
            priceString = "0.00";
        }

        return priceString + " " + currencyCode(code);
    }

    public static String currencyCode(String code) {
        // Only the exact code USD is kept; any other code, including null, gets the Cyrillic label
        // instead.
        return "USD".equals(code) ? "USD" : "сум";
    }

}
