/*
 * Marks the node's state as stale by staging state id -1 whenever the stored state id is missing,
 * already -1, or different from the incoming version, returning true then.
 */
package com.mirabex.irisprotocol.checks;

import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;

public class StateChangeCheck implements CheckInterface {

	private final static String TAG = "StateChangeCheck";
	private Integer stateChangeVersion = 0;

	public StateChangeCheck(Integer stateChangeVersionIn) {
		this.stateChangeVersion = stateChangeVersionIn;
	}

	@Override
	public Boolean check(CheckRunnerInterface cri,String id) throws CheckInterfaceException {
		Log.d(TAG, "State change check");
		NODES node = cri.getCurrentNode();
		// Because the staged value is -1 rather than the version, a stored -1 keeps failing this
		// test until a real state id is written.
		if (null == node || node.getStateId() == null || -1 == node.getStateId() || stateChangeVersion.equals(node.getStateId()) == false) {
			cri.getUpdateNode().setStateId(-1);
			return true;
		}
		return false;
	}

}
