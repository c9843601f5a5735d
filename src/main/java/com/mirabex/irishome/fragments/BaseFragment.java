package com.mirabex.irishome.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirabex.irishome.MainActivity;

/**
 * A screen of MainActivity: it carries its id and title in its arguments, so they survive the
 * activity being recreated, and it reaches the activity to show another screen.
 */
public class BaseFragment extends Fragment {
    private static final String FRAG_ID = "fragId";
    private static final String NAME = "name";

    /**
     * Replaces the whole arguments bundle, so anything put there before is lost.
     */
    public void setFragIdName(Integer fragId, String name) {
        Bundle args = new Bundle();
        args.putInt(FRAG_ID, fragId);
        args.putString(NAME, name);
        setArguments(args);
    }

    public String getName() {
        // Null when setFragIdName was never called.
        return null == getArguments() ? null : getArguments().getString(NAME);
    }

    /**
     * Works only while attached to a MainActivity; otherwise the cast or the call fails.
     */
    public void showFragment(BaseFragment fragment, Integer titleResId, Integer fragId, Boolean addToBackStack) {
        ((MainActivity) getActivity()).showFragment(fragment, titleResId, fragId, addToBackStack);
    }

    /**
     * Also shows or hides the activity's refresh item.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Skipped when not attached to a MainActivity, and also when getActivity() is null.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setMenuVisibility(visible);
        }
    }

    /**
     * The refresh item belongs to the home screen only, which turns it on again in its onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        setMenuVisibility(false);
    }
}
