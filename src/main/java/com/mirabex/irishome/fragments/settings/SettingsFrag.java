/*
 * Supplies the settings menu from one fixed list of string resource IDs. The scrolling list base
 * class takes those IDs from getStringIDs as its rows, and getFrag maps the same ID to the screen
 * that opens for that row.
 */
package com.mirabex.irishome.fragments.settings;

import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.ScrollListFrag;
import com.mirabex.irishome.fragments.settings.deviceDetails.DeviceFirmwareList;
import com.mirabex.irishome.fragments.settings.themes.ThemesFrag;

public class SettingsFrag extends ScrollListFrag {
    private static final Integer[] SETTINGS_LIST=new Integer[]{
            R.string.themes,
            R.string.device_firmware_details,
    };

    @Override
    protected BaseFragment getFrag(Integer id) {
        // An ID without a matching case returns null, so an entry added to SETTINGS_LIST needs its
        // own case here.
        BaseFragment fragment=null;
        switch (id){
            case R.string.device_firmware_details:
                fragment=new DeviceFirmwareList();
                break;
            case R.string.themes:
                fragment=new ThemesFrag();
                break;
        }
        return fragment;
    }

    @Override
    protected Integer[] getStringIDs() {
        return SETTINGS_LIST;
    }
}
