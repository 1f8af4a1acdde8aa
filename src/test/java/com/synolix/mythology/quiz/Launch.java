/*
 * Finds the launcher activity through the package manager, builds it with Robolectric's full setup
 * and drains the main looper. It then walks the content view for visible texts and draws that view
 * into a bitmap. The PNG goes to the path in the screenshot system property, or to
 * target/screen.png.
 */
package com.synolix.mythology.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: the manifest's launcher activity goes through
 * its lifecycle, the texts on screen are printed and a PNG of the screen is saved.
 * Run with mvn -q test -Dtest=Launch (no Test suffix, so mvn test leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest names no launcher activity, which would make the next line throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs the work posted during setup, so the views are final before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first child of android.R.id.content is the layout given to setContentView.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        printTexts(root);

        // The size comes from Robolectric's layout pass; a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved to " + out);
    }

    private static void printTexts(View view) {
        // isShown also skips texts inside hidden parents. A TextView is never walked into, and a
        // Button extends TextView, so its text prints too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
