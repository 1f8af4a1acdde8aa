/*
 * Stores the default sound setting, "on" = 1 in the "Sound" preferences.
 */
package com.synolix.mythology.quiz.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes the app's default settings. MainActivity runs it once, on the first start.
 */
public class FirstRunSetup {

    private final Context context;

    public FirstRunSetup(Context context) {
        this.context = context;
    }

    public void setUp() {
        // Sound is on.
        SharedPreferences.Editor editor = context.getSharedPreferences("Sound", Context.MODE_PRIVATE).edit();
        editor.putInt("on", 1);
        // commit writes synchronously, so the value is saved before setUp returns. It overwrites
        // any earlier value, so it must run only once.
        editor.commit();
    }
}
