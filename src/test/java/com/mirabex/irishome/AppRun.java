package com.mirabex.irishome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirabex.irisprotocol.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import aws.IotStandIn;
import module.SwitchModule;

/**
 * The app as the launcher starts it, with switch module stand-ins that hold the app's ids: the
 * activity, then the IrisService it asks for. waitFor() runs the main looper with the clock.
 */
class AppRun implements AutoCloseable {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final List<SwitchModule> modules = new ArrayList<>();
    private ServiceController<IrisService> service = null;
    IotStandIn aws = null;

    AppRun() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through to resumed, where it asks for the service that
        // startService picks up.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    /** Starts the AWS IoT stand-in; the modules added after it also talk MQTT through it. */
    AppRun aws() throws Exception {
        aws = new IotStandIn().start();
        return this;
    }

    /** NODE_ID@ADDRESS|internet=ROOM/NAME/ON|OFF,... with the app's admin and access ids. */
    AppRun module(String spec) throws Exception {
        // Built with the app's current ids, so a module added after an id change gets the new
        // ones.
        SwitchModule module = SwitchModule.parse(spec, Utils.get().getAdmID(), Utils.get().getAccID());
        if (aws != null) {
            module.connectThrough(aws);
        }
        module.start();
        modules.add(module);
        return this;
    }

    AppRun startService() {
        // Takes the next start request the activity made; each call uses up one request.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        service = Robolectric.buildService(IrisService.class, intent).create().startCommand(0, 1);
        return this;
    }

    /** Ends the service, as Android does when it is stopped. */
    AppRun stopService() {
        service.destroy();
        service = null;
        return this;
    }

    void waitFor(String what, Callable<Boolean> done) throws Exception {
        // Gives up after 40 seconds of real time.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(40);
        while (!done.call()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            // Sleeps so that other threads can work, then runs 50 ms of main-looper time so posted
            // work and timers advance.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * As Android's alarm service does: fires each alarm whose (wall clock) time has come. (Robolectric
     * also hands the timer's explicit broadcast to IrisService's receiver of the same action, which
     * restarts the service, so only the timer tests deliver alarms.)
     */
    boolean deliverAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next;
        // Fires due alarms earliest first until the next one is in the future; an alarm that is
        // set again as already due fires in the same call.
        while ((next = alarms.peekNextScheduledAlarm()) != null && next.getTriggerAtMs() <= System.currentTimeMillis()) {
            alarms.fireAlarm(next);
        }
        // Always true, so it can serve as a waitFor condition.
        return true;
    }

    /** Opens a screen of the drawer. */
    void drawer(int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Taps the text on screen (the view that takes the tap: the text's or an enclosing one's). */
    void click(String text) throws Exception {
        // Waits until the text is visible, since screens fill in as the looper runs.
        waitFor(text, () -> find(controller.get().getWindow().getDecorView(), text) != null);
        View view = find(controller.get().getWindow().getDecorView(), text);
        // Climbs to the nearest ancestor with a click listener, and fails if none has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static View find(View view, String text) {
        // A view that is invisible or gone hides its whole subtree; the depth-first search returns
        // the first match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen shown now. */
    Fragment screen() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The texts on screen, in order. */
    List<String> texts() {
        return texts(controller.get().getWindow().getDecorView());
    }

    /** The texts shown in a window, in order. */
    static List<String> texts(View window) {
        List<String> texts = new ArrayList<>();
        collect(window, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // As in find(), a view that is not visible hides its children too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Override
    public void close() {
        for (SwitchModule module : modules) {
            module.stop();
        }
        if (service != null) {
            service.destroy();
        }
        // the app's process ends with the test, as Android ends it: the work that it scheduled with
        // this test's context stops, and can't write through the next test's content client
        if (Utils.get() != null) {
            Utils.get().getScheduler().shutdownNow();
        }
        if (aws != null) {
            aws.stop();
        }
        // The activity ends last, after the work it started.
        controller.pause().stop().destroy();
    }
}
