/*
 * Singleton hourly period that matches on the minute only; its time left is the plain minute
 * difference, with no window applied.
 */
package com.mirabex.iriscp.provider.dataTypes.period;

import com.mirabex.iriscp.ContextHolder;
import com.mirabex.iriscp.R;
import com.mirabex.iriscp.generatedTables.TIMER;

import java.util.Calendar;

public class PeriodHourly extends BasePeriod {

    private static PeriodHourly inst = new PeriodHourly();

    private PeriodHourly() {
    }

    public static PeriodHourly get() {
        return inst;
    }

    public String toString() {
        return ContextHolder.getContext().getString( R.string.PeriodHourly );
    };

    public boolean isMatch( Calendar cCur, TIMER t ) {
        return isMinuteMatching( cCur, t );
    }

    /**
     * Timer minute 10 checked at minute 50 gives -40 minutes; the hour never wraps.
     */
    public long timeLeft( Calendar cCur, TIMER t ) {
        return timeLeftForMinute( cCur, t );
    };
}
