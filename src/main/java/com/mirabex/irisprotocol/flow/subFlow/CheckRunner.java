/*
 * Loads one node's current row, plus its switches sorted by switch number, once at construction.
 * Each check receives this runner and reads the current state from it. A check writes the changes
 * it wants into update rows, which are created only on first request. save merges each update with
 * the current columns it leaves unset and writes the result. A CheckInterfaceException from any
 * check discards all pending updates. The expected order is construct, check, then save.
 */
package com.mirabex.irisprotocol.flow.subFlow;

import android.content.Context;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.generatedTables.SWITCHESHelper;
import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.irisprotocol.checks.CheckInterface;
import com.mirabex.irisprotocol.checks.CheckInterfaceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CheckRunner implements CheckRunnerInterface {

    private static final String TAG="CheckRunner";

    private final Context ctx;
    private final String nodeID;
    private final NODESHelper nodesHelper;
    private final SWITCHESHelper switchesHelper;
    /**
     * The curr fields are the snapshot from construction. The new fields are pending updates and
     * stay null until a check asks for one.
     */
    private NODES currNode = null;
    private List<SWITCHES> currSwList = null;
    private NODES newNode = null;
    private List<SWITCHES> newSwList = null;
    private CheckInterface[] checks;

    public CheckRunner(Context ctx, String nodeID, CheckInterface[] checks) {
        this.ctx = ctx;
        this.nodeID = nodeID;
        this.checks = checks;
        this.nodesHelper = new NODESHelper(ctx);
        this.nodesHelper.addSelector(NODES.NODE_ID.get(), nodeID);
        this.nodesHelper.query();
        this.currNode = this.nodesHelper.get();
        this.nodesHelper.queryComplete();
        this.switchesHelper = new SWITCHESHelper(ctx);
        this.switchesHelper.addSelector(SWITCHES.NODE_ID.get(), nodeID);
        this.switchesHelper.setSortOrder(SWITCHES.SWITCH_NO.get().getName(), true);
        this.switchesHelper.query();
        // With no stored switches, currSwList stays null rather than empty, and getCurrentSwitches
        // returns null.
        if(this.switchesHelper.getCount() > 0) {
            this.currSwList = new ArrayList<SWITCHES>();
            this.switchesHelper.startIterate();
            SWITCHES sw = null;
            // getNext returning null ends the iteration.
            do{
                sw = this.switchesHelper.getNext();
                if(sw == null) break;
                this.currSwList.add(sw);
            }while(true);
        }
        this.switchesHelper.queryComplete();
    }
    public void setChecks(CheckInterface[] checks){
        this.checks = checks;
    }

    @Override
    public NODES getCurrentNode() {
        return currNode;
    }

    @Override
    public List<SWITCHES> getCurrentSwitches() {
        return currSwList;
    }

    @Override
    public NODES getUpdateNode() {
        if(this.newNode == null) this.newNode = new NODES();
        return this.newNode;
    }

    @Override
    public SWITCHES getUpdateSwitch(int index) {
        // The list is padded with empty rows up to index. Example: on an empty list, index 2 adds
        // three rows and returns the third. The first two have no values, so save skips them.
        if(this.newSwList == null) this.newSwList = new ArrayList<SWITCHES>();
        for(int i= this.newSwList.size(); i<index+1; i++){
            this.newSwList.add(new SWITCHES());
        }
        return this.newSwList.get(index);
    }

    @Override
    public String getNodeID() {
        return nodeID;
    }



    private boolean isNodeUpdate(){
        return this.newNode != null && this.newNode.getNumColsWithValue() != 0;
    }

    /**
     * A switch row counts only if the list of updates exists and the row has at least one column
     * set.
     */
    private boolean isSwitchUpdate(SWITCHES sw){
        if(isSwitchUpdate()){
            return sw != null && sw.getNumColsWithValue() != 0;
        }else{
            return false;
        }
    }

    private boolean isSwitchUpdate(){
        return  this.newSwList != null && this.newSwList.size() != 0;
    }


    public void save(){
        if(isSwitchUpdate()) {
            SWITCHES currSw = null;
            for (int i=0; i<this.newSwList.size(); i++) {
                SWITCHES sw = this.newSwList.get(i);
                // An update is merged with the current switch at the same list position, meaning
                // the position in the SWITCH_NO-sorted snapshot, not the switch number.
                if(this.currSwList != null && i < this.currSwList.size()){
                    currSw = this.currSwList.get(i);
                }else{
                    currSw = null;
                }
                if (isSwitchUpdate(sw)) {
                    Log.d(TAG, "State is - "+this.nodeID + ":" + sw.getSwitchNo() + ":" + sw.getSwName());
                    if(currSw != null) {
                        //Carry over the current values that the update does not set
                        Set<String> keys = new HashSet<>(currSw.getCV().keySet());
                        keys.removeAll(sw.getCV().keySet());
                        keys.remove(BaseTable.UPDATED.get().getName());
                        Iterator<String> iterator = keys.iterator();
                        while (iterator.hasNext()) {
                            String currKey = iterator.next();
                            sw.getCV().put(currKey, currSw.getCV().getAsString(currKey));
                        }
                    }
                    // Example: node "n1" and switch 3 give the id "n1_3". Node id and number may
                    // come from the merge above when the update does not set them.
                    sw.setSwitchId(sw.getNodeId() + "_" + sw.getSwitchNo());
                    switchesHelper.save(sw);
                }
            }
        }
        if(isNodeUpdate()){
            Log.d(TAG, "Saving node " + this.nodeID);
            if(this.currNode != null) {
                //Carry over the current values that the update does not set
                Set<String> keys = new HashSet<>(this.currNode.getCV().keySet());
                keys.removeAll(this.newNode.getCV().keySet());
                keys.remove(BaseTable.UPDATED.get().getName());
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String currKey = iterator.next();
                    this.newNode.getCV().put(currKey, this.currNode.getCV().getAsString(currKey));
                }
            }else{
                // With no current node, only the node id is added so the new row is keyed to this
                // node.
                this.newNode.getCV().put(NODES.NODE_ID.get().getName(), this.nodeID);
            }
            nodesHelper.save(this.newNode);
        }else{
            Log.d(TAG, "Not saving node " + this.nodeID);
        }

    }


    /**
     * Runs the checks in array order and returns one result per check, in the same order. A
     * CheckInterfaceException clears the pending updates, stops the remaining checks and is
     * rethrown. After every check, whether it passed or threw, the finally block completes both
     * helpers' queries.
     */
    public List<Boolean> check(String from) throws CheckInterfaceException {

        List<Boolean> results = new ArrayList<Boolean>();
        for(int i=0;i<this.checks.length; i++) {
            try {
                results.add(this.checks[i].check(this, from));
                Log.d(TAG, from + ": Result - " + results);
            }catch(CheckInterfaceException cie){
                newNode = null;
                newSwList = null;
                Log.e(TAG, "One of the checks cancelled the checks " + cie);
                throw cie;
            }finally{
                if(this.switchesHelper != null){
                    this.switchesHelper.queryComplete();
                }
                if(this.nodesHelper != null) {
                    this.nodesHelper.queryComplete();
                }
            }
        }
        return results;
    }

}
