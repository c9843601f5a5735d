/*
 * Checks the content provider's tables under Robolectric. A new database starts with one
 * configuration row holding two distinct, non-empty ids. A switch shows up in ROOM_DEVICES after
 * its data id is set and its node is saved as ADMIN, not before, and leaves again when the node is
 * saved as DENY.
 */
package com.mirabex.iriscp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.mirabex.iriscp.generatedTables.CFG;
import com.mirabex.iriscp.generatedTables.CFGHelper;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.generatedTables.ROOM_DEVICES;
import com.mirabex.iriscp.generatedTables.ROOM_DEVICESHelper;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.generatedTables.SWITCHESHelper;
import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.iriscp.provider.dataTypes.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IrisCPProviderTest {
    /**
     * Robolectric's application for the running test; every helper here opens the provider through
     * it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void freshDatabaseHasOneCfgRowWithIds() {
        // query(), then reading, then queryComplete() is the order each helper is used in here.
        CFGHelper cfgHelper = new CFGHelper(ctx);
        cfgHelper.query();
        assertEquals(Integer.valueOf(1), cfgHelper.getCount());
        CFG cfg = cfgHelper.get();
        cfgHelper.queryComplete();
        assertFalse(cfg.getAdminId().isEmpty());
        assertFalse(cfg.getAccessId().isEmpty());
        assertNotEquals(cfg.getAdminId(), cfg.getAccessId());
    }

    /**
     * One node with one switch and data id 3. Between saves it differs only in perm, and it is
     * saved again under the same node id to change that.
     */
    private NODES node(Permission perm) {
        NODES node = new NODES();
        node.setNodeId("node1");
        node.setAccessId("acc1");
        node.setPerm(perm);
        node.setSwCount(1);
        node.setDataId(3);
        return node;
    }

    /**
     * Reads the first ROOM_DEVICES row; the asserts expect null while no switch qualifies.
     */
    private ROOM_DEVICES roomDevice() {
        ROOM_DEVICESHelper helper = new ROOM_DEVICESHelper(ctx);
        helper.query();
        ROOM_DEVICES row = helper.get();
        helper.queryComplete();
        return row;
    }

    @Test
    public void switchOfPermittedCompleteNodeIsListedInItsRoom() {
        new NODESHelper(ctx).save(node(Permission.UNKNOWN));
        SWITCHES sw = new SWITCHES();
        sw.setSwitchId("node1_0");
        sw.setNodeId("node1");
        sw.setSwitchNo(0);
        sw.setRoom("Kitchen");
        sw.setSwName("Light");
        sw.setVisible(Visibility.VISIBLE);
        sw.setState(State.ON);
        new SWITCHESHelper(ctx).save(sw);
        // no switch data yet
        assertNull(roomDevice());

        // Data id 3 is the node's own data id from node(), and the switch is saved again under the
        // same switch id.
        sw.setSwDataId(3);
        new SWITCHESHelper(ctx).save(sw);
        // After the node is saved as ADMIN, the joined row carries the switch's room, name and
        // state and the node's access id.
        new NODESHelper(ctx).save(node(Permission.ADMIN));
        ROOM_DEVICES row = roomDevice();
        assertEquals("Kitchen", row.getRoom());
        assertEquals("Light", row.getSwName());
        assertEquals("acc1", row.getAccessId());
        assertEquals(State.ON, row.getState());

        // Changing only the permission to DENY takes the switch out again.
        new NODESHelper(ctx).save(node(Permission.DENY));
        assertNull(roomDevice());
    }
}
