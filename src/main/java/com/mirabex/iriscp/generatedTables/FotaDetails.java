/*
 * Two mutable statics: the version "1_42", which matches FOTA_PENDING's filter literal, and an int
 * size.
 */
package com.mirabex.iriscp.generatedTables;

public class FotaDetails
{
	public static String VERSION = "1_42";
	public static int SIZE = 800000;
}
