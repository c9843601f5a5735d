/*
 * Root menu of the access screens: it gives ScrollListFrag two string resource IDs as list entries
 * and maps each chosen ID back to the fragment it opens, for either sharing or removal.
 */
package com.mirabex.irishome.fragments.access;

import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.ScrollListFrag;
import com.mirabex.irishome.fragments.access.remove.RemoveOptionsFrag;
import com.mirabex.irishome.fragments.access.share.ShareAccessFrag;

public class AccessFrag extends ScrollListFrag {

    private static final Integer[] ACCESS_LIST = new Integer[] {
            R.string.share_access,
            R.string.remove_access
    };

    @Override
    protected BaseFragment getFrag(Integer stringId) {
        // Any ID other than these two yields null.
        switch (stringId) {
            case R.string.remove_access:
                return new RemoveOptionsFrag();
            case R.string.share_access:
                return new ShareAccessFrag();
            default:
                return null;
        }
    }

    @Override
    protected Integer[] getStringIDs() {
        return ACCESS_LIST;
    }
}
