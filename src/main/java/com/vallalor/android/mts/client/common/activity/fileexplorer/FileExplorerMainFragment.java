/*
 * Shows the file picker's category menu and opens the file list filtered to the chosen category.
 * Every category view and the browse-directory view share one click handler. It reloads a single
 * list fragment with the matching FileFilterHelper type and pushes that fragment into the
 * activity's frame container. push swaps the fragment in with a back-stack entry, so the back key
 * returns to this menu.
 */
package com.vallalor.android.mts.client.common.activity.fileexplorer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.BaseFragment;

public class FileExplorerMainFragment extends BaseFragment implements View.OnClickListener {
    private View mRootView;

    private View category_doc;
    private View category_ppt;
    private View category_xls;
    private View category_pdf;
    private View category_txt;
    private View category_image;
    private View category_dwg;
    private View category_vsd;
    private View category_zip;
    private View lv_browser_directory;

    /**
     * One list fragment for this menu, reused for every category; reload is called before push, so
     * the list already holds the new filter when it is shown.
     */
    private Fragment_FileListView fragment_ListView = new Fragment_FileListView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = getLayoutInflater().inflate(R.layout.fragment_file_explorer, null);

        category_doc = mRootView.findViewById(R.id.category_doc);
        category_ppt = mRootView.findViewById(R.id.category_ppt);
        category_xls = mRootView.findViewById(R.id.category_xls);
        category_pdf = mRootView.findViewById(R.id.category_pdf);
        category_txt = mRootView.findViewById(R.id.category_txt);
        category_image = mRootView.findViewById(R.id.category_image);
        category_dwg = mRootView.findViewById(R.id.category_dwg);
        category_vsd = mRootView.findViewById(R.id.category_vsd);
        category_zip = mRootView.findViewById(R.id.category_zip);

        lv_browser_directory = mRootView.findViewById(R.id.lv_browser_directory);

        category_doc.setOnClickListener(this);
        category_ppt.setOnClickListener(this);
        category_xls.setOnClickListener(this);
        category_pdf.setOnClickListener(this);
        category_txt.setOnClickListener(this);
        category_image.setOnClickListener(this);
        category_dwg.setOnClickListener(this);
        category_vsd.setOnClickListener(this);
        category_zip.setOnClickListener(this);

        lv_browser_directory.setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Browsing the directory uses ALL, which combines every supported extension.
            case R.id.lv_browser_directory:{
                fragment_ListView.reload(FileFilterHelper.FILE_TYPE.ALL);
            } break;
            case R.id.category_doc: {
                fragment_ListView.reload(FileFilterHelper.FILE_TYPE.DOC);
            } break;
            case R.id.category_ppt: {
                fragment_ListView.reload(FileFilterHelper.FILE_TYPE.PPT);
            } break;
            case R.id.category_xls: {
                fragment_ListView.reload(FileFilterHelper.FILE_TYPE.XLS);
            } break;
            case R.id.category_pdf: {
                fragment_ListView.reload(FileFilterHelper.FILE_TYPE.PDF);
            } break;
            case R.id.category_txt: {
                fragment_ListView.reload(FileFilterHelper.FILE_TYPE.TXT);
            } break;
            case R.id.category_image: {
                fragment_ListView.reload(FileFilterHelper.FILE_TYPE.IMAGE);
            } break;
            case R.id.category_dwg: {
                fragment_ListView.reload(FileFilterHelper.FILE_TYPE.DWG);
            } break;
            case R.id.category_vsd: {
                fragment_ListView.reload(FileFilterHelper.FILE_TYPE.VSD);
            } break;
            case R.id.category_zip: {
                fragment_ListView.reload(FileFilterHelper.FILE_TYPE.ZIP);
            } break;
        }
        // Runs for every click, including an id not matched above; in that case the list keeps its
        // previous filter.
        push(fragment_ListView);
    }

    /**
     * Replaces the content of R.id.frame with frg_new unless it is already the fragment shown
     * there, so the same list is never stacked twice; the unnamed back-stack entry lets back
     * return to the menu.
     */
    public void push(BaseFragment frg_new) {
        Fragment frg = getParentActivity().getSupportFragmentManager()
                .findFragmentById(R.id.frame);
        if (frg_new != frg) {
            FragmentTransaction ft = getParentActivity()
                    .getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, frg_new);
            ft.addToBackStack(null);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        }
    }
}
