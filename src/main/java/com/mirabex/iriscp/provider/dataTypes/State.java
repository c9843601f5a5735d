/*
 * Two-valued switch state carrying an integer code, used both for storage and as the operate
 * command, and a label returned by toString. Lookups by code or by label return null when nothing
 * matches.
 */
package com.mirabex.iriscp.provider.dataTypes;

public enum State {
    OFF( 0, "Off" ), ON( 1, "On" );

    private State( Integer val, String str ) {
        this.val = val;
        this.str = str;
    }

    private Integer val = null;
    private String str = null;

    @Override
    public String toString() {
        return str;
    }

    public Integer toInt() {
        return val;
    }

    public static State getState( Integer state) {
        for ( State s : State.values() ) {
            if ( s.val.equals( state ) )
                return s;
        }
        return null;
    }
    
    /**
     * Matches the label "Off" or "On" exactly, so "OFF" returns null.
     */
    public static State getState( String state) {
        for ( State s : State.values() ) {
            if ( s.toString().equals( state ) )
                return s;
        }
        return null;
    }

    public State getToggle() {
        return ( State.this.equals( OFF ) ) ? ON : OFF;
    }

    public Integer toOperateCommand() {
        return val;
    }

}
