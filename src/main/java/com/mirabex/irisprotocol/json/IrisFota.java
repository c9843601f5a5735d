/*
 * Plain holder for firmware fields: version, firmware data, offset and size.
 */
package com.mirabex.irisprotocol.json;

public class IrisFota {
	public String v = null;
	public String fw = null;
	public int offset = 0;
	public int size = 0;
}
