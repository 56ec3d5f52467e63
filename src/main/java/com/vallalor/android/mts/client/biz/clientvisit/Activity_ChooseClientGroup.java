/*
 * Lets the user pick one customer group from a tree passed in the launching intent, shown as a
 * flat indented list whose rows are inserted and removed as branches open and close. Each incoming
 * CustomerGroup becomes a top-level ClientGroupItem in mGroups, the adapter draws mGroups, and row
 * clicks either expand or collapse a branch or toggle the single selection kept in
 * lastCheckedItem. Every click redraws the list with notifyDataSetChanged. On finish, the selected
 * group's name and id are put into the result intent.
 */
package com.vallalor.android.mts.client.biz.clientvisit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.customer.CustomerGroup;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

import java.util.ArrayList;
import java.util.List;

public class Activity_ChooseClientGroup extends SimpleActivity {
    /**
     * Extra key under which the caller must put a parcelable ArrayList of CustomerGroup; without
     * it the screen closes at once.
     */
    public static final String INTENT_EXTEA_GROUPS = "groups";

    private ArrayList<CustomerGroup> mRawGroups = new ArrayList<CustomerGroup>();
    /**
     * Rows currently shown, in display order; children of an unfolded row sit directly after it,
     * so list positions shift on every expand or collapse.
     */
    private ArrayList<ClientGroupItem> mGroups = new ArrayList<ClientGroupItem>();

    private ListView mGroupsLv;
    private GroupsAdapter mGroupsAapter = new GroupsAdapter();

    /**
     * The one row that is checked; null when nothing is selected, which makes finish() return no
     * group.
     */
    private ClientGroupItem lastCheckedItem;

