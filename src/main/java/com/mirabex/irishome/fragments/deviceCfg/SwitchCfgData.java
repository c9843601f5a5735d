package com.mirabex.irishome.fragments.deviceCfg;

import android.content.Context;

import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.iriscp.provider.dataTypes.Visibility;

import java.util.Set;

/**
 * A switch's settings as its configuration form shows them, with the node's room and name choices
 * and how the node is reached.
 */
public class SwitchCfgData {
    public Integer num;
    public String room;
    public String name;
    public Visibility visible;
    public State state;
    public Set<String> roomList;
    public Set<String> nameList;
    public String addr;
    public boolean isInternet;

    /**
     * The context is not kept; every field starts as null, or false, until it is set.
     */
    public SwitchCfgData(Context context) {
    }

    /**
     * Sets only the switch's own fields; the lists, addr and isInternet stay as they are.
     */
    public void setData(Integer num, String room, String name, Visibility visible, State state) {
        this.num = num;
        this.room = room;
        this.name = name;
        this.visible = visible;
        this.state = state;
    }
}
