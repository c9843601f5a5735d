/*
 * The view of one node that a check gets: current rows to read, update rows to fill, and the node
 * id.
 */
package com.mirabex.irisprotocol.flow.subFlow;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.SWITCHES;

import java.util.List;

public interface CheckRunnerInterface {

    NODES getCurrentNode();
    List<SWITCHES> getCurrentSwitches();

    //Update calls
    NODES getUpdateNode();
    SWITCHES getUpdateSwitch(int index);
    String getNodeID();
}
