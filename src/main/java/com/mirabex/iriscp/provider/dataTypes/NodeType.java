/*
 * Parses a node type by exact constant name; Switch is the only constant, and unknown or null
 * input yields null.
 */
package com.mirabex.iriscp.provider.dataTypes;

public enum NodeType {
    Switch;

    public static NodeType getNodeType( String nodeType ) {
        try {
            return valueOf( nodeType );
        } catch ( IllegalArgumentException ex ) {
            return null;
        } catch ( NullPointerException ex ) {
            return null;
        }
    }
}
