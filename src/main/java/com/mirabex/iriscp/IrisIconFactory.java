/*
 * Maps free-text room or device names to drawable resource ids. It finds the first option
 * contained in the name, turns it into a resource name and reads that field from R.drawable by
 * reflection.
 */
package com.mirabex.iriscp;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Maps room and device names to drawable icon resources.
 */

public class IrisIconFactory {
    private static final String IC_NAME = "ic_name_";
    private static final String IC_ROOM = "ic_room_";
    private static final String CUSTOM = "custom";
    /**
     * Order matters because the first match wins: "Bedroom2" matches "Bedroom" before "Bedroom2",
     * and "Table Fan" resolves to "fan".
     */
    public static final String[] roomOptions= new String[] {"Living Room", "Kitchen", "Dining", "Master Bedroom", "Bedroom", "Bedroom2","Bedroom3","Hall", "Bathroom", "Bathroom2", "Bathroom3", "Balcony"};
    public static final String[] nameOptions= new String[] {"Bulb", "Tubelight", "Light", "Chandelier", "Plug", "Fan", "Table Fan", "AC", "Washing Machine", "Fridge", "TV", "Computer", "Speaker", "USB"};

    private static final String TAG="IrisIconFactory";

    /**
     * The match is a case-insensitive substring test, and runs of whitespace become underscores,
     * so "Living Room Lamp" gives "living_room". A name with no match gives "custom".
     */
    private static String getIcon(String tempName, String[] options) {
        if(tempName==null) { return null; }
        for(String option:options) {
            if(tempName.toLowerCase().contains(option.toLowerCase())) {
                return option.toLowerCase().replaceAll("\\s+","_");
            }
        }
        return CUSTOM;
    }

    /**
     * Returns null, after logging, when no such drawable field exists or the reflection fails.
     */
    private static Integer getResource(String resourceName) {
        try {
            Field resource = R.drawable.class.getField(resourceName);
            return resource.getInt(null);
        } catch (Exception e) {
            Log.e(TAG, "Failure to get drawable id for " + resourceName, e);
            return null;
        }
    }


    /**
     * For example, "Kitchen 1" resolves to ic_room_kitchen.
     */
    public static Integer getIcRoom(String roomName) {
        if(roomName==null) { return null; }
        return getResource(IC_ROOM+getIcon(roomName,roomOptions));
    }

    public static Integer getIcName(String deviceName) {
        if(deviceName==null) { return null; }
        return getResource(IC_NAME+getIcon(deviceName,nameOptions));
    }
}
