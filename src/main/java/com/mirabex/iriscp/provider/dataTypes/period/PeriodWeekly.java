/*
 * Singleton weekly period that matches weekday, hour and minute, and sums the days until the
 * timer's weekday with the hour and minute differences, returning 0 inside the trigger window.
 */
package com.mirabex.iriscp.provider.dataTypes.period;

import com.mirabex.iriscp.ContextHolder;
import com.mirabex.iriscp.R;
import com.mirabex.iriscp.generatedTables.TIMER;

import java.util.Calendar;

public class PeriodWeekly extends BasePeriod {

    private static PeriodWeekly inst = new PeriodWeekly();

    private PeriodWeekly() {
    }

    public static PeriodWeekly get() {
        return inst;
    }

    public String toString() {
        return ContextHolder.getContext().getString( R.string.PeriodWeekly );
    };

    public boolean isMatch( Calendar cCur, TIMER t ) {
        return ( isDayMatching( cCur, t ) && isHourMatching( cCur, t ) && isMinuteMatching( cCur, t ) );
    }

    /**
     * On the timer's weekday after its time the day term is 0, so timer Monday 08:00 checked
     * Monday 09:00 gives -60 minutes, not wrapped to the next week.
     */
    public long timeLeft( Calendar cCur, TIMER t ) {
        long left = ( timeLeftForDay( cCur, t ) + timeLeftForHour( cCur, t ) + timeLeftForMinute( cCur, t ) );

        // return 0 if we are within time window, to properly trigger commands if
        // we missed the point
        return ( isWithinWindow( left, cCur ) ? 0 : left );
    };
}
