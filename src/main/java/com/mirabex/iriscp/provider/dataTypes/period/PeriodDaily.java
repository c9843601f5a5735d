/*
 * Singleton daily period that matches a timer on hour and minute alone and measures time left
 * within the same day, ignoring the date.
 */
package com.mirabex.iriscp.provider.dataTypes.period;

import com.mirabex.iriscp.ContextHolder;
import com.mirabex.iriscp.R;
import com.mirabex.iriscp.generatedTables.TIMER;

import java.util.Calendar;

public class PeriodDaily extends BasePeriod {

    private static PeriodDaily inst = new PeriodDaily();

    private PeriodDaily() {
    }

    public static PeriodDaily get() {
        return inst;
    }

    public String toString() {
        return ContextHolder.getContext().getString( R.string.PeriodDaily );
    };

    public boolean isMatch( Calendar cCur, TIMER t ) {
        return ( isHourMatching( cCur, t ) && isMinuteMatching( cCur, t ) );
    }

    /**
     * Timer 08:30 checked at 07:45 gives one hour minus fifteen minutes, 45 minutes; at 09:10 it
     * gives -40 minutes, outside the post-window, so it is returned as is.
     */
    public long timeLeft( Calendar cCur, TIMER t ) {
        long left = ( timeLeftForHour( cCur, t ) + timeLeftForMinute( cCur, t ) );

        // return 0 if we are within time window, to properly trigger commands if
        // we missed the point
        return ( isWithinWindow( left, cCur ) ? 0 : left );
    };
}
