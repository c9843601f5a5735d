/*
 * Month names in calendar order, so January has ordinal 0 and December 11.
 */
package com.mirabex.iriscp.provider.dataTypes;

public enum Months {
    January, February, March, April, May, June, July, August, September, October, November, December
}
