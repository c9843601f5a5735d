/*
 * Menu for sharing access: it offers give and get entries under a visible description and maps
 * each chosen string ID to the fragment it opens, or null for any other ID.
 */
package com.mirabex.irishome.fragments.access.share;

import android.view.View;
import android.widget.TextView;

import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.ScrollListFrag;

public class ShareAccessFrag extends ScrollListFrag {

    protected static final Integer[] SHARE_ACCESS_LIST = new Integer[] {
            R.string.give_access,
            R.string.get_access
    };

    @Override
    public void setText(TextView desc) {
        desc.setVisibility(View.VISIBLE);
        desc.setText(R.string.share_access_desc);
    }

    @Override
    protected BaseFragment getFrag(Integer stringId) {
        switch (stringId) {
            case R.string.give_access:
                return new GiveAccessFrag();
            case R.string.get_access:
                return new GetAccessFrag();
        }
        return null;
    }

    @Override
    protected Integer[] getStringIDs() {
        return SHARE_ACCESS_LIST;
    }
}
