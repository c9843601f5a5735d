/*
 * Holds the parts of one incoming message, any of which may be absent, and runs their checks.
 * process visits the present parts in a fixed order: response, hi, state, then data. For each part
 * it asks for its checks and hands them to a new CheckRunner, which checks and then saves.
 */
package com.mirabex.irisprotocol.json;

import android.content.Context;

import com.mirabex.irisprotocol.checks.CheckInterface;
import com.mirabex.irisprotocol.checks.CheckInterfaceException;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunner;

import java.util.ArrayList;
import java.util.List;

public class IrisComm {
	public IrisHi h = null;
	public IrisState s = null;
	public IrisData d = null;
	public IrisResp r = null;

	public IrisHi getHi() {
		return h;
	}

	public IrisState getState() {
		return s;
	}

	public IrisData getData() {
		return d;
	}

	public IrisResp getResp() {
		return r;
	}

	/**
	 * Any exception from building, checking or saving is printed and swallowed, so one failing
	 * part does not stop process from handling the remaining parts.
	 */
	private void runCheck(Context context, String nodeID, CheckInterface[] checks) {
		try {
			CheckRunner checkRunner = new CheckRunner(context, nodeID, checks);

			checkRunner.check(nodeID);
			checkRunner.save();
		} catch (CheckInterfaceException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void process(final Context context, final String accID, final String remote, final Boolean isInternet) {
		List<IrisCheckInterface> ics = new ArrayList<IrisCheckInterface>();
		if (getResp() != null)
			ics.add(getResp());
		if (getHi() != null)
			ics.add(getHi());
		if (getState() != null)
			ics.add(getState());
		if (getData() != null)
			ics.add(getData());

		// nodeID is set by the first part that reports a non-null one. That value is then used for
		// every later part's checks, even if a later part carries a different node ID.
		String nodeID = null;
		for (IrisCheckInterface ici : ics) {
			if (nodeID == null)
				nodeID = ici.getNodeID();
			runCheck(context, nodeID, ici.getChecks(context, accID, remote, isInternet));
		}
	}

	public Boolean isAccessDenied() {
		if (getResp() == null)
			return false;
		else
			return getResp().isAccessDenied();
	}

}
