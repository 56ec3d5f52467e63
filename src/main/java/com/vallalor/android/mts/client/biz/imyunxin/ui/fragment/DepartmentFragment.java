/*
 * Shows a department tree of contacts. Each lazy load starts a thread that fetches organizations.
 * The root organization and its locally stored contacts are built into a ContactNode off the main
 * thread, and administrators from the cached contact-person list are appended before the tree goes
 * to a TreeAdapter. Expanding an organization queries its contacts from local storage the first
 * time it opens. Tapping a contact looks it up in the contact-person list by department id and
 * name to open its detail screen. That list comes from a shared singleton, or from the presenter's
 * callback when the singleton holds none.
 */
package com.vallalor.android.mts.client.biz.imyunxin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.ContactInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.contact.ui.fragment.Fragment_Department.ContactNode;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfoResponse;
import com.vallalor.android.mts.client.biz.imyunxin.presenter.YunIMPresenter;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.SearchContactActivity;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.UserDetailActivity;
import com.vallalor.android.mts.client.biz.imyunxin.ui.utils.ComparatorUtil;
import com.vallalor.android.mts.client.biz.protocal.contact.ContactTreeNode;
import com.vallalor.android.mts.client.biz.protocal.contact.GetOrganizationsListener;
import com.vallalor.android.mts.client.biz.protocal.contact.GetOrganizationsResponse;
import com.vallalor.android.mts.client.biz.protocal.contact.GetOrganizationsThread;
import com.vallalor.android.mts.client.biz.protocal.contact.Organization;
import com.vallalor.android.mts.client.common.activity.TabBaseLazyFragment;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.treeview.Node;
import com.vallalor.views.treeview.TreeAdapter;
import com.vallalor.views.treeview.TreeListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DepartmentFragment extends TabBaseLazyFragment implements YunIMPresenter.OnLoadContactPersonInfo{

    /**
     * Assigned only while the root node is built on an io thread, which runs before any tree rows
     * exist; the click listener reuses it for later organization queries.
     */
    private ContactInterface contactImp;
    private TreeListView lsv_department;
    private ContactAdapter adapter;
    private View view;
    private View searchLayout;
    private YunIMPresenter presenter;
    /**
     * Null until loaded, either from the ContactPersonInfoResponse singleton or from the presenter
     * callback. It serves both for adding administrators and for mapping a tapped contact to a
     * user id.
     */
    private ArrayList<ContactPersonInfo> contactPersonInfoList;
    /**
     * Divider under the list that the click listener shows only when the root row is being
     * collapsed.
     */
    private View listview_line;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    protected View initView() {
        // The view is inflated and wired once and then reused, so later onCreateView calls return
        // the same tree without creating another presenter or repeating the server request.
        if (view == null) {
            presenter = new YunIMPresenter(getContext(), this);
            view = getLayoutInflater().inflate(R.layout.activity_im_department, null);
            contactPersonInfoList = ContactPersonInfoResponse.getInstance().getContactPersonInfos();
            listview_line = view.findViewById(R.id.listview_line);
            lsv_department = (TreeListView) view.findViewById(R.id.lsv_department);
            lsv_department.setListener(treeNodeListener);
            // Asks the server only when the singleton has no list; the result arrives in
            // OnLoadContactPersonInfoSuccess, which replaces the field.
            if (contactPersonInfoList == null) {
                presenter.getContactPersonInfoFromSever();
            }
            searchLayout = view.findViewById(R.id.searchLayout);
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchContactActivity.class);
                    startActivity(intent);
                }
            });

        }
        return view;
    }

    @Override
    protected void onLazyLoadData() {
        // Each lazy load starts a fresh thread, and its outcome comes back through the listener
        // below.
        GetOrganizationsThread thread = new GetOrganizationsThread(getContext(), listener);
        thread.start();
    }

    /**
     * Every failure callback and updatable dismisses the spinner that onPrev shows. onSuccess
     * leaves the dismissal to the Rx subscriber in saveAndShowOutworkers.
     */
    private GetOrganizationsListener listener = new GetOrganizationsListener() {
        @Override
        public void onUnavaiableNetwork() {
            getDialogManager().dismissSpinnerDialog();
            showToast(getParentActivity().getResources().getString(R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            getDialogManager().dismissSpinnerDialog();
            showToast(getParentActivity().getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void onServerException(String message) {
            getDialogManager().dismissSpinnerDialog();
            showToast(message);
        }

        @Override
        public void onPrev() {
            getDialogManager().showSpinnerDialog("请求部门数据中...");
        }

        @Override
        public void updatable() {
            getDialogManager().dismissSpinnerDialog();
            // When an update is reported, the version dialog opens instead of the tree being
            // built.
            Intent intent = new Intent(getParentActivity(), Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(GetOrganizationsResponse response) {
            saveAndShowOutworkers(response);
        }
    };

    /**
     * Only the root organization's direct contacts are queried here; contacts of deeper
     * organizations are queried in the click listener when their node is first expanded.
     */
    private void saveAndShowOutworkers(final GetOrganizationsResponse response) {

        // Builds the root organization node with its contacts off the main thread
        Observable.create(new Observable.OnSubscribe<ContactNode>() {
            @Override
            public void call(Subscriber<? super ContactNode> subscriber) {
                List<ContactInfo> outworkers = null;
                // When the response carries no root organization, nothing is emitted and the
                // subscriber only completes.
                if (response.getResponse() != null) {
                    contactImp = new ContactImp(getParentActivity());
                    ContactNode node = new ContactNode(response.getResponse());
                    // The root starts expanded, so its contacts are visible as soon as the adapter
                    // is set.
                    node.setExpanded(true);
                    try {
                        outworkers = contactImp.queryContactsByOrganization(response.getResponse().getId());
                        if (outworkers != null) {
                            for (ContactInfo o : outworkers)
                                node.add(new ContactNode(o));
                        }
                        // A successful build emits exactly one node and then completes, so the
                        // spinner is dismissed in onNext and again in onCompleted.
                        subscriber.onNext(node);
                        subscriber.onCompleted();
                    } catch (SqliteException e) {
                        MTSUtils.write(e);
                        // After onError, Rx does not call onCompleted, so the error path must
                        // dismiss the spinner and report the failure itself.
                        subscriber.onError(e);
                    }
                } else {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ContactNode>() {
            @Override
            public void onCompleted() {
                // Also the only callback reached when the response has no root organization,
                // leaving the list without an adapter.
                getDialogManager().dismissSpinnerDialog();

            }

            @Override
            public void onError(Throwable e) {
                getDialogManager().dismissSpinnerDialog();
                showToast("查询通讯录失败");
            }

            @Override
            public void onNext(ContactNode contactNode) {
                // Runs on the main thread because of observeOn, so views may be touched here.
                getDialogManager().dismissSpinnerDialog();
                // Administrators are appended after the root's own contacts. This reads
                // contactPersonInfoList; none are added while that list is not loaded.
                addAdministrators(contactNode);

                // A new adapter replaces any previous one on each successful load, rebuilding the
                // tree from this node.
                adapter = new ContactAdapter(contactNode);
                lsv_department.setAdapter(adapter);
            }
        });
    }

    /**
     * Turns every contact-person entry whose type equals "2" into a ContactInfo child of the given
     * node, copying the department id, name, type, and number as telephone. The same node is
     * changed and returned. For example, entries typed "1", "2", "2" add two children.
     */
    private ContactNode addAdministrators(ContactNode node) {
        // The list may still be loading from the presenter, in which case no administrators are
        // shown until the next lazy load.
        if (contactPersonInfoList == null) {
            return node;
        }
        for (ContactPersonInfo contactPersonInfo : contactPersonInfoList) {
            if (contactPersonInfo.getType().equals("2")) {
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setDepartmentId(contactPersonInfo.getDepartmentId());
                contactInfo.setName(contactPersonInfo.getName());
                contactInfo.setTelephone(contactPersonInfo.getNumber());
                contactInfo.setType(contactPersonInfo.getType());
                node.add(new ContactNode(contactInfo));
            }
        }
        return node;
    }

    @Override
    public void OnLoadContactPersonInfoSuccess(ArrayList<ContactPersonInfo> contactPersonInfos) {
        getParentActivity().dismissSpinnerDialog();
        // Replaces the cached list with what ComparatorUtil returns for the loaded entries. A tree
        // already on screen is not rebuilt here.
        contactPersonInfoList = ComparatorUtil.makeMyComparator(contactPersonInfos);
    }

    @Override
    public void onPreExecute() {
        getParentActivity().showSpinnerDialog("获取数据中,请稍候..");
    }

    @Override
    public void onFailed(String message) {
        getParentActivity().dismissSpinnerDialog();
        showToast(message);
    }

    private TreeListView.TreeNodeListener treeNodeListener = new TreeListView.TreeNodeListener() {
        @Override
        public void onNodeClick(TreeListView list, Node node, boolean isLeaf, boolean isToBeExpand, int position) {
            // The divider is visible only for a non-leaf row at position 0 that is being
            // collapsed. For example, tapping the expanded root gives isLeaf false, position 0 and
            // isToBeExpand false, so the divider shows. Any other tap hides it.
            if (!isLeaf && position == 0 && !isToBeExpand) {
                listview_line.setVisibility(View.VISIBLE);
            } else {
                listview_line.setVisibility(View.GONE);
            }
            ContactNode mNode = (ContactNode) node;
            ContactTreeNode value = mNode.getValue();
            if (value instanceof Organization) {
                Organization org = (Organization) value;
                // hasLeafLoaded keeps re-expanding an organization from adding its contacts a
                // second time. Query failures are logged and shown as a toast without interrupting
                // the tap.
                if (!isLeaf && isToBeExpand && !mNode.hasLeafLoaded()) {
                    try {
                        List<ContactInfo> outworkers = contactImp.queryContactsByOrganization(org.getId());
                        if (outworkers != null) {
                            for (ContactInfo o : outworkers)
                                mNode.add(new ContactNode(o));
                        }
                    } catch (SqliteException e) {
                        MTSUtils.write(e);
                        showToast("查询通讯录失败");
                    }
                }
            } else {
                // Both the department id and the name must match. The loop does not stop at a
                // match, so the last matching entry's user id wins. With no match nothing opens.
                String account = null;
                ContactInfo contact = (ContactInfo) value;
                // Iterates contactPersonInfoList, which must already be loaded when a contact row
                // is tapped.
                for (ContactPersonInfo contactPersonInfo : contactPersonInfoList) {
                    if (contactPersonInfo.getDepartmentId().equals(contact.getDepartmentId())) {
                        if (contactPersonInfo.getName().equals(contact.getName())) {
                            account = contactPersonInfo.getUserId();
                        }
                    }
                }
                if (account != null){
                    UserDetailActivity.start(getContext(), account);
                }
            }
        }
    };

    /**
     * The row view is this FrameLayout itself, with the layout inflated into it, so the adapter
     * can cast a recycled convertView straight back to this type.
     */
    class TreeViewHolder extends FrameLayout {
        View layout_organization;
        View layout_outworker;
        View contact_line;
        TextView txv_name_organization;
        TextView txv_name_outworker;
        TextView txv_duty_outworker;
        TextView txv_number_outworker;
        ImageView img_outworker;

        public TreeViewHolder() {
            super(getActivity());

            getLayoutInflater().inflate(R.layout.adapter_im_tree_contact, this);
            layout_organization = findViewById(R.id.layout_organization);
            layout_outworker = findViewById(R.id.layout_outworker);
            contact_line = findViewById(R.id.contact_line);
            txv_name_organization = (TextView) findViewById(R.id.txv_name_organization);
            txv_name_outworker = (TextView) findViewById(R.id.txv_name_outworker);
            txv_duty_outworker = (TextView) findViewById(R.id.txv_duty_outworker);
            txv_number_outworker = (TextView) findViewById(R.id.txv_number_outworker);
            img_outworker = (ImageView) findViewById(R.id.img_outworker);
        }

        /**
         * Fills a recycled row for either kind of node, setting every view it shows or hides so no
         * state from a previous node remains, apart from the icon case noted below.
         */
        public void setDetails(ContactNode node, int position) {
            ContactTreeNode value = node.getValue();
            if (value instanceof Organization) {
                // The first row has no divider above it; every other organization row and every
                // contact row shows one.
                if (position == 0) {
                    contact_line.setVisibility(View.GONE);

                } else {
                    contact_line.setVisibility(View.VISIBLE);
                }
                Organization organization = (Organization) value;
                layout_organization.setVisibility(View.VISIBLE);
                layout_outworker.setVisibility(View.GONE);
                txv_name_organization.setText(organization.getName());
            } else if (value instanceof ContactInfo) {
                contact_line.setVisibility(View.VISIBLE);
                ContactInfo outworker = (ContactInfo) value;
                layout_organization.setVisibility(View.GONE);
                layout_outworker.setVisibility(View.VISIBLE);

                // The name is shown when present, and the telephone number replaces it when the
                // name is empty.
                if (!TextUtils.isEmpty(outworker.getName())) {
                    txv_name_outworker.setVisibility(View.VISIBLE);
                    txv_name_outworker.setText(outworker.getName());
                    txv_number_outworker.setVisibility(View.GONE);
                } else {
                    txv_number_outworker.setVisibility(View.VISIBLE);
                    txv_number_outworker.setText(outworker.getTelephone());
                    txv_name_outworker.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(outworker.getDuty())) {
                    txv_duty_outworker.setVisibility(View.GONE);
                } else {
                    txv_duty_outworker.setVisibility(View.VISIBLE);
                    txv_duty_outworker.setText(outworker.getDuty());
                }
                // Type "2" gets the administrator icon and a null type the staff icon. Any other
                // non-null type sets no image, so the row keeps whatever the layout or the
                // recycled row held.
                if (((ContactInfo) value).getType() != null && ((ContactInfo) value).getType().equals("2")) {
                    img_outworker.setImageResource(R.drawable.icon_administrators);
                } else if (((ContactInfo) value).getType() == null) {
                    img_outworker.setImageResource(R.drawable.icon_staff);
                }
            }
        }
    }

    class ContactAdapter extends TreeAdapter {
        public ContactAdapter(Node rootNode) {
            super(getParentActivity(), rootNode);
            this.setExpandLevel(1);
        }

        @Override
        protected int expandedIcon() {
            return R.drawable.icon_tree_expand;
        }

        @Override
        protected int collapsedIcon() {
            return R.drawable.icon_tree_collapse;
        }

        @Override
        protected int backgrond() {
            return R.color.mts_background;
        }

        /**
         * Reuses convertView when given, otherwise builds a new holder. Either way setDetails
         * refreshes the row for this node and position.
         */
        @Override
        protected View updateView(View convertView, Node node, int position) {
            TreeViewHolder view;
            if (convertView == null) {
                view = new TreeViewHolder();
            } else {
                view = (TreeViewHolder) convertView;
            }
            view.setDetails((ContactNode) node, position);
            return view;
        }
    }


}
