/*
 * Applies a state message for all switches of a node, using the message's state version to skip
 * duplicates and reject out-of-order messages. With no stored state id or no stored switches,
 * every switch state in the list is written. Otherwise the version gap decides, and only switches
 * whose encoded state differs are rewritten. Node updates carry the new state id and node id;
 * switch states go through the runner's per-switch update records.
 */
package com.mirabex.irisprotocol.checks;

import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;
import com.mirabex.irisprotocol.parser.IrisStateParser;

import java.util.List;

/**
 * SwitchStateCheck checks and updates the switch state only.
 */
public class SwitchStateCheck implements CheckInterface {

	/**
	 * Versions wrap at MAX, and a forward gap larger than GAP is taken as an old message.
	 */
	private static final int GAP = 96;
	private static final int MAX = 100;

	private final static String TAG = "SwitchStateCheck";
	
	private static final String StateKey = SWITCHES.STATE.get().getName();
	private Integer stateChangeVersion = 0;
	/**
	 * One encoded state per switch, indexed by switch number.
	 */
	private final List<Integer> outputList;
	/**
	 * Taken from the list size, so the loops cover exactly the supplied states.
	 */
	private final Integer numSwitches;

	public SwitchStateCheck(Integer stateChangeVersionIn, List<Integer> inputList, Integer numSwitchesIn) {
		this.outputList = inputList;
		this.stateChangeVersion = stateChangeVersionIn;
		this.numSwitches = inputList.size();
	}

	private void updateNode(CheckRunnerInterface cri, String id){
		NODES node = cri.getUpdateNode();
		node.setStateId(this.stateChangeVersion);
		node.setNodeId(cri.getNodeID());
	}

	private void updateState(List<Integer> states, int swNum, CheckRunnerInterface cri, String id) {
		Log.d(TAG,id+ ":Updating state for num " + swNum);
		// The parser decodes this switch's single integer into the fields it populates on the
		// update record.
		IrisStateParser isp = new IrisStateParser(states.get(swNum));
		SWITCHES sw = cri.getUpdateSwitch(swNum);
		sw.setSwitchNo(swNum);
		sw.setNodeId(cri.getNodeID());
		isp.populate(sw);
	}

	private void updateStates(List<Integer> states, CheckRunnerInterface cri, String id){
		for (int i = 0; i < this.numSwitches; i++) {
			updateState(states, i, cri, id);
		}
	}

	@Override
	public Boolean check(CheckRunnerInterface cri, String id) throws CheckInterfaceException {
		Log.d(TAG, "Checking Sw state "+id);
		NODES node = cri.getCurrentNode();
		Integer stateId = (null!=node)?node.getStateId():null;
		// -1 is the value StateChangeCheck stages, so a node flagged there gets a full rewrite
		// here.
		if(null==stateId||stateId.equals(-1)){
			cri.getUpdateNode().setStateId(this.stateChangeVersion);
			Log.d(TAG, "1st return" + this.stateChangeVersion+":"+stateId);
			/*
			 * No state set thus add anyway
			 */
			updateNode(cri, id);
			updateStates(this.outputList, cri, id);
			return true;
		}
		List<SWITCHES> switches = cri.getCurrentSwitches();
		if(switches==null){
			/*
			 * No switches stored thus add anyway
			 */
			updateNode(cri, id);
			updateStates(this.outputList, cri, id);
			return true;
		}
		/*
		 * Check if the state id is in order; out of order state
		 * messages are rejected
		 */
		int gap = ((MAX-stateId)+stateChangeVersion)%MAX;
		if(gap>GAP){
			Log.d(TAG, "2nd return" + this.stateChangeVersion+":"+stateId+"Gap:"+gap);
			// An exception, unlike the false returned for duplicates, separates a stale message
			// from one with nothing new.
			throw new CheckInterfaceException("Receiving an old message");
		}
		/*
		 * No gap i.e duplicate messages
		 */
		if(gap==0){
			return false;
		}
		updateNode(cri, id);
		Log.d(TAG, "3rd return" + this.stateChangeVersion+":"+stateId+"Gap:"+gap);
		/*
		 * Check what needs updating
		 */
		for(int i = 0;i<this.outputList.size();++i){
			// Stored switches are matched by list position; switches beyond the stored list are
			// always written.
			SWITCHES sw = (i<switches.size())?switches.get(i):null;
			// The stored state and analog state are re-encoded with genESPState so they can be
			// compared directly with the incoming integer.
			if(null==sw||!IrisStateParser.genESPState(sw.getState(),sw.getAnalogState()).equals(this.outputList.get(i))){
				updateState(this.outputList, i, cri, id);
			}
		}
		return true;
	}

}
