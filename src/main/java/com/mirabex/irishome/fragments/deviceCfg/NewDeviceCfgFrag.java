/*
 * Starts new-module setup with a one-row list under a description, whose row opens the Wi-Fi
 * settings screen.
 */
package com.mirabex.irishome.fragments.deviceCfg;

import android.view.View;
import android.widget.TextView;

import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.ScrollListFrag;

/**
 * The start of setting up a new module: it leads to its Wi-Fi settings.
 */
public class NewDeviceCfgFrag extends ScrollListFrag {
    /**
     * A single step, so the list has exactly one row.
     */
    private static final Integer[] STEPS = new Integer[] {
            R.string.wifi_cfg
    };

    @Override
    public void setText(TextView desc) {
        desc.setVisibility(View.VISIBLE);
        desc.setText(R.string.new_device_desc);
    }

    @Override
    protected BaseFragment getFrag(Integer stringId) {
        // Every step opens WiFiCfgFrag, whatever id is tapped.
        return new WiFiCfgFrag();
    }

    @Override
    protected Integer[] getStringIDs() {
        return STEPS;
    }
}
