/*
 * Parallel arrays: index i of ThemeStyles is a style and index i of Names is its label, so their
 * order and length must match.
 */
package com.mirabex.irishome.utils;

import com.mirabex.irishome.R;

public class Themes {
    public static int[] ThemeStyles = {
            R.style.AppTheme_Blue, R.style.AppTheme_NoActionBar_Blue,
            R.style.AppTheme_Green
    };

    public static int[] Names = {
            R.string.ThemeBlue,
            R.string.ThemeBlueNoAB,
            R.string.ThemeGreen
    };
}
