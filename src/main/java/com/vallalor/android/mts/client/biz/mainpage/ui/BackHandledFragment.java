package com.vallalor.android.mts.client.biz.mainpage.ui;

import android.support.v4.app.Fragment;

/**
 * A fragment that may intercept back presses; it registers itself with its BackHandledInterface
 * host when started.
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * @return true when the fragment consumed the back press
     */
    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
