/*
 * Days in Sunday-first order; BasePeriod relies on this order, adding one to the ordinal to
 * compare against Calendar.DAY_OF_WEEK.
 */
package com.mirabex.iriscp.provider.dataTypes;

public enum Weekday {
    Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday;

    public static Weekday getWeekday( String day ) {
        try {
            return valueOf( day );
        } catch ( IllegalArgumentException ex ) {
            return null;
        } catch ( NullPointerException ex ) {
            return null;
        }
    }

}
