/*
 * Refreshes one switch's data and type. The switch at index swNum of the stored list is compared
 * by data id and type with the incoming values. On any difference, the runner's update switch is
 * filled from a data parser and a type parser, and the node's data id is staged too.
 */
package com.mirabex.irisprotocol.checks;

import android.util.Log;

import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;
import com.mirabex.irisprotocol.parser.IrisDataParser;
import com.mirabex.irisprotocol.parser.IrisTypeParser;

import java.util.List;

public class SwitchDataTypeCheck implements CheckInterface {

	private final static String TAG = "SwitchDataTypeCheck";
	protected final String newData;
	protected final Integer swNum;
	protected final IrisTypeParser itp;
	protected final Integer newDataID;


	/**
	 * The type parser is built once here from swType; check compares its type and updateSwData
	 * reuses it.
	 */
	public SwitchDataTypeCheck(String newData, Integer swType, Integer swNum, Integer newDataID) {
		this.newData = newData;
		this.itp = new IrisTypeParser(swType);
		this.swNum = swNum;
		this.newDataID = newDataID;
	}

	protected void updateSwData(CheckRunnerInterface cri) throws CheckInterfaceException {
		SWITCHES sw = cri.getUpdateSwitch(this.swNum);
		IrisDataParser data = new IrisDataParser(this.newData, this.swNum);
		sw.setNodeId(cri.getNodeID());
		sw.setSwitchNo(this.swNum);
		sw.setSwDataId(this.newDataID);
		// The data parser fills the switch before the type parser, so the type parser writes last.
		data.populate(sw);
		this.itp.populate(sw);
	}

	@Override
	public Boolean check(CheckRunnerInterface cri,String id) throws CheckInterfaceException {
		Log.d(TAG, "Checking Sw data");
		List<SWITCHES> switches = cri.getCurrentSwitches();
		SWITCHES sw = null;
		// A missing list or an index past its end counts as no stored switch, which forces the
		// update. Example: swNum 2 with two stored switches (indices 0 and 1) triggers it.
		if(switches!=null&&swNum<switches.size()){
			sw = switches.get(swNum);
		}
		if(null==sw||!newDataID.equals(sw.getSwDataId())||!itp.getSwType().equals(sw.getSwType())){
			updateSwData(cri);
			cri.getUpdateNode().setDataId(newDataID);
			return true;
		}
		return false;
	}

}
