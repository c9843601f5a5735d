/*
 * Opens MainActivity through VIEW links and checks what they write. An access link saves a named
 * shared account, at most one. A restore link writes the admin id, access id, SSID and password
 * into CFG. open also asserts that the package manager resolves each link to MainActivity, which
 * covers the manifest's link filter. save fills in and confirms the naming dialog, and
 * sharedAccount reads back the single SHARED_IDS row, or null when there is none.
 */
package com.mirabex.irishome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.mirabex.iriscp.generatedTables.CFG;
import com.mirabex.iriscp.generatedTables.CFGHelper;
import com.mirabex.iriscp.generatedTables.SHARED_IDS;
import com.mirabex.iriscp.generatedTables.SHARED_IDSHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private static MainActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() takes the activity through create, start and resume, so the link is handled
        // before open returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return activity;
    }

    private static SHARED_IDS sharedAccount(MainActivity activity) {
        SHARED_IDSHelper helper = new SHARED_IDSHelper(activity);
        helper.query();
        SHARED_IDS row = helper.get();
        helper.queryComplete();
        return row;
    }

    private static void save(String name) {
        Dialog dialog = null;
        // Of the showing dialogs that hold the name field, the last one found is used.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.save_access) != null) {
                dialog = shown;
            }
        }
        ((EditText) dialog.findViewById(R.id.save_access)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        // Idling the main looper lets the work posted by the save finish before any row is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void accessLinkSavesTheNamedAccountActiveAndOneAtMost() {
        MainActivity activity = open("http://homeapp.example/access.html?5eb1a2c3d4");
        // An empty name is refused with a toast and writes no row.
        save("");
        assertEquals(activity.getString(R.string.save_access_name_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, sharedAccount(activity));

        save("Parents");
        SHARED_IDS saved = sharedAccount(activity);
        // The account id is the query string after the question mark, and the account is saved as
        // active.
        assertEquals("5eb1a2c3d4", saved.getAccessId());
        assertEquals("Parents", saved.getAccessName());
        assertTrue(saved.getActive());

        // A second link opens a new activity. Naming its account is refused because one shared
        // account already exists, and the first account stays.
        open("http://homeapp.example/access.html?77aa88bb99");
        save("Friends");
        assertEquals(activity.getString(R.string.max_shared_acc), ShadowToast.getTextOfLatestToast());
        assertEquals("5eb1a2c3d4", sharedAccount(activity).getAccessId());
    }

    @Test
    public void restoreLinkWritesTheSettingsIntoCfg() {
        MainActivity activity = open("http://homeapp.example/restore_backup?ADMIN_ID=ad01&ACCESS_ID=ac01&SSID=HomeNet&PWD=secret1");
        assertEquals(activity.getString(R.string.restored_settings), ShadowToast.getTextOfLatestToast());
        CFGHelper helper = new CFGHelper(activity);
        helper.query();
        // The last CFG row holds the restored values, one for each query parameter.
        CFG cfg = helper.get(helper.getCount() - 1);
        helper.queryComplete();
        assertEquals("ad01", cfg.getAdminId());
        assertEquals("ac01", cfg.getAccessId());
        assertEquals("HomeNet", cfg.getSsid());
        assertEquals("secret1", cfg.getPwd());
    }
}
