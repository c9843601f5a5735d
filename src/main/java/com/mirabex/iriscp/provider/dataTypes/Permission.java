/*
 * Parses a permission level by exact constant name, such as ADMIN; case must match, and unknown or
 * null input gives null.
 */
package com.mirabex.iriscp.provider.dataTypes;

public enum Permission {
    UNKNOWN, DENY, OPERATOR, ADMIN;

    public static Permission getPermission( String permission ) {
        try {
            return valueOf( permission );
        } catch ( IllegalArgumentException ex ) {
            return null;
        } catch ( NullPointerException ex ) {
            return null;
        }
    }
}
