/*
 * Singleton monthly period that matches on day of month, hour and minute, and sums their
 * differences into time left, set to 0 inside BasePeriod's window from two minutes before to five
 * minutes after.
 */
package com.mirabex.iriscp.provider.dataTypes.period;

import com.mirabex.iriscp.ContextHolder;
import com.mirabex.iriscp.R;
import com.mirabex.iriscp.generatedTables.TIMER;

import java.util.Calendar;

public class PeriodMonthly extends BasePeriod {

    private static PeriodMonthly inst = new PeriodMonthly();

    private PeriodMonthly() {
    }

    public static PeriodMonthly get() {
        return inst;
    }

    public String toString() {
        return ContextHolder.getContext().getString( R.string.PeriodMonthly );
    };

    public boolean isMatch( Calendar cCur, TIMER t ) {
        return ( isDateMatching( cCur, t ) && isHourMatching( cCur, t ) && isMinuteMatching( cCur, t ) );
    }

    /**
     * The date difference does not wrap months: timer day 2 checked on day 30 gives -28 days plus
     * the hour and minute terms.
     */
    public long timeLeft( Calendar cCur, TIMER t ) {
        long left = ( timeLeftForDate( cCur, t ) + timeLeftForHour( cCur, t ) + timeLeftForMinute( cCur, t ) );

        // return 0 if we are within time window, to properly trigger commands if
        // we missed the point
        return ( isWithinWindow( left, cCur ) ? 0 : left );
    };
}
