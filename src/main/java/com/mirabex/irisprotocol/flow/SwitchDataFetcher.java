/*
 * Schedules itself once on a caller-supplied executor, to run 100 ms after start is called; run
 * takes no action.
 */
package com.mirabex.irisprotocol.flow;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SwitchDataFetcher implements Runnable {
    private static final long DELAY = 100; //ms

    public SwitchDataFetcher() {
    }

    public void start(ScheduledExecutorService scheduler) {
        scheduler.schedule(this, DELAY, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
    }
}
