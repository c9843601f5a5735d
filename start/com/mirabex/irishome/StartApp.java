package com.mirabex.irishome;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import module.SwitchModule;

import com.mirabex.irisprotocol.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, as Android would do it, with two switch module stand-ins on this machine that
 * take the app's account ids: the launcher's MainActivity, then the IrisService that it starts; the
 * main looper runs for a while (-Dstart.seconds, 20 by default), then the screen's texts are printed
 * and a screenshot is written to target/screenshot.png. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        List<SwitchModule> modules = SwitchModule.startAll(Arrays.asList(
                "--adm", Utils.get().getAdmID(), "--acc", Utils.get().getAccID(),
                "Node1@127.0.0.2=Living Room/Bulb/ON,Living Room/Fan/OFF,Kitchen/Light/ON",
                "Node2@127.0.0.3=Bedroom/Table Fan/OFF,Bedroom/Plug/ON"));
        Intent started = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(IrisService.class, started).create().startCommand(0, 1);

        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(Long.getLong("start.seconds", 20));
        while (System.nanoTime() < end) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("==== screen ====");
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("==== dialog ====");
            print(dialog.getWindow().getDecorView());
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== screenshot: " + png.getAbsolutePath());
        for (SwitchModule module : modules) {
            module.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
