/*
 * Shows the organization tree of the contacts tab. When the tab is first loaded, it starts a
 * GetOrganizationsThread whose listener drives a spinner and failure toasts. On success, the
 * response's root organization becomes a ContactNode tree built off the main thread and handed to
 * a TreeListView through ContactAdapter. Sub-organizations are built at once from the response,
 * while each organization's contacts come from the local database: for the root when the tree is
 * built, and for any other organization the first time it is expanded. Clicking a contact opens
 * its detail screen, and the search bar opens the search screen.
 */
package com.vallalor.android.mts.client.biz.contact.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.ContactInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.contact.ui.view.Activity_ContactDetail;
import com.vallalor.android.mts.client.biz.contact.ui.view.Activity_SearchContact;
import com.vallalor.android.mts.client.biz.protocal.contact.ContactTreeNode;
import com.vallalor.android.mts.client.biz.protocal.contact.GetOrganizationsListener;
import com.vallalor.android.mts.client.biz.protocal.contact.GetOrganizationsResponse;
import com.vallalor.android.mts.client.biz.protocal.contact.GetOrganizationsThread;
import com.vallalor.android.mts.client.biz.protocal.contact.Organization;
import com.vallalor.android.mts.client.common.activity.TabBaseLazyFragment;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.treeview.Node;
import com.vallalor.views.treeview.TreeAdapter;
import com.vallalor.views.treeview.TreeListView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Fragment_Department extends TabBaseLazyFragment implements
		View.OnClickListener {
	private View view;
	/**
	 * Created in saveAndShowOutworkers on the io thread before any adapter is attached, then
	 * reused by treeNodeListener to load contacts as organizations are expanded.
	 */
	private ContactInterface contactImp;
	private TreeListView lsv_department;
	/**
	 * Divider under the list; treeNodeListener shows it only while the root row is being
	 * collapsed.
	 */
	private View listview_line;
	private ContactAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView();
	}

	protected View initView() {
		// The view is inflated once and reused, so later onCreateView calls return the same
		// hierarchy with its listeners already wired.
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.activity_department,
					null);
			RelativeLayout searchLayout = (RelativeLayout) view
					.findViewById(R.id.searchLayout);
			listview_line = view.findViewById(R.id.listview_line);
			searchLayout.setOnClickListener(this);
			lsv_department = (TreeListView) view
					.findViewById(R.id.lsv_department);
			lsv_department.setListener(treeNodeListener);
		}
		return view;
	}

	/**
	 * The request runs on its own thread, and every outcome comes back through listener.
	 */
	@Override
	protected void onLazyLoadData() {
		GetOrganizationsThread thread = new GetOrganizationsThread(
				getActivity(), listener);
		thread.start();
	}

	private GetOrganizationsListener listener = new GetOrganizationsListener() {

		@Override
		public void onUnavaiableNetwork() {
			getDialogManager().dismissSpinnerDialog();
			showToast(getParentActivity().getResources().getString(
					R.string.tips_unavaliable_network));
		}

		@Override
		public void onTimeout() {
			getDialogManager().dismissSpinnerDialog();
			showToast(getParentActivity().getResources().getString(
					R.string.tips_timeout_network));
		}

		@Override
		public void onServerException(String message) {
			getDialogManager().dismissSpinnerDialog();
			showToast(message);
		}

		// The spinner shown here is dismissed by each failure callback, or by the subscriber in
		// saveAndShowOutworkers on success.
		@Override
		public void onPrev() {
			getDialogManager().showSpinnerDialog("请求部门数据中...");
		}

		// Reached instead of a result when the client needs updating; it drops the spinner and
		// opens the version dialog.
		@Override
		public void updatable() {
			getDialogManager().dismissSpinnerDialog();
			Intent intent = new Intent(getActivity(),
					Activity_VersionDialog.class);
			startActivity(intent);
		}

		// The spinner stays up here until the tree is built or the contact query fails.
		@Override
		public void onSuccess(GetOrganizationsResponse response) {
			saveAndShowOutworkers(response);
		}

	};

	/**
	 * Builds the root node on an io thread and delivers it on the main thread. If the response
	 * carries no organization, nothing is emitted and the subscriber only completes.
	 */
	private void saveAndShowOutworkers(final GetOrganizationsResponse response) {
		Observable
				.create(new Observable.OnSubscribe<ContactNode>() {
					@Override
					public void call(final Subscriber<? super ContactNode> subscriber) {
						// Only the root organization becomes the tree root. Its sub-organizations
						// are added recursively by the ContactNode constructor, and its own
						// contacts are appended after them.
						if(response.getResponse() != null){
							contactImp = new ContactImp(getActivity());
							ContactNode node = new ContactNode(response
									.getResponse());
							// The root starts expanded, while every other organization node starts
							// collapsed.
							node.setExpanded(true);
							try {
								List<ContactInfo> outworkers = contactImp
										.queryContactsByOrganization(response
												.getResponse().getId());
								// A null result means no contacts, so the node keeps only its
								// sub-organizations.
								if (outworkers != null) {
									for (ContactInfo o : outworkers) {
										node.add(new ContactNode(o));
									}
								}
								subscriber.onNext(node);
								subscriber.onCompleted();
							} catch (SqliteException e) {
								MTSUtils.write(e);
								subscriber.onError(e);
							}
						} else {
							subscriber.onCompleted();
						}

					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ContactNode>() {

					@Override
					public void onCompleted() {
						getDialogManager().dismissSpinnerDialog();
					}

					@Override
					public void onError(Throwable e) {
						getDialogManager().dismissSpinnerDialog();
						showToast("查询通讯录失败");
					}

					@Override
					public void onNext(ContactNode contactNode) {
						getDialogManager().dismissSpinnerDialog();
						adapter = new ContactAdapter(contactNode);
						// A new adapter replaces any earlier one, so the tree is rebuilt from
						// scratch each time data arrives.
						lsv_department.setAdapter(adapter);
					}
				});
	}

	private TreeListView.TreeNodeListener treeNodeListener = new TreeListView.TreeNodeListener() {

		@Override
		public void onNodeClick(TreeListView list, Node node, boolean isLeaf,
				boolean isToBeExpand, int position) {
			// The divider shows only when the non-leaf row at position 0 is being collapsed; any
			// other click, including expanding that row, hides it.
			if(isLeaf == false && position == 0 && isToBeExpand == false){
				listview_line.setVisibility(View.VISIBLE);
			}else{
				listview_line.setVisibility(View.GONE);
			}
			
			ContactNode mNode = (ContactNode) node;
			ContactTreeNode value = mNode.getValue();
			if (value instanceof Organization) {
				Organization org = (Organization) value;
				// Contacts load on the first expand of an organization, and hasLeafLoaded keeps a
				// later expand from adding the same contacts again. The query runs on the main
				// thread.
				if (isLeaf == false && isToBeExpand && !mNode.hasLeafLoaded()) {
					try {
						List<ContactInfo> outworkers = contactImp
								.queryContactsByOrganization(org.getId());

						if (outworkers != null) {
							for (ContactInfo o : outworkers) {
								mNode.add(new ContactNode(o));
							}
						}
					} catch (SqliteException e) {
						// A failed query is logged and toasted, and the node expands with only its
						// sub-organizations.
						MTSUtils.write(e);
						showToast("查询通讯录失败");
					}
				}
			} else {
				// Any value that is not an Organization is treated as a contact. It reaches the
				// detail screen as JSON under INTENT_CONTACT, the key Activity_ContactDetail
				// reads.
				ContactInfo contact = (ContactInfo) value;
				Intent detail = new Intent(getActivity(),
						Activity_ContactDetail.class);
				detail.putExtra("INTENT_CONTACT", G.toJson(contact));
				startActivity(detail);
			}
		}

	};

	/**
	 * Tree node wrapping either an Organization or a ContactInfo, with type telling them apart;
	 * only contact nodes report themselves as leaves.
	 */
	public static class ContactNode extends Node {
		protected final static int TYPE_ORGANIZATION = 2;
		protected final static int TYPE_OUTWORKER = 1;

		int type;
		ContactTreeNode value;

		public ContactNode(ContactInfo value) {
			this.value = value;
			this.type = TYPE_OUTWORKER;
		}

		/**
		 * Builds the whole sub-organization subtree recursively from the Organization's children,
		 * so every department node exists before any contact is loaded.
		 */
		public ContactNode(Organization value) {
			this.value = value;
			this.type = TYPE_ORGANIZATION;
			setExpanded(false);
			if (value.getChildren() != null && value.getChildren().size() > 0) {
				for (Organization org : value.getChildren()) {
					add(new ContactNode(org));
				}
			}
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * Works by counting, since the constructor adds sub-organization children before any
		 * contacts. For example, an organization with 2 sub-departments has 2 children until its 3
		 * contacts load, then 5, and 2 < 5 gives true. An organization with no contacts stays
		 * false, and contact nodes always return false.
		 */
		public boolean hasLeafLoaded() {
			boolean flag = false;
			if (type == TYPE_ORGANIZATION) {
				Organization org = (Organization) getValue();
				int size_child_department = org.getChildren() == null ? 0 : org
						.getChildren().size();
				int size_loaded_department = getChildren() == null ? 0
						: getChildren().size();
				if (size_child_department < size_loaded_department) {
					flag = true;
				}
			}
			return flag;
		}

		@Override
		public boolean isLeaf() {
			return type == TYPE_OUTWORKER;
		}

		public ContactTreeNode getValue() {
			return value;
		}

		public void setValue(ContactTreeNode value) {
			this.value = value;
		}

	}

	/**
	 * Adapter over the ContactNode tree, taking its expand and collapse icons and row background
	 * from app resources.
	 */
	class ContactAdapter extends TreeAdapter {

		public ContactAdapter(Node rootNode) {
			super(getActivity(), rootNode);
			setExpandLevel(1);
		}

		@Override
		protected int expandedIcon() {
			return R.drawable.icon_tree_expand;
		}

		@Override
		protected int collapsedIcon() {
			return R.drawable.icon_tree_up;
		}

		@Override
		protected int backgrond() {
			return R.color.mts_background;
		}

		@Override
		protected View updateView(View convertView, Node node, int position) {
			// Recycled rows can be cast safely because this method creates no row type other than
			// TreeViewHolder.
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

	/**
	 * Row view that inflates one layout holding both an organization block and a contact block,
	 * and shows only the block that matches the node.
	 */
	class TreeViewHolder extends FrameLayout {

		View layout_organization;
		View layout_outworker;
		View contact_line;
		TextView txv_name_organization;
		TextView txv_name_outworker;
		TextView txv_duty_outworker;
		TextView txv_number_outworker;

		public TreeViewHolder() {
			super(getActivity());
			getLayoutInflater()
					.inflate(R.layout.adapter_tree_contact, this);
			layout_organization = findViewById(R.id.layout_organization);
			layout_outworker = findViewById(R.id.layout_outworker);
			contact_line = findViewById(R.id.contact_line);
			txv_name_organization = (TextView) findViewById(R.id.txv_name_organization);
			txv_name_outworker = (TextView) findViewById(R.id.txv_name_outworker);
			txv_duty_outworker = (TextView) findViewById(R.id.txv_duty_outworker);
			txv_number_outworker = (TextView) findViewById(R.id.txv_number_outworker);
		}

		public void setDetails(ContactNode node, int position) {
			ContactTreeNode value = node.getValue();
			if (value instanceof Organization) {
				// The top row hides the divider above it; any other organization row shows it.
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
				// A contact with no name is shown by telephone number instead, and the duty line
				// is hidden when empty.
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
			}
		}
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.searchLayout:
			// 跳转到搜索界面
			Intent intent = new Intent(getActivity(),
					Activity_SearchContact.class);
			startActivity(intent);
			// Passing 0 for both animations opens the search screen without a transition.
			getActivity().overridePendingTransition(0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		doClick(v);
	}
}
