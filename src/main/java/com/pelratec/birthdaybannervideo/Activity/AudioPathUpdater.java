/*
 * Records the cropped audio path in BannerState and moves the wizard one step forward, showing
 * BannerListFragment. It creates that fragment on first use and reuses it after that. It must run
 * on the main thread, where AddDetailsActivity posts it, because it commits a fragment transaction
 * and updates the Prev button.
 */
package com.pelratec.birthdaybannervideo.Activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.banner.editor.BannerListFragment;
import app.state.BannerState;

import com.pelratec.birthdaybannervideo.R;

public class AudioPathUpdater implements Runnable {
    public final AddDetailsActivity activity;
    public final String path;

    public AudioPathUpdater(AddDetailsActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        BannerState.resultPath = path;

        if (activity.bannerListFragment == null) {
            activity.bannerListFragment = new BannerListFragment();
        }

        // stepIndex rises from 2 to 3 here. AddDetailsActivity's Prev handler expects
        // bannerListFragment to exist once step 4 can be reached.
        BannerState.stepIndex = BannerState.stepIndex + 1;

        // Perform the actual fragment transaction
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.containerLayout, activity.bannerListFragment);
        fragmentTransaction.commit();
        activity.updatePrevButton();
    }
}
