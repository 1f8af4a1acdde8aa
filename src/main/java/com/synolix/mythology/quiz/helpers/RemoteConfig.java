/*
 * Looks a key up first in the "RemoteConfig" preferences and then in a string resource of the same
 * name. Both lookups go through one instance, which init must create before getInstance is used.
 */
package com.synolix.mythology.quiz.helpers;

import android.content.Context;

/**
 * Remote settings. A fetched value is kept in the "RemoteConfig" preferences; until then the
 * default is the string resource named after the key.
 */
public class RemoteConfig {

    /**
     * Null until init runs; each init call replaces the earlier instance.
     */
    private static RemoteConfig instance;

    private final Context context;

    private RemoteConfig(Context context) {
        // The application context is kept so the instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new RemoteConfig(context);
    }

    public static RemoteConfig getInstance() {
        return instance;
    }

    /**
     * The stored value, else the shipped default, else null.
     */
    public String getValue(String key) {
        String value = context.getSharedPreferences("RemoteConfig", Context.MODE_PRIVATE).getString(key, null);
        if (value != null) {
            return value;
        }

        // For example, the key "nativeHome" with no stored value reads R.string.nativeHome if the
        // app defines it; an unknown key gives id 0 and so null.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
