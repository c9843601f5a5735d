package com.mirabex.iriscp.provider.dataTypes.period;

import android.text.format.DateUtils;

import com.mirabex.iriscp.generatedTables.TIMER;

import java.util.Calendar;

/**
 * Shared matching and time-left arithmetic for timer periods; each subclass is a stateless
 * singleton.
 */
abstract public class BasePeriod {

    public static final long PRE_WINDOW = DateUtils.MINUTE_IN_MILLIS * 2;
    public static final long POST_WINDOW = DateUtils.MINUTE_IN_MILLIS * 5;

    abstract public String toString();

    abstract public boolean isMatch( Calendar cCur, TIMER t );

    abstract public long timeLeft( Calendar cCur, TIMER t );

    /**
     * left is in milliseconds; exactly zero returns false, and a window hit makes callers return
     * 0.
     */
    protected boolean isWithinWindow( long left, Calendar cCur ) {
        // due within the pre-window
        if ( 0 < left && PRE_WINDOW > left )
            return true;
        // possibly missed trigger, still within the post-window
        if ( 0 > left && POST_WINDOW > -left )
            return true;

        return false;
    }

    // direct timer match
    protected boolean isMinuteMatching( Calendar cCur, TIMER t ) {
        return ( t.getMinute().equals( cCur.get( Calendar.MINUTE ) ) );
    }

    // direct timer match
    protected boolean isHourMatching( Calendar cCur, TIMER t ) {
        return ( t.getHourOfDay().equals( cCur.get( Calendar.HOUR_OF_DAY ) ) );
    }

    // direct timer match
    protected boolean isDateMatching( Calendar cCur, TIMER t ) {
        return ( t.getDayOfMonth().equals( cCur.get( Calendar.DAY_OF_MONTH ) ) );
    }

    // direct timer match
    protected boolean isMonthMatching( Calendar cCur, TIMER t ) {
        return ( t.getMonth().equals( cCur.get( Calendar.MONTH ) ) );
    }

    // direct timer match
    protected boolean isYearMatching( Calendar cCur, TIMER t ) {
        return ( t.getYear().equals( cCur.get( Calendar.YEAR ) ) );
    }

    // direct timer match
    protected boolean isDayMatching( Calendar cCur, TIMER t ) {
        // DAY_OF_WEEK runs from 1 to 7 with Sunday at 1, the weekday's ordinal from 0.
        return ( t.getWeekday().ordinal() + 1 == cCur.get( Calendar.DAY_OF_WEEK ) );
    }

    protected long timeLeftForYear( Calendar cCur, TIMER t ) {
        // Approximates a year as 12 months of 30 days each; for example, one year gives 360 days
        // in milliseconds.
        return ( t.getYear() - cCur.get( Calendar.YEAR ) ) * 12 * 30 * DateUtils.DAY_IN_MILLIS;
    }

    protected long timeLeftForMonth( Calendar cCur, TIMER t ) {
        // Counts each month as 30 days, as the year above does, so two months give 60 days.
        return ( t.getMonth() - cCur.get( Calendar.MONTH ) ) * 30 * DateUtils.DAY_IN_MILLIS;
    }

    protected long timeLeftForDate( Calendar cCur, TIMER t ) {
        return ( t.getDayOfMonth() - cCur.get( Calendar.DAY_OF_MONTH ) ) * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Result ranges from 0 to 6 days; for example, with wd -2, it returns 5 days.
     */
    protected long timeLeftForDay( Calendar cCur, TIMER t ) {
        // days until the timer's weekday, wrapping around the week
        int wd = t.getWeekday().ordinal() + 1 - cCur.get( Calendar.DAY_OF_WEEK );
        return ( ( wd < 0 ) ? ( 7 + wd ) : wd ) * DateUtils.DAY_IN_MILLIS;
    }

    protected long timeLeftForHour( Calendar cCur, TIMER t ) {
        // The result can be negative when the timer hour has passed today.
        return ( t.getHourOfDay() - cCur.get( Calendar.HOUR_OF_DAY ) ) * DateUtils.HOUR_IN_MILLIS;
    }

    protected long timeLeftForMinute( Calendar cCur, TIMER t ) {
        return ( t.getMinute() - cCur.get( Calendar.MINUTE ) ) * DateUtils.MINUTE_IN_MILLIS;
    }
}
