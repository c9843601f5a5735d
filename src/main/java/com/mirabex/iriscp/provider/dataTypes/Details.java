/*
 * Parses a detail level by exact constant name; getDetails returns null rather than throwing for
 * unknown or null input.
 */
package com.mirabex.iriscp.provider.dataTypes;

public enum Details {
    INVALID, INCOMPLETE, COMPLETE;

    public static Details getDetails( String details ) {
        try {
            return valueOf( details );
        } catch ( IllegalArgumentException ex ) {
            return null;
        } catch ( NullPointerException ex ) {
            return null;
        }
    }
}
