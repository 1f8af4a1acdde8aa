/*
 * Sets up the app-wide singletons once per process, before any activity starts: RemoteConfig gets
 * its context, and ImageLoader gets its default configuration.
 */
package com.synolix.mythology.quiz;

import android.app.Application;
import android.content.Context;

import com.synolix.mythology.quiz.helpers.RemoteConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before any RemoteConfig.getInstance() call, which otherwise returns null.
        RemoteConfig.init(this);
        // The native ads and the leaderboard pictures are loaded through ImageLoader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The id of the drawable with this name in the app's package, or 0 when there is none.
     */
    public static int getDrawableId(String name, Context context) {
        // The lookup is by name at run time, so a caller must check for 0 before using the result
        // as a resource id.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
