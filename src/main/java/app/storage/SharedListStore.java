/*
 * Reads string lists that are stored as one joined string in the default SharedPreferences.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SharedListStore {
    public SharedPreferences prefs;

    public SharedListStore(final Context context) {

        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public ArrayList<String> getList(final String key) {
        // A missing key gives an empty string, which TextUtils.split turns into an empty list. The
        // result is a fresh, mutable ArrayList.
        return new ArrayList<>(Arrays.asList(TextUtils.split(this.prefs.getString(key, ""), "\u201a\u2017\u201a")));
    }
}