    private View.OnClickListener onRightButtonOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_client_group);
        setTitle("选择分组");
        setRightButton("完成", onRightButtonOnClickListener);
        // A missing extra yields null here, so the activity shows a toast and finishes before
        // init() runs.
        mRawGroups = getIntent().getParcelableArrayListExtra(INTENT_EXTEA_GROUPS);
        if (mRawGroups == null) {
            showToast("程序异常");
            finish();
            return;
        }

        init();
    }

    private void init() {
        mGroupsLv = (ListView) findViewById(R.id.groupLv);
        mGroupsLv.setAdapter(mGroupsAapter);
        mGroupsLv.setCacheColorHint(0);
        // All incoming groups start at level 0, folded and unchecked; their descendants are added
        // later by expandList.
        for (int i = 0; i < mRawGroups.size(); i++) {
            mGroups.add(new ClientGroupItem(mRawGroups.get(i)));
        }
    }

    /**
     * Only builds the result; finish() calls it, so both the Done button and back navigation carry
     * the current selection.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        if (lastCheckedItem != null) {
            intent.putExtra("group", lastCheckedItem.getName());
            intent.putExtra("groupId", lastCheckedItem.getId());
        }
        // Whether a group was picked shows only through the presence of the extras, since the code
        // is RESULT_CANCELED either way.
        setResult(RESULT_CANCELED, intent);
    }

    class GroupsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return mGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored, so the
            // listeners built below always belong to this position's item.
            ClientGroupItem item = mGroups.get(position);
            View view = getLayoutInflater().inflate(R.layout.client_group_item, null);


            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
            // Indents 50 pixels per tree level: a level-2 row gets its layout's left padding plus
            // 100.
            layout.setPadding(layout.getPaddingLeft() + item.level * 50, layout.getPaddingTop(),
                    layout.getPaddingBottom(), layout.getPaddingBottom());
            ImageView arrowImg = (ImageView) view.findViewById(R.id.arrowImg);
            TextView groupName = (TextView) view.findViewById(R.id.groupNameTv);
            ImageView checkedImg = (ImageView) view.findViewById(R.id.img_check);

            // The arrow switches to the unfolded icon only while the branch is open; leaf groups
            // hide it entirely.
            if (item.isUnfolded) {
                arrowImg.setImageResource(R.drawable.icon_unfold);
            }
            if (item.getChildren().isEmpty()) {
                arrowImg.setVisibility(View.GONE);
            }
            groupName.setText(item.getName());
            if (item.isChecked) {
                checkedImg.setImageResource(R.drawable.img_template_item_option_selected);
            } else {
                checkedImg.setImageResource(R.drawable.single_choice_unselected);
            }
            // One listener per row captures the item and its current position, which expandList
            // and shrinkList use as the insertion and removal anchor.
            GroupChoose groupChoose = new GroupChoose(item, position);
            groupName.setOnClickListener(groupChoose);
            checkedImg.setOnClickListener(groupChoose);

            return view;
        }

        class GroupChoose implements View.OnClickListener {
            private ClientGroupItem item;
            private int position;

            GroupChoose(ClientGroupItem item, int position) {
                this.item = item;
                this.position = position;
            }


            @Override
            public void onClick(View view) {
                // Tapping the name opens or closes a branch when the group has children and
                // toggles selection for a leaf; tapping the check image always toggles selection,
                // so a branch group can be chosen only through the image.
                switch (view.getId()) {
                    case R.id.groupNameTv:
                        if (!item.getChildren().isEmpty()) {
                            if (!item.isUnfolded) {
                                expandList(position);
                                item.isUnfolded = true;
                            } else {
                                shrinkList(position);
                                item.isUnfolded = false;
                            }
                        } else {
                            // Unchecking the current choice clears lastCheckedItem, leaving
                            // nothing selected.
                            if (item.getIsChecked()) {
                                lastCheckedItem = item;
                                item.setIsChecked(false);
                                lastCheckedItem=null;
                            } else {
                                // Clears the previous choice directly so at most one row stays
                                // checked, then records the new one.
                                if (lastCheckedItem != null) {
                                    lastCheckedItem.isChecked = false;
                                }
                                lastCheckedItem = item;
                                item.setIsChecked(true);
                            }
                        }
                        break;
                    case R.id.img_check:
                        if (item.getIsChecked()) {
                            lastCheckedItem = item;
                            item.setIsChecked(false);
                            lastCheckedItem=null;
                        } else {
                            if (lastCheckedItem != null) {
                                lastCheckedItem.isChecked = false;
                            }
                            lastCheckedItem = item;
                            item.setIsChecked(true);
                        }
                        break;
                }

                // Redraws after an expand, collapse or selection change so indices and check marks
                // match mGroups.
                mGroupsAapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inserts the direct children right after the row, in their original order, one level deeper,
     * folded and unchecked: a level-0 row at position 2 with three children gets them at positions
     * 3, 4 and 5 with level 1.
     */
    private void expandList(int position) {
        int fLevel = mGroups.get(position).getLevel();
        List<CustomerGroup> children = mGroups.get(position).getChildren();
        for (int i = 0; i < children.size(); i++) {
            mGroups.add(position + 1 + i, new ClientGroupItem(children.get(i),
                    false, false, +fLevel + 1));
        }
    }

    /**
     * Removes every displayed descendant of the row at position, at any depth, matching rows by
     * id.
     */
    private void shrinkList(int position) {
        if (mGroups.get(position).children.size() == 0) {
            return ;
        }

        ClientGroupItem parentItem = mGroups.get(position);
        List<String> children = iteratorTree(parentItem);
        // Drops the parent's own id, which iteratorTree always lists first, so the parent row
        // stays.
        children.remove(0);
        for (String child : children) {
            // Searches from the parent onward and removes only the first row with that id; every
            // descendant id is searched, whether shown or not.
            for (int i = position; i < mGroups.size(); i++) {
                if (mGroups.get(i).isEqual(child)) {
                    mGroups.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns the ids of root and all its descendants in depth-first pre-order, taken from the
     * CustomerGroup children lists regardless of which rows are unfolded; null gives an empty
     * list.
     */
    private ArrayList<String> iteratorTree(ClientGroupItem root) {
        ArrayList<String> list  = new ArrayList<String>();
        if (root != null) {
            list.add(root.id);
            if (root.getChildren().isEmpty()) {
                return list;
            } else {
                for (CustomerGroup child : root.children) {
                    list.addAll(iteratorTree(new ClientGroupItem(child)));
                }
                return list;
            }
        } else {
            return list;
        }
    }

    @Override
    public void finish() {
        finishActivity();
        super.finish();
    }

    /**
     * Display row for one group: copies id and name, shares the group's children list, and adds
     * the tree depth plus the fold and check flags the adapter reads.
     */
    class ClientGroupItem {
        String id;
        String name;
        Boolean isUnfolded;
        Boolean isChecked;
        int level;
        List<CustomerGroup> children;

        public ClientGroupItem(CustomerGroup responseClientGroup) {
            this.id=responseClientGroup.id;
            this.name=responseClientGroup.name;
            this.children=responseClientGroup.children;
            this.isUnfolded = false;
            this.isChecked = false;
            this.level = 0;
        }

        public ClientGroupItem(CustomerGroup responseClientGroup,Boolean isUnfolded, Boolean isChecked,
                               int level) {
            this.id=responseClientGroup.id;
            this.name = responseClientGroup.name;
            this.children = responseClientGroup.children;
            this.isUnfolded = isUnfolded;
            this.isChecked = isChecked;
            this.level = level;
        }

        public Boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(Boolean isChecked) {
            this.isChecked = isChecked;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CustomerGroup> getChildren() {
            return children;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Rows match by id only, which shrinkList relies on to find descendants.
         */
        public boolean isEqual(String id) {
            return this.id.equals(id);
        }
    }
}
