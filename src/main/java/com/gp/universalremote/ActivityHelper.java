/*
 * Reads and writes lists of RemoteEntry, with each list stored under its own key as one JSON array
 * string in the package-named private preferences file. getRemotes parses that array into new
 * entries, field by field. saveRemotes rebuilds the whole array from a list and replaces the
 * stored string. To change a list, a caller reads it, edits it and saves the whole list back.
 */
package com.gp.universalremote;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps lists of remotes as a JSON array string in the app's preferences.
 */
public class ActivityHelper {

    private final SharedPreferences preferences;

    public ActivityHelper(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public ArrayList<RemoteEntry> getRemotes(String key) {
        ArrayList<RemoteEntry> list = new ArrayList<RemoteEntry>();
        try {
            // A key that was never saved reads as "[]", which gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                RemoteEntry entry = new RemoteEntry();
                // Missing fields stay null. saveRemotes' put drops keys whose value is null, so
                // null fields come back as null. A missing index reads as 0.
                entry.type = item.optString("type", null);
                entry.iconName = item.optString("iconName", null);
                entry.name = item.optString("name", null);
                entry.company = item.optString("company", null);
                entry.file = item.optString("file", null);
                entry.code = item.optString("code", null);
                entry.index = item.optInt("index");
                list.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void saveRemotes(String key, ArrayList<RemoteEntry> list) {
        JSONArray array = new JSONArray();
        try {
            for (RemoteEntry entry : list) {
                array.put(new JSONObject().put("type", entry.type).put("iconName", entry.iconName)
                        .put("name", entry.name).put("company", entry.company).put("file", entry.file)
                        .put("code", entry.code).put("index", entry.index));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getRemotes call right after this already sees the new list.
        preferences.edit().putString(key, array.toString()).apply();
    }
}
