/*
 * Hosts the file picker: it shows the category menu fragment in R.id.frame and keeps the caller's
 * INTENT_RESULT_EXTRA in extra. Fragments are swapped with back-stack entries, and back pops
 * entries until only the first one remains, then closes the activity.
 */
package com.vallalor.android.mts.client.common.activity.fileexplorer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.utils.DataUtil;

public class FileExplorerMainFragmentActivity extends SimpleActivity {
    public static final String INTENT_RESULT = "result";

    private FileExplorerMainFragment mFileExplorerMainFragment;

    public  String extra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择文件");
        init();
    }

	private void init() {
		setContentView(R.layout.fragmentactivity_base);
		mFileExplorerMainFragment = new FileExplorerMainFragment();
        extra = getIntent().getStringExtra("INTENT_RESULT_EXTRA");
		// When the frame already holds a fragment, as after the fragment manager restores state on
		// recreation, the menu is not added a second time.
		if (getHeaderFragment() == null) {
			replace(mFileExplorerMainFragment, R.id.frame);
		}
	}

	public void replace(BaseFragment fragment, int id_container) {
		replace(fragment, id_container, null);
	}

	/**
	 * Arguments are set before the identity check, so they apply even when the fragment is already
	 * shown; each replacement that does happen gets a back-stack entry named by a fresh UUID.
	 */
	private void replace(BaseFragment fragment, int id_container, Bundle args) {

		Fragment frg = getSupportFragmentManager().findFragmentById(
				id_container);
        fragment.setArguments(args);
		if (fragment != frg) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(id_container, fragment);
			ft.addToBackStack(DataUtil.getUUID());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}
	}

	/**
	 * Pops only while more than one entry exists; popping the first (menu) entry would leave the
	 * frame empty, so the activity finishes instead.
	 */
	@Override
	public void onBackPressed() {
		final BaseFragment frg = getHeaderFragment();
		if (frg != null && getSupportFragmentManager().getBackStackEntryCount() > 1) {
			super.onBackPressed();
		} else {
			finish();
		}
	}

	private BaseFragment getHeaderFragment() {
		return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frame);
	}

}
