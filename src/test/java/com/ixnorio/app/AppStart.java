/*
 * Starts the app from its launcher intent under Robolectric with native graphics, after starting
 * the BackendServer through Backend, and follows up to four screens. For each screen it builds the
 * activity the intent names and runs the main looper for two seconds of wall time so that replies
 * land. It then saves the decor view as a PNG under target/screens, advances the scheduler three
 * seconds so timed navigation fires, and takes the next started intent. The loop stops early when
 * no activity was started.
 */
package com.ixnorio.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the app as Android starts it, inside Robolectric, against the server
 * stand-in. Each screen reached is printed and drawn to target/screens/. Not part of the test run;
 * `mvn -B test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in on 127.0.0.1:" + Backend.start().port());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The screen number also names the file, so screen 2 of type X is saved as 2-X.png.
        for (int screen = 1; intent != null && screen <= 4; screen++) {
            // The component's class is loaded by name and checked to be an Activity; asSubclass
            // throws ClassCastException for anything else.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // let the screen's first requests come back
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                // idleMainLooper runs only what is already due, and the sleep gives request
                // threads time to post their replies.
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            File png = new File("target/screens/" + screen + "-" + type.getSimpleName() + ".png");
            draw(activity.getWindow().getDecorView(), png);
            System.out.println("screen " + screen + ": " + type.getName() + " -> " + png);
            // timed jumps, such as the splash delay
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    static void draw(View view, File png) throws Exception {
        png.getParentFile().mkdirs();
        // A view that was never laid out has a width or height of 0, which createBitmap rejects,
        // so each size is raised to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
