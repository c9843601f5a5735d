/*
 * Exercises the timer screen and scheduling. Timers are added through the form, alarms are fired
 * through AppRun, and the service an alarm starts is run by hand to switch a simulated module. The
 * last test calls the period match and TimerReceiver.timeLeft directly. pick, addTimer and addOnce
 * follow the order the form needs: the floating button opens it, spinners set the operation and
 * period, pickers set the date and time, then Save and Done. Times come from the current clock, so
 * the alarm checks use ranges, not exact values.
 */
package com.mirabex.irishome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import com.mirabex.iriscp.generatedTables.TIMER;
import com.mirabex.iriscp.generatedTables.TIMERHelper;
import com.mirabex.iriscp.provider.dataTypes.Periods;
import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.iriscp.provider.dataTypes.Weekday;
import com.mirabex.irisprotocol.flow.TimerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    /**
     * Clicks a picker button and answers the dialog it opened. A date picker takes year, month and
     * day, and a time picker takes hour and minute. The unused arguments are ignored, and month is
     * zero-based as in Calendar.
     */
    private static void pick(AppRun app, int button, int year, int month, int day, int hour, int minute)
            throws Exception {
        app.activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(year, month, day);
            ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((TimePickerDialog) dialog).updateTime(hour, minute);
            ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private static void addTimer(AppRun app, State oper, Periods period) throws Exception {
        app.activity.findViewById(R.id.fab).performClick();
        // A short idle lets the form open before its spinners are looked up. Spinners are set by
        // enum ordinal, so their item order must match the State and Periods order.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((Spinner) app.activity.findViewById(R.id.set_timer_operation)).setSelection(oper.ordinal());
        ((Spinner) app.activity.findViewById(R.id.set_timer_period)).setSelection(period.ordinal());
        ShadowLooper.idleMainLooper();
    }

    /**
     * A once timer needs both a date and a time picked before Save.
     */
    private static void addOnce(AppRun app, Calendar at) throws Exception {
        addTimer(app, State.ON, Periods.OPER_ONCE);
        pick(app, R.id.set_timer_pick_date, at.get(Calendar.YEAR), at.get(Calendar.MONTH),
                at.get(Calendar.DAY_OF_MONTH), 0, 0);
        pick(app, R.id.set_timer_pick_time, 0, 0, 0, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        app.click(app.activity.getString(R.string.save));
        app.click(app.activity.getString(R.string.done));
    }

    private static long nextAlarmIn(AppRun app) {
        AlarmManager alarms = (AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        // Gives the time until the next scheduled alarm, or 0 when none is set. A wait on it
        // exceeding some bound therefore keeps waiting until an alarm exists.
        return null == next ? 0 : next.getTriggerAtMs() - System.currentTimeMillis();
    }

    @Test
    public void timersAreAddedWithTheirChecksFireAtTheirTimeAndAreDeleted() throws Exception {
        try (final AppRun app = new AppRun().module("Node1@127.0.0.2=Kitchen/Light/OFF").startService()) {
            app.waitFor("the switch", () -> app.texts().contains("Light"));
            app.drawer(R.id.nav_timer);
            assertTrue(app.texts().contains(app.activity.getString(R.string.empty_timer_message)));

            // a weekly timer at 13:05 on another day than today; saving before a time is picked says so
            Calendar now = Calendar.getInstance();
            // The index is DAY_OF_WEEK mod 7: Saturday (7) gives 0, Sunday (1) gives 1 and Monday
            // (2) gives 2.
            Weekday day = Weekday.values()[now.get(Calendar.DAY_OF_WEEK) % 7];
            addTimer(app, State.OFF, Periods.OPER_WEEKLY);
            ((Spinner) app.activity.findViewById(R.id.set_timer_day)).setSelection(day.ordinal());
            // Save with the weekly period but no time picked shows the time error.
            app.click(app.activity.getString(R.string.save));
            assertTrue(app.texts().contains(app.activity.getString(R.string.set_timer_time_error)));
            // Hour 13 and minute 5 are picked here, and the card later shows them as 01: 05 PM.
            pick(app, R.id.set_timer_pick_time, 0, 0, 0, 13, 5);
            app.click(app.activity.getString(R.string.save));
            assertTrue(app.texts().contains(app.activity.getString(R.string.set_timer_saved)));
            app.click(app.activity.getString(R.string.done));

            // a once timer ten minutes on waits for its time; one for now switches the light on
            Calendar later = (Calendar) now.clone();
            later.add(Calendar.MINUTE, 10);
            // The ten-minute timer is added first and the timer for the current minute second, so
            // only the later one is due now.
            addOnce(app, later);
            addOnce(app, now);
            // Alarms are delivered until a service start is pending. Exactly one such intent must
            // be queued, and it must be for OperateTimer.
            app.waitFor("the due timer", () -> app.deliverAlarms() && shadowOf(app.activity.getApplication()).peekNextStartedService() != null);
            Intent operate = shadowOf(app.activity.getApplication()).getNextStartedService();
            assertEquals(TimerReceiver.OperateTimer.class.getName(), operate.getComponent().getClassName());
            assertEquals(null, shadowOf(app.activity.getApplication()).peekNextStartedService());
            // the host runs the service that the alarm's receiver started
            Robolectric.buildService(TimerReceiver.OperateTimer.class, operate).create().startCommand(0, 1);
            app.waitFor("the module to switch on", () -> app.modules.get(0).switches.get(0).on);

            // the next pass, with a timer already run, still sets the alarm for the one to come
            TimerReceiver.setTimer(app.activity, 5);
            // With the due timer already run, the next alarm must be the ten-minute one. It must
            // be more than 7 and less than 11 minutes away, which leaves room for time spent in
            // the test.
            app.waitFor("the alarm", () -> app.deliverAlarms() && nextAlarmIn(app) > TimeUnit.MINUTES.toMillis(7));
            assertTrue(nextAlarmIn(app) < TimeUnit.MINUTES.toMillis(11));

            // Three cards are expected: the weekly timer and the two once timers, each text
            // starting with "Turn ".
            app.waitFor("three cards", () -> app.texts().stream().filter(t -> t.startsWith("Turn ")).count() == 3);
            assertTrue(app.texts().contains("Turn Off\nLight in Kitchen\nevery week on " + day + " at  01: 05 PM"));
            // The first remove button found belongs to the weekly card, as the check after it
            // expects.
            app.activity.findViewById(R.id.timer_remove).performClick();
            app.waitFor("two cards", () -> app.texts().stream().filter(t -> t.startsWith("Turn ")).count() == 2);
            assertFalse(app.texts().contains("Turn Off\nLight in Kitchen\nevery week on " + day + " at  01: 05 PM"));
        }
    }

    @Test
    public void withNoSwitchToPickSavingSavesNothing() throws Exception {
        // With no module there is no switch to pick, so Save shows no saved message and writes no
        // TIMER row.
        try (final AppRun app = new AppRun()) {
            app.drawer(R.id.nav_timer);
            addTimer(app, State.ON, Periods.OPER_DAILY);
            pick(app, R.id.set_timer_pick_time, 0, 0, 0, 8, 30);
            app.click(app.activity.getString(R.string.save));
            assertFalse(app.texts().contains(app.activity.getString(R.string.set_timer_saved)));
            TIMERHelper timers = new TIMERHelper(app.activity);
            timers.query();
            assertEquals(Integer.valueOf(0), timers.getCount());
            timers.queryComplete();
        }
    }

    /** Fires the due alarms until the timer's service starts, and runs it as the host would. */
    private static void runDueTimer(AppRun app) throws Exception {
        // Delivers alarms until a service start is queued, then builds and starts OperateTimer
        // from that intent. The daily test runs its timer twice this way.
        app.waitFor("the due timer", () -> app.deliverAlarms() && shadowOf(app.activity.getApplication()).peekNextStartedService() != null);
        Intent operate = shadowOf(app.activity.getApplication()).getNextStartedService();
        Robolectric.buildService(TimerReceiver.OperateTimer.class, operate).create().startCommand(0, 1);
    }

    @Test
    public void aDailyTimerFiresAgainOnTheNextDayAndSetsTheAlarmForIt() throws Exception {
        try (final AppRun app = new AppRun().module("Node1@127.0.0.2=Kitchen/Light/OFF").startService()) {
            app.waitFor("the switch", () -> app.texts().contains("Light"));
            app.drawer(R.id.nav_timer);
            Calendar now = Calendar.getInstance();
            addTimer(app, State.ON, Periods.OPER_DAILY);
            // The daily timer is set to the current hour and minute, so it is due at once.
            pick(app, R.id.set_timer_pick_time, 0, 0, 0, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
            app.click(app.activity.getString(R.string.save));
            app.click(app.activity.getString(R.string.done));
            runDueTimer(app);
            app.waitFor("the module to switch on", () -> app.modules.get(0).switches.get(0).on);

            app.drawer(R.id.nav_home);
            app.waitFor("the card", () -> app.activity.findViewById(R.id.device_card) != null);
            // Switching the module off by hand lets the second run be seen turning it on again.
            app.activity.findViewById(R.id.device_card).performClick();
            app.waitFor("the module to switch off", () -> !app.modules.get(0).switches.get(0).on);

            // as after a day: the timer last ran the day before
            TIMERHelper helper = new TIMERHelper(app.activity);
            helper.query();
            // The only timer row is taken with startIterate and getNext.
            helper.startIterate();
            TIMER timer = helper.getNext();
            helper.queryComplete();
            // Moving lastRun back one day (86,400,000 ms) makes the timer look as if it ran the
            // day before, so it is due again.
            timer.setLastRun(timer.getLastRun() - TimeUnit.DAYS.toMillis(1));
            new TIMERHelper(app.activity).save(timer);

            TimerReceiver.setTimer(app.activity, 5);
            runDueTimer(app);
            app.waitFor("the module to switch on again", () -> app.modules.get(0).switches.get(0).on);
            // no second run in the same window, and the alarm is set for about a day later
            app.waitFor("the alarm", () -> app.deliverAlarms() && nextAlarmIn(app) > TimeUnit.HOURS.toMillis(23));
            assertEquals(null, shadowOf(app.activity.getApplication()).peekNextStartedService());
            assertTrue(nextAlarmIn(app) < TimeUnit.HOURS.toMillis(25));
        }
    }

    @Test
    public void aWeeklyTimerIsDueOnItsWeekdayAndAOnceTimerAMonthOnIsThirtyDaysOff() {
        TIMER timer = new TIMER();
        timer.setPeriod(Periods.OPER_WEEKLY);
        timer.setWeekday(Weekday.Wednesday);
        timer.setHourOfDay(8);
        timer.setMinute(30);
        Calendar wednesday = Calendar.getInstance();
        wednesday.set(2026, Calendar.DECEMBER, 16, 8, 30);
        // A weekly timer matches a calendar on its weekday, hour and minute, and timeLeft there is
        // 0. One day earlier it does not match, and timeLeft is exactly one day.
        assertTrue(timer.getPeriod().bp.isMatch(wednesday, timer));
        assertEquals(0, new TimerReceiver().timeLeft(wednesday, timer));

        Calendar tuesday = (Calendar) wednesday.clone();
        tuesday.add(Calendar.DAY_OF_MONTH, -1);
        assertFalse(timer.getPeriod().bp.isMatch(tuesday, timer));
        assertEquals(TimeUnit.DAYS.toMillis(1), new TimerReceiver().timeLeft(tuesday, timer));

        TIMER once = new TIMER();
        once.setPeriod(Periods.OPER_ONCE);
        once.setYear(2026);
        once.setMonth(Calendar.DECEMBER);
        once.setDayOfMonth(16);
        once.setHourOfDay(8);
        once.setMinute(30);
        Calendar monthBefore = (Calendar) wednesday.clone();
        monthBefore.add(Calendar.MONTH, -1);
        // One calendar month before the once timer's date spans a 30-day month, so timeLeft is 30
        // days in milliseconds.
        assertEquals(TimeUnit.DAYS.toMillis(30), new TimerReceiver().timeLeft(monthBefore, once));
    }
}
