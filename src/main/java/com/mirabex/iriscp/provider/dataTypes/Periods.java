/*
 * Ties each repeat choice a timer can have to the shared BasePeriod singleton that computes its
 * matching and time left, plus a fixed descriptive string. toString gives that fixed string, which
 * getPeriods matches on, while toDisplayString gives the period's localized resource text.
 */
package com.mirabex.iriscp.provider.dataTypes;

import com.mirabex.iriscp.provider.dataTypes.period.BasePeriod;
import com.mirabex.iriscp.provider.dataTypes.period.PeriodDaily;
import com.mirabex.iriscp.provider.dataTypes.period.PeriodOnce;
import com.mirabex.iriscp.provider.dataTypes.period.PeriodWeekly;

public enum Periods {
    OPER_ONCE( PeriodOnce.get(), "Operate once and stop" ),
    OPER_DAILY( PeriodDaily.get(), "Operate daily at the same time" ),
    OPER_WEEKLY( PeriodWeekly.get(), "Operate weekly on the same day and time" );

    public final BasePeriod bp;
    public final String str;

    Periods( BasePeriod bp, String str ) {
        this.bp = bp;
        this.str = str;
    }

    // Returns user friendly version of the requested enum element
    public String toDisplayString() {
        return bp.toString();
    }

    public String toString() {
        return str;
    }

    // returns enum or NULL if not found
    public static Periods getPeriods( String str ) {
        try {
            for ( Periods per : Periods.values() ) {
                if ( per.str.equals( str ) )
                    return per;
            }
        } catch ( IllegalArgumentException ex ) {
            return null;
        } catch ( NullPointerException ex ) {
            return null;
        }
        return null;
    }

    public static Periods[] getPeriodList() {
        return Periods.values();
    }
}
