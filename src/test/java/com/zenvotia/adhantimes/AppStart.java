/*
 * Runs the app's start under Robolectric as a plain program: main runs the one test through
 * JUnitCore, prints each failure's trace and exits 0 on success, 1 otherwise. The test builds the
 * splash screen, grants fine location, hands it a permission result and lets the main looper run.
 * It then builds whichever activity the splash started, from that same intent, prints its shown
 * texts and renders it into a 480 by 800 PNG.
 */
package com.zenvotia.adhantimes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotia.adhantimes.activity.ActivitySplash;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The start command: launches the app under Robolectric, prints the main screen and saves its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        shadowOf(splash).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        splash.onRequestPermissionsResult(10, new String[0], new int[0]);
        Thread.sleep(2500);
        shadowOf(splash.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If the splash started nothing, next is null and the test ends with an exception here.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View root = main.getWindow().getDecorView();
        print(root);
        // The decor view is measured and laid out at the bitmap's size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; a missing target directory makes the
        // stream throw.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/main-screen.png");
    }

    private static void print(View view) {
        // Walks depth first in child order; only shown TextViews, subclasses included, with
        // non-empty text are printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
