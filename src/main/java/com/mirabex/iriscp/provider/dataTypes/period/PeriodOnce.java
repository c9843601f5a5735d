/*
 * Singleton one-time period that matches only the exact year, month, day, hour and minute, and
 * sums per-field differences into time left, returning 0 inside the trigger window.
 */
package com.mirabex.iriscp.provider.dataTypes.period;

import com.mirabex.iriscp.ContextHolder;
import com.mirabex.iriscp.R;
import com.mirabex.iriscp.generatedTables.TIMER;

import java.util.Calendar;

public class PeriodOnce extends BasePeriod {

    private static PeriodOnce inst = new PeriodOnce();

    private PeriodOnce() {
    }

    public static PeriodOnce get() {
        return inst;
    }

    public String toString() {
        return ContextHolder.getContext().getString( R.string.PeriodOnce );
    };

    public boolean isMatch( Calendar cCur, TIMER t ) {
        return ( isDateMatching( cCur, t ) && isMonthMatching( cCur, t ) && isYearMatching( cCur, t ) && isHourMatching( cCur, t ) && isMinuteMatching( cCur, t ) );
    }

    /**
     * Fields are subtracted separately, with 30-day months and 360-day years, so timer month 2,
     * day 1, 00:00 checked at month 0, day 31, 23:59 gives 60 - 30 days - 23 hours - 59 minutes,
     * which is 29 days and 1 minute.
     */
    public long timeLeft( Calendar cCur, TIMER t ) {
        long left = ( timeLeftForYear( cCur, t ) + timeLeftForMonth( cCur, t ) + timeLeftForDate( cCur, t ) + timeLeftForHour( cCur, t ) + timeLeftForMinute( cCur, t ) );

        // return 0 if we are within time window, to properly trigger commands if
        // we missed the point
        return ( isWithinWindow( left, cCur ) ? 0 : left );
    };
}
