/*
 * Stages the given fota id on the node update when no node is stored or the stored fota id
 * differs, returning true then.
 */
package com.mirabex.irisprotocol.checks;

import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;

public class FotaStateCheck implements CheckInterface {
	
	private final static String TAG = "FotaStateCheck";
	private Integer fotaID = 0;
	
	public FotaStateCheck(int fotaIDIn){
		fotaID = fotaIDIn;
	}

	@Override
	public Boolean check(CheckRunnerInterface cri,String id)  {
		Log.d(TAG, "Checking Fota state");
		NODES node = cri.getCurrentNode();
		// fotaID is boxed from an int, so it is not null here; a null stored id simply counts as
		// different.
		if(null==node||!fotaID.equals(node.getFotaId())){
			Log.i(TAG, "Updated fota ID " + fotaID);
			cri.getUpdateNode().setFotaId(fotaID);
			return true;
		}
        return false;
	}
	
}
