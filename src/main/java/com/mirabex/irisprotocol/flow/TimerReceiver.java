/*
 * Wakes on an alarm, scans every stored TIMER, fires the ones due now and sets one alarm for the
 * soonest later time. Firing starts OperateTimer as a wakeful service and records the run time, so
 * the same due window is not fired twice. OperateTimer waits 5 s and then passes the state to
 * Operate. onReceive treats a timeLeft of 0 as due, a positive value as milliseconds to wait, and
 * a negative value as passed or already run.
 */
package com.mirabex.irisprotocol.flow;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.format.DateUtils;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.TIMER;
import com.mirabex.iriscp.generatedTables.TIMERHelper;
import com.mirabex.iriscp.provider.dataTypes.Periods;
import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.iriscp.provider.dataTypes.period.BasePeriod;
import com.mirabex.irisprotocol.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimerReceiver extends WakefulBroadcastReceiver {
    public static final int WAIT_TIME_FOR_NW = 5 * 1000;
    /**
     * Negative, so onReceive treats it like a passed time.
     */
    public static final Long ALREADY_RUN = -999999l;
    public static String ALARM = "Alarm";
    public static String NODE_ID = "nodeID";
    public static String NUM = "num";
    public static String STATE = "state";

    public long timeLeft(Calendar now, TIMER timer) {
        long timeLeft = timer.getPeriod().bp.timeLeft(now, timer);
        Long lastRun = timer.getLastRun();

        // a last run counts only for the due window in which it ran
        if (lastRun != null && Math.abs(now.getTimeInMillis() - lastRun) < BasePeriod.PRE_WINDOW + BasePeriod.POST_WINDOW) {
            return ALREADY_RUN;
        }

        return timeLeft;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Check for all timers that need to fire now. Setup intents to fire them
        // and mark them as completed. Set the next alarm.
        Log.d("Timer", "Timer woke up, checking");
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        TIMERHelper helper = new TIMERHelper(context);
        helper.query();
        List<TIMER> toRemove = new ArrayList<>();
        List<TIMER> toRun = new ArrayList<>();
        // -1 means no later alarm; the smallest positive candidate wins.
        long waitFor = -1;
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        helper.startIterate();
        while (true) {
            TIMER timer = helper.getNext();
            if (timer == null) break;
            long timeLeft = timeLeft(now, timer);
            if (0 > timeLeft && Periods.OPER_ONCE.equals(timer.getPeriod())) {
                toRemove.add(timer);
            } else if (0 == timeLeft) {
                toRun.add(timer);
            } else if (0 < timeLeft && (waitFor < 0 || waitFor > timeLeft)) {
                waitFor = timeLeft;
            }
            if (0 >= timeLeft && !Periods.OPER_ONCE.equals(timer.getPeriod())) {
                // a repeating timer that is due, ran or passed today: its next time, from tomorrow
                long next = DateUtils.DAY_IN_MILLIS + timer.getPeriod().bp.timeLeft(tomorrow, timer);
                if (waitFor < 0 || waitFor > next) waitFor = next;
            }
        }
        helper.queryComplete();
        // Each due timer starts the service while holding a wake lock. lastRun is saved so that a
        // later scan within the window returns ALREADY_RUN.
        for (TIMER timer : toRun) {
            Intent i = new Intent(context, OperateTimer.class);
            i.putExtra(NODE_ID, timer.getNodeId());
            i.putExtra(NUM, timer.getNum());
            i.putExtra(STATE, timer.getOper().toString());
            startWakefulService(context, i);
            timer.setLastRun(Calendar.getInstance().getTimeInMillis());
            new TIMERHelper(context).save(timer);
            toRemove.add(timer);
            Log.d("Timer", "Starting service for nodeID:" + timer.getNodeId() + " and num:" + timer.getNum() + " and state:" + timer.getOper());
        }
        Utils.get().logTables();
        // When no timer has a future time, no alarm is set here.
        if (0 < waitFor) {
            setTimer(context, (int) waitFor);
        }
    }

    /**
     * Sets a one-shot wake-up alarm millis from now. It uses the same intent and request code each
     * time, so a newer call replaces a pending alarm.
     */
    public static void setTimer(Context context, int millis) {
        Log.d("Timer", "Setting timer for " + Integer.toString(millis) + "ms later");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.MILLISECOND, millis);
        Intent intent = new Intent(context, TimerReceiver.class);
        intent.setAction(ALARM);
        final PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 428374623, intent, 0);
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmIntent);
    }

    /**
     * As an IntentService, it handles intents one at a time on its worker thread.
     */
    public static class OperateTimer extends IntentService {

        public OperateTimer() {
            super("OperateTimer");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            try {
                // Sleeps WAIT_TIME_FOR_NW (5 s) before sending; an interrupt cuts the wait short
                // and the work continues.
                Thread.sleep(WAIT_TIME_FOR_NW);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String nodeId = intent.getExtras().getString(TimerReceiver.NODE_ID);
            Integer num = intent.getExtras().getInt(TimerReceiver.NUM);
            String stateStr = intent.getExtras().getString(TimerReceiver.STATE);

            Log.d("Timer", nodeId + ", " + num);

            // The state string is turned back into a State. Operate batches it and sends it about
            // 150 ms later.
            Operate.get(getApplicationContext()).setStatesL(nodeId, num,
                    State.getState(stateStr));
            Log.d("Timer", "Cmd sent for nodeID:" + nodeId + " and num:" + num + " and state:" + stateStr);

            // Releases the wake lock taken by startWakefulService; this must run for every intent
            // handled.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
