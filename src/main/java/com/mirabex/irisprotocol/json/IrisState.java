/*
 * Incoming state message: device info, node ID, firmware, state, permission and data-change
 * versions, switch count, and raw output and input value lists. The raw outputs in o are decoded
 * lazily. The first call to getStates or getAnalogStates runs build, which wraps each output value
 * in an IrisStateParser and keeps index-aligned lists of parsers, states and analog states.
 * getChecks builds seven checks from the raw fields, with the account ID and remote address
 * supplied by the caller.
 */
package com.mirabex.irisprotocol.json;

import android.content.Context;

import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.irisprotocol.checks.AddrCheck;
import com.mirabex.irisprotocol.checks.CheckInterface;
import com.mirabex.irisprotocol.checks.DataChangeCheck;
import com.mirabex.irisprotocol.checks.FotaStateCheck;
import com.mirabex.irisprotocol.checks.PermCheck;
import com.mirabex.irisprotocol.checks.SwNumCheck;
import com.mirabex.irisprotocol.checks.SwitchStateCheck;
import com.mirabex.irisprotocol.checks.VersionCheck;
import com.mirabex.irisprotocol.parser.IrisStateParser;

import java.util.ArrayList;
import java.util.List;

public class IrisState implements IrisCheckInterface {
	public String dev = null;
	public String nID = null;
	public Integer f = null;
	public Integer s = null;
	public Integer p = null;
	public Integer d = null;
	public Integer n = null;
	public List<Integer> o = null;
	public List<Integer> i = null;

	/**
	 * These three lists stay null until build runs, so getIrisStateParsers returns null if neither
	 * getStates nor getAnalogStates has been called yet.
	 */
	protected List<State> stateList = null;
	protected List<Integer> analogStateList = null;
	protected List<IrisStateParser> ispList = null;
	protected boolean isBuilt = false;

	/**
	 * After a successful run, isBuilt makes later calls return at once, so later changes to o are
	 * not reflected. It requires o to be non-null. With o = [x, y], each list ends with two
	 * entries: entry 0 is decoded from x and entry 1 from y.
	 */
	protected void build() {
		if (isBuilt)
			return;
		stateList = new ArrayList<State>();
		analogStateList = new ArrayList<Integer>();
		ispList = new ArrayList<IrisStateParser>();
		for (int i = 0; i < o.size(); ++i) {
			ispList.add(new IrisStateParser(o.get(i)));
			stateList.add(ispList.get(i).getState());
			analogStateList.add(ispList.get(i).getAnalogState());
		}
		isBuilt = true;
	}

	public List<State> getStates() {
		build();
		return stateList;
	}

	public List<Integer> getAnalogStates() {
		build();
		return analogStateList;
	}

	public String getDeviceInfo() {
		return dev;
	}

	public String getNodeID() {
		return nID;
	}

	public Integer getFotaVersion() {
		return f;
	}

	public Integer getStateVersion() {
		return s;
	}

	public Integer getPermVersion() {
		return p;
	}

	public Integer getDataChangeVersion() {
		return d;
	}

	public Integer getNumberOfSwitches() {
		return n;
	}

	public List<Integer> getOutputs() {
		return o;
	}

	public List<Integer> getInputs() {
		return i;
	}

	public List<IrisStateParser> getIrisStateParsers() {
		return ispList;
	}

	@Override
	public CheckInterface[] getChecks(Context context, String accID, String remote, Boolean isInternet) {
		return new CheckInterface[] {
				new PermCheck(context, getPermVersion(), accID),
				new SwitchStateCheck(getStateVersion(), getOutputs(), getNumberOfSwitches()),
				new AddrCheck(remote, isInternet),
				new VersionCheck(context, getDeviceInfo(), getFotaVersion(), getNodeID()),
				new FotaStateCheck(getFotaVersion()),
				new SwNumCheck(getNumberOfSwitches()),
				new DataChangeCheck(getDataChangeVersion())
		};
	}
}
