/*
 * Resolves a color or drawable from a theme attribute. Each lookup obtains a one-entry
 * styled-attributes array for the style resource, reads index 0, and recycles the array before
 * returning.
 */
package com.mirabex.irishome.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ColorVal {
    public static int getColor(Context context, int themeResID, int attributeColor) {
        TypedArray a = context.obtainStyledAttributes(themeResID, new int[]{ attributeColor });
        // Falls back to 0 when the attribute is unset or is not a color.
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    public static int getColor(Context context, int attributeColor) {
        TypedValue typedValue = new TypedValue();
        // A fresh TypedValue's data is 0, so this overload passes style id 0.
        int themeResID = typedValue.data;
        return getColor(context, themeResID, attributeColor);
    }

    public static Drawable getDrawable(Context context, int themeResID, int attributeColor) {
        TypedArray a = context.obtainStyledAttributes(themeResID, new int[]{ attributeColor });
        Drawable drawable = a.getDrawable(0);

        a.recycle();

        return drawable;
    }

}
