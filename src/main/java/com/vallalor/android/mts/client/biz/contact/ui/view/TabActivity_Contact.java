/*
 * Contacts tab screen with two tabs: a contact list and a department list. Both fragments are
 * created once in onCreate, and the base TabActivity gets the tab names and the fragment for each
 * tab index through the two overrides. The title comes from the skin manager, using the optional
 * "title" intent extra.
 */
package com.vallalor.android.mts.client.biz.contact.ui.view;

import android.os.Bundle;

import com.vallalor.android.mts.client.biz.contact.ui.fragment.Fragment_Contact;
import com.vallalor.android.mts.client.biz.contact.ui.fragment.Fragment_Department;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.TabActivity;

public class TabActivity_Contact extends TabActivity {

    private static final String[]tabs = new String[]{"联系人", "部门"};

    private Fragment_Contact fragment_contact;
    private Fragment_Department fragment_fepartment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titleText = getIntent().getStringExtra("title");
        setTitle(getDefaultApplication().getSkinManager().title_main_contact(titleText));
        fragment_contact = new Fragment_Contact();
        fragment_fepartment = new Fragment_Department();
    }

    @Override
    protected String[] getTabNames() {
        return tabs;
    }

    /**
     * Index 0 returns the contact fragment and index 1 the department fragment; any other index
     * returns null. The same instances are returned on every call.
     */
    @Override
    protected BaseFragment getFragment(int index) {
        if (index == 0) {
            return fragment_contact;
        } else if (index == 1) {
            return fragment_fepartment;
        }
        return null;
    }

}
