/*
 * Opens one activity of com.bralevo.activity against the local ShopServer with the saved login and
 * lets it run for a fixed time. It then prints every visible non-empty text and writes the drawn
 * window as a PNG.
 */
package com.bralevo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ShopServer;

/**
 * The start: runs the stand-in server, opens a launcher activity (-Dlaunch=NAME, ShopActivity by default)
 * with the saved login, lets the answers arrive, prints the texts on the screen and writes target/NAME.png.
 * Not part of the test run: `mvn -q test -Dtest=Launch -Dlaunch=ShopActivity`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp-mdpi")
public class Launch {

    @Test
    public void run() throws Exception {
        // The launch system property holds the simple class name; without it, ShopActivity opens.
        String name = System.getProperty("launch", "ShopActivity");
        ShopServer server = Harness.startServer();
        Harness.seedLogin();
        // An unknown name makes Class.forName throw, and a class that is not an Activity makes
        // asSubclass throw, so the run fails before anything is printed or written.
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.bralevo.activity." + name).asSubclass(Activity.class)).setup().get();
        // 150 rounds of 20 ms give the answers about three seconds of both looper time and wall
        // time. No condition is checked, so answers that come later are not shown.
        for (int i = 0; i < 150; i++) {
            Harness.idle(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/" + name + ".png");
        server.stop();
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, and any TextView subclass with text, such as a button, is printed
     * too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
