package com.mirabex.irisprotocol.checks;

import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;

/**
 * Records how many switches are on the node and flags a change.
 */
public class SwNumCheck implements CheckInterface {
	
	private final static String TAG = "SwNumCheck";
	private Integer num;

	/**
	 * @param numIn How many switches there now are.
	 */
	public SwNumCheck(Integer numIn) {
		// Must not be null, or check throws NullPointerException on equals.
		num = numIn;
	}

	@Override
	public Boolean check(CheckRunnerInterface cri, String id) {
		Log.d(TAG, "Checking Sw num");
		NODES node = cri.getCurrentNode();
		if(null==node||!num.equals(node.getSwCount())){
			cri.getUpdateNode().setSwCount(num);
			return true;
		}
        return false;
	}
	
}
