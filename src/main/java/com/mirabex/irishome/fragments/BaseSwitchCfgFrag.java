package com.mirabex.irishome.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirabex.iriscp.IrisIconFactory;
import com.mirabex.iriscp.provider.dataTypes.Visibility;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.deviceCfg.SwitchCfgData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The form of a switch's settings: its room and name, each picked among the app's options and
 * those of its node, and whether it is hidden.
 */
public class BaseSwitchCfgFrag extends BaseFragment {
    protected SwitchCfgData switchCfgData = null;
    protected Spinner roomSpinner = null;
    protected Spinner nameSpinner = null;
    protected SwitchCompat visibleSwitch = null;
    protected TextView actionText = null;
    protected Button actionButton = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.switch_cfg, container, false);
        roomSpinner = (Spinner) v.findViewById(R.id.switch_cfg_room);
        nameSpinner = (Spinner) v.findViewById(R.id.switch_cfg_name);
        visibleSwitch = (SwitchCompat) v.findViewById(R.id.switch_cfg_hidden);
        actionText = (TextView) v.findViewById(R.id.action_text);
        actionButton = (Button) v.findViewById(R.id.action);
        return v;
    }

    /**
     * Fills the form with the switch's data: the app's rooms and names, then the node's own, the
     * switch's own selected;
     * the hide switch is checked when the switch is hidden.
     */
    public void setSwitchCfgData(SwitchCfgData data, Integer num) {
        switchCfgData = data;
        // The spinners come from onCreateView, so this must run after the view is created.
        setChoices(roomSpinner, IrisIconFactory.roomOptions, data.roomList, data.room);
        setChoices(nameSpinner, IrisIconFactory.nameOptions, data.nameList, data.name);
        // Checked means hidden; any other visibility, including null, leaves it unchecked.
        visibleSwitch.setChecked(Visibility.INVISIBLE.equals(data.visible));
    }

    /**
     * The items are the options in order, then the choices not already there, then selected if it
     * is still missing. So selected is always in the list, and indexOf never gives -1.
     */
    private void setChoices(Spinner spinner, String[] options, Iterable<String> choices, String selected) {
        List<String> items = new ArrayList<>(Arrays.asList(options));
        for (String choice : choices) {
            if (!items.contains(choice)) {
                items.add(choice);
            }
        }
        if (!items.contains(selected)) {
            items.add(selected);
        }
        spinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, items));
        spinner.setSelection(items.indexOf(selected));
    }
}
