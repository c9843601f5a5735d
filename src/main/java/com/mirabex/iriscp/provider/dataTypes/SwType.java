/*
 * Parses a switch type, DIGITAL or ANALOG, by exact name; unknown or null input yields null.
 */
package com.mirabex.iriscp.provider.dataTypes;

public enum SwType {
    DIGITAL, ANALOG;

    public static SwType getSwType( String swType ) {
        try {
            return valueOf( swType );
        } catch ( IllegalArgumentException ex ) {
            return null;
        } catch ( NullPointerException ex ) {
            return null;
        }
    }
}
