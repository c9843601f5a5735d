/*
 * Packs and unpacks a switch state integer, with bit 0 holding the State and bits 1 to 7 holding
 * an analog level. parse splits a received value into those two fields, and populate copies them
 * onto a SWITCHES row. genESPState combines a State and a level back into one integer.
 */
package com.mirabex.irisprotocol.parser;

import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.provider.dataTypes.State;

public class IrisStateParser {
    protected State state;
    protected Integer analogState;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Integer getAnalogState() {
        return analogState;
    }

    public void setAnalogState(Integer analogState) {
        this.analogState = analogState;
    }

    protected static int ESP2APP_STATE_SHIFT =      0;
    protected static int APP2ESP_STATE_SHIFT =      0;
    protected static int ESP2APP_ANALOG_SHIFT =     1;
    protected static int APP2ESP_ANALOG_SHIFT =     1;

    protected static int ESP2APP_STATE_MASK =       0x01;
    protected static int APP2ESP_STATE_MASK =       0x01;
    protected static int ESP2APP_ANALOG_MASK =      0xFE;
    protected static int APP2ESP_ANALOG_MASK =      0xFE;

    /**
     * For example, data 11 (binary 1011) gives State.getState(1) and an analog value of (11 &
     * 0xFE) >> 1 = 5.
     */
    void parse(Integer data) {
        setState(State.getState((data & ESP2APP_STATE_MASK) >> ESP2APP_STATE_SHIFT));
        setAnalogState((data & ESP2APP_ANALOG_MASK) >> ESP2APP_ANALOG_SHIFT);
    }

    public IrisStateParser(Integer data) {
        parse(data);
    }

    public void populate(SWITCHES val) {
        val.setState(getState());
        val.setAnalogState(getAnalogState());
    }

    /**
     * If state.toInt() is 1 and bright is 5, the result is 1 | (5 << 1) = 11, which is the value
     * parse decodes above.
     */
    public static Integer genESPState(State state, Integer bright) {
        return (0
                | (state.toInt() << APP2ESP_STATE_SHIFT)
                | ( bright << APP2ESP_ANALOG_SHIFT)
        );
    }
}
