/*
 * Turns a semicolon-separated string of room, switch name and visibility into typed fields, then
 * derives room and name icons from that text through IrisIconFactory. Fields missing from the
 * string get defaults. The constructors that take a switch number store it before calling parse,
 * because the default name is built from it. populate copies the parsed fields onto a SWITCHES
 * row, and genESPData builds the same three-field string in the other direction.
 */
package com.mirabex.irisprotocol.parser;

import com.mirabex.iriscp.IrisIconFactory;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.provider.dataTypes.Visibility;
import com.mirabex.irisprotocol.json.IrisData;

public class IrisDataParser {
    protected String room;
    protected String swName;
    protected Visibility visible;
    protected Integer roomIcon;
    protected Integer nameIcon;
    protected Integer switchNo;

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getSwName() {
        return swName;
    }

    public void setSwName(String swName) {
        this.swName = swName;
    }

    public Visibility getVisible() {
        return visible;
    }

    public void setVisible(Visibility visible) {
        this.visible = visible;
    }

    public Integer getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(Integer roomIcon) {
        this.roomIcon = roomIcon;
    }

    public Integer getNameIcon() {
        return nameIcon;
    }

    public void setNameIcon(Integer nameIcon) {
        this.nameIcon = nameIcon;
    }

    public Integer getSwitchNo() {
        return switchNo;
    }

    public void setSwitchNo(Integer switchNo) {
        this.switchNo = switchNo;
    }

    protected final static int ROOM_INDEX = 0;
    protected final static int NAME_INDEX = 1;
    protected final static int VISIBILITY_INDEX = 2;

    /**
     * String.split drops trailing empty fields. So "Kitchen;;" yields one element and both name
     * and visibility fall back to defaults, while "Kitchen;;x" keeps an empty name.
     */
    protected void parse(String data) {
        String params[] = data.split(";");

        setRoom(params.length > ROOM_INDEX ? params[ROOM_INDEX] : "Room");
        setSwName(params.length > NAME_INDEX ? params[NAME_INDEX] : "Switch" + switchNo);
        setVisible(Visibility.getVisibility(
                params.length > VISIBILITY_INDEX ? params[VISIBILITY_INDEX] : Visibility.VISIBLE.toString()));

        // The icons are looked up from the stored room and name, so these calls must come after
        // the setters above.
        setRoomIcon(IrisIconFactory.getIcRoom(getRoom()));
        setNameIcon(IrisIconFactory.getIcName(getSwName()));
    }

    public IrisDataParser(String data) {
        parse(data);
    }

    public IrisDataParser(String data, Integer switchNo) {
        setSwitchNo(switchNo);
        parse(data);
    }

    public IrisDataParser(IrisData irisData) {
        setSwitchNo(irisData.getSwitchNum());
        String data = irisData.getData();
        parse(data);
    }

    public void populate(SWITCHES val) {
        val.setRoom(getRoom());
        val.setSwName(getSwName());
        val.setVisible(getVisible());
        val.setRoomIcon(getRoomIcon());
        val.setNameIcon(getNameIcon());
    }

    /**
     * Returns null when swName is null. Otherwise it joins the three values with ";", using the
     * string form of visible, matching the field order that parse expects.
     */
    public static String genESPData(String room, String swName, Visibility visible) {
        if (swName == null) {
            return null;
        }
        return room + ";" + swName + ";" + visible;
    }
}
