// Stand-in for the analytics service's module: it writes each event with its values to the log
// (tag "UMLog") instead of sending it, and keeps a random device id in SharedPreferences.
package com.nf.um;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * Creates the device id on the first getUTDID call and saves it under "utdid" in the private "um"
 * preferences, so later calls return the same id; every other override only logs.
 */
public class UMLogDelegate extends UMBase {
    private static final String TAG = "UMLog";
    private final SharedPreferences preferences;

    public UMLogDelegate(Context context) {
        preferences = context.getSharedPreferences("um", Context.MODE_PRIVATE);
    }

    @Override
    public String getUTDID() {
        String id = preferences.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("utdid", id).apply();
        }
        return id;
    }

    @Override
    public void onEvent(String key) {
        Log.i(TAG, "event " + key);
    }

    @Override
    public void onEventCount(String key, Map<String, String> values) {
        Log.i(TAG, "event " + key + " " + values);
    }

    @Override
    public void setMUPlayerLevel(int level) {
        Log.i(TAG, "playerLevel " + level);
    }

    @Override
    public void bonus(int num, int type) {
        Log.i(TAG, "bonus " + num + " type " + type);
    }

    @Override
    public void buy(String item, int quantity, double price) {
        Log.i(TAG, "buy " + item + " x" + quantity + " at " + price);
    }

    @Override
    public void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    @Override
    public void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }

    @Override
    public void failLevel(String level) {
        Log.i(TAG, "failLevel " + level);
    }
}
