/*
 * Menu of removal choices, rebuilt on each call: removing what this device shared with others is
 * always listed, and removing what others shared with this device is listed only when Utils
 * reports at least one shared access ID.
 */
package com.mirabex.irishome.fragments.access.remove;

import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.ScrollListFrag;
import com.mirabex.irisprotocol.Utils;

import java.util.ArrayList;
import java.util.List;

public class RemoveOptionsFrag extends ScrollListFrag {

    @Override
    protected BaseFragment getFrag(Integer stringId) {
        switch (stringId) {
            case R.string.remove_share_with_others:
                return new RemoveShareWithOthersFrag();
            case R.string.remove_share_with_me:
                return new RemoveShareWithMeFrag();
        }
        return null;
    }

    @Override
    protected Integer[] getStringIDs() {
        List<Integer> removeAccessFragList = new ArrayList<>();
        removeAccessFragList.add(R.string.remove_share_with_others);
        if (Utils.get().getSharedAccIds().size() > 0) {
            removeAccessFragList.add(R.string.remove_share_with_me);
        }
        // Example: with no shared IDs the array holds one entry, otherwise two; getFrag returns
        // null for any other ID.
        return removeAccessFragList.toArray(new Integer[removeAccessFragList.size()]);
    }
}
