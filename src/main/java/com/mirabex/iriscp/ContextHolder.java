package com.mirabex.iriscp;

import android.content.Context;

/**
 * The ContextHolder static class returns the static context object
 * This makes context available for all objects
 */
public class ContextHolder {
    /**
     * Holds whatever was last set, which is null until setContext runs, so callers must set it
     * before reading.
     */
    private static Context ctx=null;
    public static Context getContext() { return ctx; }
    public static void setContext(Context context) {
        ctx=context;
    }
}
