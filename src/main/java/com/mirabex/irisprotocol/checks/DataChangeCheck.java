/*
 * Stages the incoming data-change version on the node update when no node is stored or its data id
 * differs, and returns true in that case.
 */
package com.mirabex.irisprotocol.checks;

import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;

import java.util.Objects;

public class DataChangeCheck implements CheckInterface {

	private final static String TAG = "DataChangeCheck";
	private Integer dataChangeVersion = 0;

	public DataChangeCheck(Integer dataChangeVersionIn) {
		this.dataChangeVersion = dataChangeVersionIn;
	}

	@Override
	public Boolean check(CheckRunnerInterface cri,String id) {
		Log.d(TAG, "Data change check");
		NODES node = cri.getCurrentNode();
		// Objects.equals lets a null stored id or a null incoming version compare without
		// throwing; two nulls count as equal.
		if (null == node || !Objects.equals(node.getDataId(), dataChangeVersion)) {
			cri.getUpdateNode().setDataId(dataChangeVersion);
			return true;
		}
		return false;
	}

}
