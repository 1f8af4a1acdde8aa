package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library class that the code reaches under this obfuscated name. It
 * hands on to the real ActivityCompat.
 */
public class a_2 {

    public static void a(Activity activity) {
        ActivityCompat.finishAffinity(activity);
    }
}
