/*
 * A single check: it stages changes through the runner and returns true when any were staged.
 */
package com.mirabex.irisprotocol.checks;

import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;

public interface CheckInterface {

	public Boolean check(CheckRunnerInterface cri,String id) throws CheckInterfaceException;
	
}
