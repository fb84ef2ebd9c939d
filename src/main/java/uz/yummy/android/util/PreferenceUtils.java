/*
 * Reads and writes user profile, location, language, points and flags in one private
 * SharedPreferences file named "settings", fetched through the application context on every call.
 * Each setter opens an editor, puts its keys and saves; save() uses apply() on API 9 and above and
 * commit() below, and saveGcmRegId repeats that choice inline. Getters supply defaults for missing
 * keys, so they return "", 0, false or fixed numbers rather than null; getLocItem is the one
 * exception. Setters and getters share literal key strings, so renaming a key on one side stops
 * the other from reading it back.
 */
package uz.yummy.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import uz.yummy.android.YummyApplication;
import uz.yummy.android.core.domain.LocItem;
import uz.yummy.android.core.domain.LocationItem;
import uz.yummy.android.core.domain.User;

public class PreferenceUtils {


    /**
     * Get the {@link SharedPreferences} used to store the app settings
     *
     * @return preferences
     */
    public static SharedPreferences getCodePreferences() {
        // The application context must already be available before any method here runs.
        return YummyApplication.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static boolean isEditorApplyAvailable() {
        // GINGERBREAD is API 9, the level where Editor.apply() exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, whereas
     * commit() blocks until the write finishes. Readers in the same process see the new value
     * either way.
     */
    private static void save(final SharedPreferences.Editor editor) {
        if (isEditorApplyAvailable())
            editor.apply();
        else
            editor.commit();
    }


    /**
     * Stores the GCM registration ID
     *
     * @param regId registration ID
     */
    public static void saveGcmRegId(String regId) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("regId", regId);
        if (isEditorApplyAvailable())
            editor.apply();
        else
            editor.commit();
    }

    /**
     * Gets the stored GCM registration ID
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    public static String getGcmRegId() {
        SharedPreferences prefs = getCodePreferences();
        return prefs.getString("regId", "");
    }

    /**
     * A null user throws NullPointerException. A null field is stored through putString(key,
     * null), which removes the key, so getUser() later returns "" for it.
     */
    public static void saveUser(User user) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("id", user.getId());
        editor.putString("firstName", user.getFirstName());
        editor.putString("lastName", user.getLastName());
        editor.putString("displayName", user.getDisplayName());
        editor.putString("profileImgURL", user.getProfileImgUrl());
        editor.putString("email", user.getEmail());
        save(editor);
    }

    /**
     * Always returns a new, non-null User, even if nothing was saved, so callers cannot use null
     * to detect a missing user.
     */
    public static User getUser() {
        SharedPreferences preferences = getCodePreferences();

        User user = new User();
        user.setId(preferences.getString("id", ""));
        user.setFirstName(preferences.getString("firstName", ""));
        user.setLastName(preferences.getString("lastName", ""));
        user.setDisplayName(preferences.getString("displayName", ""));
        user.setEmail(preferences.getString("email", ""));
        user.setProfileImgUrl(preferences.getString("profileImgURL", ""));
        return user;
    }

    public static long getCategoryLastUpdatedTime() {
        return getCodePreferences().getLong("CategoryLastUpdatedTime", 0);
    }

    public static void saveLocation(LocationItem location) {
        SharedPreferences.Editor editor = getCodePreferences().edit();
        // SharedPreferences has no double type, so coordinates are stored as strings.
        // String.valueOf and Double.parseDouble round-trip the exact double value.
        editor.putString("latitude", String.valueOf(location.getLatitude()));
        editor.putString("longitude", String.valueOf(location.getLongitude()));
        editor.putLong("locationTime", location.getTime());
        save(editor);
    }

    public static LocationItem getLocation() {
        SharedPreferences preferences = getCodePreferences();

        LocationItem location = new LocationItem();
        location.setLatitude(Double.parseDouble(preferences.getString("latitude", "41.2739657")));
        // The leading zero in "069.2037123" does not affect parsing, which gives 69.2037123. With
        // no location saved, the time is 0.
        location.setLongitude(Double.parseDouble(preferences.getString("longitude", "069.2037123")));
        location.setTime(preferences.getLong("locationTime", 0));
        return location;
    }

    public static void setCategoryLastUpdatedTime(long categoryLastUpdatedTime) {
        SharedPreferences preferences = getCodePreferences();

        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("CategoryLastUpdatedTime", categoryLastUpdatedTime);
        save(edit);
    }

    public static boolean isYummyFolderExist() {
        SharedPreferences p = getCodePreferences();
        return p.getBoolean("yummyFolder", false);
    }

    public static void setYummyFolder(Boolean isFolderExist) {
        SharedPreferences.Editor edit = getCodePreferences().edit();
        edit.putBoolean("yummyFolder", isFolderExist);
        save(edit);
    }

    public static void saveLanguage(String language) {
        SharedPreferences.Editor e = getCodePreferences().edit();
        e.putString("languages", language);
        save(e);
    }

    /**
     * On the first call with nothing stored, uses the device language, mapping anything other than
     * "ru" to "en" and saving the result. Example: a device set to "de" stores "en", and later
     * calls return "en" even if the device locale changes.
     */
    public static String getLanguage() {
        String lang = getCodePreferences().getString("languages", "");
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().getLanguage();
            if (!lang.equals("ru")) {
                lang = "en";
            }
            saveLanguage(lang);
        }
        return lang;
    }

    public static void saveShareInstagram(boolean b) {
        SharedPreferences.Editor e = getCodePreferences().edit();
        e.putBoolean("pref_share_instagram", b);
        save(e);
    }

    public static boolean getShareInstagram() {
        return getCodePreferences().getBoolean("pref_share_instagram", false);
    }

    public static void saveDistance(Integer d) {
        SharedPreferences.Editor e = getCodePreferences().edit();
        // A null Integer throws NullPointerException when it is unboxed.
        e.putInt("distance", d);
        save(e);
    }

    public static Integer getDistance() {
        // Defaults to 150 when never saved.
        return getCodePreferences().getInt("distance", 150);
    }

    public static void savePoints(Long points) {
        SharedPreferences.Editor e = getCodePreferences().edit();
        e.putLong("my_points", points);
        save(e);
    }

    /**
     * Adds a delta to the stored total, so a negative value subtracts. Example: stored 100 and
     * points 25 give 125. A null delta throws when unboxed.
     */
    public static void updatePoints(Long points) {
        Long newPoints = getMyPoints() + points;
        SharedPreferences.Editor e = getCodePreferences().edit();
        e.putLong("my_points", newPoints);
        save(e);
    }

    public static Long getMyPoints() {
        return getCodePreferences().getLong("my_points", 0);
    }

    public static void saveLocItem(LocItem item) {
        SharedPreferences.Editor e = getCodePreferences().edit();
        e.putString("locItemId", item.getId());
        e.putString("locItemName", item.getName());
        e.putString("locItemCity", item.getCity());
        e.putString("locItemCountry", item.getCountry());
        e.putString("locItemDetailed", item.getDetailed());
        save(e);
    }

    /**
     * Returns null when no id is stored or the stored id is empty; in that case the other fields
     * are not read.
     */
    public static LocItem getLocItem() {
        LocItem item = new LocItem();
        SharedPreferences p = getCodePreferences();
        item.setId(p.getString("locItemId", ""));
        if (TextUtils.isEmpty(item.getId())) {
            item = null;
        } else {
            item.setName(p.getString("locItemName", ""));
            item.setCity(p.getString("locItemCity", ""));
            item.setCountry(p.getString("locItemCountry", ""));
            item.setDetailed(p.getString("locItemDetailed", ""));
        }
        return item;
    }
}
