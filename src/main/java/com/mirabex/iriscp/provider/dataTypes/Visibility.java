/*
 * Visibility flag whose toString is the code "0" or "1", with a separate human-readable name from
 * getTextName.
 */
package com.mirabex.iriscp.provider.dataTypes;

public enum Visibility {
    INVISIBLE( "0", "Hidden" ), VISIBLE( "1", "Visible" );

    private Visibility( String val, String textName ) {
        this.val = val;
        this.textName = textName;
    }

    private String val = null;
    private String textName = null;

    /**
     * Matches the code from toString, not the text name, so "1" gives VISIBLE and "Visible" gives
     * null.
     */
    public static Visibility getVisibility( String visible ) {
        for ( Visibility s : Visibility.values() ) {
            if ( s.toString().equals( visible ) )
                return s;
        }
        return null;
    }

    @Override
    public String toString() {
        return val;
    }

    public String getTextName() {
        return textName;
    }
}
