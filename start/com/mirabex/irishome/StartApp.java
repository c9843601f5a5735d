package com.mirabex.irishome;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, as Android would do it, with the AWS IoT stand-in and three switch module
 * stand-ins on this machine that take the app's account ids (Node3 away from the Wi-Fi, reached over
 * the internet only): the launcher's MainActivity, then the IrisService that it starts; the
 * main looper runs for a while (-Dstart.seconds, 20 by default), then the screen's texts are printed
 * and a screenshot is written to target/screenshot.png. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        try (AppRun app = new AppRun().aws()
                .module("Node1@127.0.0.2=Living Room/Bulb/ON,Living Room/Fan/OFF,Kitchen/Light/ON")
                .module("Node2@127.0.0.3=Bedroom/Table Fan/OFF,Bedroom/Plug/ON")
                .module("Node3@internet=Balcony/Light/OFF")
                .startService()) {
            // -Dstart.seconds overrides the 20 seconds; the deadline is wall time, not the
            // looper's clock.
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(Long.getLong("start.seconds", 20));
            while (System.nanoTime() < end) {
                // Sleeping lets the service and module threads run in real time, while the next
                // line moves the main looper's clock by the same 100 ms so that its delayed tasks
                // fire.
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }

            System.out.println("==== screen ====");
            print(AppRun.texts(app.activity.getWindow().getDecorView()));
            // The latest dialog may already be dismissed, so only one that is still showing is
            // printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("==== dialog ====");
                print(AppRun.texts(dialog.getWindow().getDecorView()));
            }

            View screen = app.activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so the decor view must have been laid
            // out by now.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // This is relative to the working directory, and the target folder must exist, or
            // FileOutputStream throws.
            File png = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("==== screenshot: " + png.getAbsolutePath());
        }
    }

    private static void print(Iterable<String> texts) {
        for (String text : texts) {
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
    }
}
