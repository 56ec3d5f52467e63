/*
 * Shows a grid of tools: a fixed set of built-in items, then user-made shortcuts, then a final add
 * cell. Positions below mGridItems.size() are built-ins and the last position is the add cell.
 * Positions in between map to shortcuts at position minus mGridItems.size(). Shortcuts of type 1
 * (package name), 2 (URL) or 3 (phone number) are held in shortcuts, saved as JSON to a preference
 * after each add or delete, and reloaded in onCreate. Camera tools set currentCameraMode before
 * requesting the photo permission. doTakePicture then uses that mode to open either the barcode
 * scanner, whose result comes back through onActivityResult, or the card-photo screen.
 */
package com.vallalor.android.mts.client.biz.tools;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.tools.bcardrecognize.Activity_TakePhoto_CRC;
import com.vallalor.android.mts.client.biz.tools.entity.Shortcut;
import com.vallalor.android.mts.client.biz.tools.scan.Activity_Scan_Contact_Info;
import com.vallalor.android.mts.client.biz.tools.scan.Activity_Scan_MyCard;
import com.vallalor.android.mts.client.biz.tools.scan.Activity_Scan_Text_Info;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logcat;
import com.vallalor.mdm.device.control.app.AppManager;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.CaptureActivity;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.QRCodeUtils;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.ContactInfo;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.card.VcardUtil;
import com.vallalor.share.ShareUtil;
import com.vallalor.statistics.CtsiStatistics;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Activity_ToolsGrid extends SimpleActivity {

	public static final String TAG = Activity_ToolsGrid.class.getName()
			.toString();

	/**
	 * A built-in tool cell: tapping a cell with a non-null enter class opens that activity
	 * directly, while a null enter sends the tap to swithToTools.
	 */
	class GridItem {
		String label;
		int resourceId;
		Class<?> enter;

		public GridItem(String label, int resourceId, Class<?> enter) {
			super();
			this.label = label;
			this.resourceId = resourceId;
			this.enter = enter;
		}

	}

	private static final String GRID_ITEM_SCAN = "扫一扫";
	private static final String GRID_ITEM_MYCARD = "我的名片";
	private static final String GRID_ITEM_CARD_RECOGNIZE = "名片扫描";
	private static final String GRID_ITEM_WEATHER = "天气查询";
	private static final String GRID_ITEM_SHARE = "分享";

	private final static int BAR_SCAN_REQUEST_CODE = 2009;
	private final static int CAMERA_MODE_SCAN = 0;
	private final static int CAMERA_MODE_CARD_RECOGNIZE = 1;

	public static final String PREFERENCE_SHORTCUT = "PREFERENCE_SHORTCUT";
	/**
	 * Stays -1 until a camera tool is tapped; doTakePicture treats any value other than
	 * CAMERA_MODE_SCAN, including -1, as card recognition.
	 */
	private int currentCameraMode = -1;

	private ArrayList<GridItem> mGridItems = new ArrayList<GridItem>();

	/**
	 * Loaded in onCreate before initViews, so the adapter never reads it as null; each add or
	 * remove is followed by savesShortcuts to keep the stored JSON in step.
	 */
	private ArrayList<Shortcut> shortcuts;

	private GridAdapter mGridAdapter;
	private GridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tools_grid);

		shortcuts = getShortcuts();

		initViews();

	}

	private void initViews() {
		setTitle(R.string.title_tools);
		setItems();

		mGridView = (GridView) findViewById(R.id.grid_view);
		mGridAdapter = new GridAdapter();
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mGridView.setOnItemLongClickListener(onItemLongClickListener);

	}

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			boolean ret = false;

			// Only shortcut cells can be deleted, because built-ins sit below mGridItems.size()
			// and the add cell is last. With 4 built-ins and 2 shortcuts the count is 7: a long
			// press on position 5 gives index 1, while positions 3 and 6 return false and leave
			// the press unconsumed.
			if (position > (mGridItems.size() - 1)
					&& position != (arg0.getAdapter().getCount() - 1)) {
				int index = position - mGridItems.size();
				getDialogManager().showYesNoDialog("删除", "您确认要删除此快捷方式么？",
						new OnDeleteListener(index), null);
				ret = true;
			}
			return ret;
		}
	};

	private View.OnClickListener onViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			createShortcut();
		}
	};

	private void createShortcut() {
		CtsiStatistics.treasureAdd(this);

		new Dialog_Shortcut_Create(this, onSelectClickListener).show();
	}

	private DialogInterface.OnClickListener onSelectClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the option index chosen in Dialog_Shortcut_Create: 0 makes an app shortcut,
			// 1 a URL shortcut and 2 a phone shortcut; other values do nothing.
			switch (which) {
			case 0:
				createAppShortcut();
				break;
			case 1:
				createUrlShortcut();
				break;
			case 2:
				createMobileShortcut();
				break;
			}
		}
	};

	// 应用
	private void createAppShortcut() {
		// The chosen app comes back through onActivityResult under
		// Activity_MySoftwareList.REQUEST_CODE.
		Activity_MySoftwareList.startActivity(this);
	}

	/** 保存快捷方式列表 */
	private void savesShortcuts() {
		// An empty or null list is saved as an empty string, which getShortcuts reads back as a
		// new empty list without parsing.
		String json_config = "";
		if (this.shortcuts != null && this.shortcuts.size() > 0) {
			json_config = G.toJson(this.shortcuts);
		}
		setPreference(PREFERENCE_SHORTCUT, json_config);
	}

	/** 读取快捷方式列表 */
	private ArrayList<Shortcut> getShortcuts() {
		String json_config = getPreference(PREFERENCE_SHORTCUT, "");
		if (TextUtils.isEmpty(json_config)) {
			return new ArrayList<Shortcut>();
		} else {
			// The TypeToken carries the generic element type, so Gson rebuilds the JSON as a list
			// of Shortcut objects.
			return G.fromJson(json_config,
					new TypeToken<ArrayList<Shortcut>>() {
					});
		}
	}

	// 网址
	private OnCreateShortCutListener onCreateShortCutListener = new OnCreateShortCutListener() {

		@Override
		public void create(Shortcut shortcut) {
			// Shared by the URL and phone dialogs; unlike app shortcuts, these are added without a
			// duplicate-name check.
			shortcuts.add(shortcut);
			savesShortcuts();
			refresh();
		}
	};

	private void createUrlShortcut() {
		new Dialog_Shortcut_Url(this, onCreateShortCutListener).show();
	}

	// 电话
	private void createMobileShortcut() {
		new Dialog_Shortcut_Mobile(this, onCreateShortCutListener).show();
	}

	private void refresh() {
		mGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Order matters: a tap passes position plus one to swithToTools, so the order of this list
	 * decides which case each built-in reaches.
	 */
	private void setItems() {
		mGridItems.add(new GridItem(GRID_ITEM_SCAN,
				R.drawable.icon_tools_barcode, null));
		mGridItems.add(new GridItem(GRID_ITEM_MYCARD,
				R.drawable.icon_tools_mycard, Activity_Scan_MyCard.class));
		mGridItems.add(new GridItem(GRID_ITEM_CARD_RECOGNIZE,
				R.drawable.icon_tools_card_recognize, null));
		mGridItems.add(new GridItem(GRID_ITEM_SHARE,
				R.drawable.icon_tools_share, null));
	}

	protected void swithToTools(int position) {
		// Cases are one-based positions: 1 scan, 2 my card, 3 card recognition, 4 share. Cases 1
		// and 3 only record the camera mode and request the photo permission; the camera itself
		// opens in doTakePicture.
		switch (position) {
		case 1:
			CtsiStatistics.treasureCode(this);
			currentCameraMode = CAMERA_MODE_SCAN;
			requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);

			break;
		case 2:
			CtsiStatistics.myCardEntry(this);
			Intent intent = new Intent(this, Activity_Scan_MyCard.class);
			startActivity(intent);
			break;
		case 3:
			CtsiStatistics.treasureCard(this);
			currentCameraMode = CAMERA_MODE_CARD_RECOGNIZE;
			requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);

			break;
		case 4:
			share();
			break;
		}
	}

	private void share() {
		String title = "邀请您下载并关注蓝鲸通";
		String content = "蓝鲸通是一款专业,可信赖的外勤管理软件";
		String targetUrl = G.ActionUrl_Application_Prefix_Share;
		ShareUtil.share(this, title, content, R.mipmap.logo, targetUrl);
	}

	private void startOpenCameraActivity() {
		Intent intent = new Intent(this, Activity_TakePhoto_CRC.class);
		startActivity(intent);
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per built-in and one per shortcut, plus one for the trailing add cell.
			return mGridItems.size() + shortcuts.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the add cell, which has no backing object.
			return position < mGridItems.size() ? mGridItems.get(position)
					: position == getCount() - 1 ? null : shortcuts
							.get(position - mGridItems.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.adapter_grid_tools, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.tv_lable);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (position < mGridItems.size()) {
				viewHolder.textView.setText(mGridItems.get(position).label);
				viewHolder.imageView
						.setBackgroundResource(mGridItems.get(position).resourceId);
			} else if (position == getCount() - 1) {
				viewHolder.textView.setText("添加");
				// The image is cleared because a recycled cell may still hold a shortcut icon set
				// through setImageDrawable or setImageResource.
				viewHolder.imageView.setImageDrawable(null);
				viewHolder.imageView
						.setBackgroundResource(R.drawable.icon_tools_add);
			} else {
				Shortcut shortcut = shortcuts.get(position - mGridItems.size());

				viewHolder.setDetailsByShotcut(shortcut);
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;

		void setDetailsByShotcut(Shortcut sc) {
			textView.setText(sc.getName());
			// A type 1 value is a package name, and when that package cannot be found the
			// disabled-app icon is shown instead. Types 2 and 3 use fixed icons.
			switch (sc.getType()) {
			case 1:
				/** 读取app的Drawable */
				Drawable drawable = null;
				try {
					drawable = AppManager.getDrawableByPackageInfo(
							Activity_ToolsGrid.this, sc.getValue());
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					/** AppDisable显示 */
					drawable = getResources().getDrawable(
							R.drawable.icon_tools_appdisabled);
				}
				// Clears any built-in icon left as the background of a recycled cell, so it does
				// not show behind the app icon.
				imageView.setBackgroundDrawable(null);
				imageView.setImageDrawable(drawable);
				break;
			case 2:
				imageView.setImageResource(R.drawable.icon_tools_internet);
				break;
			case 3:
				imageView.setImageResource(R.drawable.icon_tools_call);
				break;
			}
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position < mGridItems.size()) {
				GridItem gridItem = mGridItems.get(position);
				if (gridItem != null && gridItem.enter != null) {
					Intent intent = new Intent(Activity_ToolsGrid.this,
							gridItem.enter);
					startActivity(intent);
				} else {
					// Built-ins without an enter class are dispatched by one-based position; for
					// example, position 0 (scan) becomes case 1.
					swithToTools(position + 1);
				}
			} else if (position == mGridAdapter.getCount() - 1) {
				createShortcut();
			} else {
				int index = position - mGridItems.size();
				final Shortcut shortcut = shortcuts.get(index);
				switch (shortcut.getType()) {
				case 2:
					// A type 2 value is opened as a URI; when no activity handles it, a toast is
					// shown instead.
					Intent it = new Intent("android.intent.action.VIEW",
							Uri.parse(shortcut.getValue()));
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						showToast("数据格式无法处理");
					}
					break;
				case 1:
					// App and phone shortcuts ask for confirmation first, and the final shortcut
					// is captured by the dialog callbacks.
					getDialogManager().showFullDialog("打开应用",
							"您希望现在打开" + shortcut.getName() + "吗？", "打开", "取消",
							null, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										AppManager.startAppByPackageName(
												Activity_ToolsGrid.this,
												shortcut.getValue());
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
										Toast.makeText(Activity_ToolsGrid.this,
												"应用未找到", Toast.LENGTH_SHORT)
												.show();
									} catch (Throwable e) {
										Toast.makeText(Activity_ToolsGrid.this,
												"应用无法打开", Toast.LENGTH_SHORT)
												.show();
									}
								}
							}, null, null);

					break;
				case 3:
					getDialogManager().showFullDialog("拨打电话",
							shortcut.getValue(), "呼叫", "取消", null,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									startToTelephoneCall(shortcut.getValue());
								}
							}, null, null);
					break;
				default:
					break;
				}
			}
		}

	};

	class OnDeleteListener implements DialogInterface.OnClickListener {

		int index;

		public OnDeleteListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// index was fixed when the dialog opened, as the long-pressed position minus
			// mGridItems.size().
			shortcuts.remove(index);
			savesShortcuts();
			mGridAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case BAR_SCAN_REQUEST_CODE:// 扫描返回结果
			// Only the scanner's RESULT_SCAN_SUCCESS is handled; other result codes are ignored.
			if (resultCode == CaptureActivity.RESULT_SCAN_SUCCESS) {
				handleBarScan(data);
			}
			break;
		case Activity_MySoftwareList.REQUEST_CODE:// 选择应用返回结果
			if (resultCode == RESULT_OK) {
				String packageName = data
						.getStringExtra(Activity_MySoftwareList.SELECTED_PACKAGENAME);
				String appName = data
						.getStringExtra(Activity_MySoftwareList.SELECTED_APPNAME);
				Shortcut sc = new Shortcut(1, appName, packageName);
				// 如果已经添加返回
				if (isHasAdd(appName)) {
					showToast("已添加该快捷方式");
					break;
				}
				shortcuts.add(sc);
				savesShortcuts();
				refresh();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 判断快捷方式名称是否已存在 */
	private boolean isHasAdd(String appName) {
		if (shortcuts != null || !shortcuts.isEmpty()) {
			for (int i = 0; i < shortcuts.size(); i++) {
				if (shortcuts.get(i).getName().equals(appName)) {
					return true;
				}
			}
		}
		return false;
	}

	private void handleBarScan(Intent data) {
		String barFormat = data.getStringExtra("EXTRA_KEY_BARFORMAT");
		String barResult = data.getStringExtra("QRCODE_RESULT");
		Logcat.i(TAG, "条码格式:  " + barFormat);
		Logcat.i(TAG, "条码值: " + barResult);
		// Nothing happens when the format is missing. QR text starting with BEGIN:VCARD opens the
		// contact screen, and QR text starting with http in any letter case (so also https) opens
		// a viewer. Any other QR text, and every other barcode format, goes to the text screen.
		if (!TextUtils.isEmpty(barFormat)) {
			Intent intent = null;
			if (barFormat.equals(BarcodeFormat.QR_CODE.name())) {
				if (barResult.startsWith("BEGIN:VCARD")) {
					ContactInfo contactInfo = VcardUtil
							.parseModelFromString(barResult);
					intent = new Intent(this, Activity_Scan_Contact_Info.class);
					intent.putExtra("EXTRA_KEY_CONTACT", contactInfo);
				} else {
					if (barResult.toLowerCase(Locale.getDefault()).startsWith(
							"http")) {
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(barResult));
					} else {
						intent = new Intent(this, Activity_Scan_Text_Info.class);
						intent.putExtra("EXTRA_KEY_TEXT", barResult);
					}

				}
			} else {
				intent = new Intent(this, Activity_Scan_Text_Info.class);
				intent.putExtra("EXTRA_KEY_TEXT", barResult);
			}
			// The intent is checked for a handler before it is started, so an unhandled result
			// shows a toast instead.
			if (isIntentAvailable(intent)) {
				try {
					startActivity(intent);
				} catch (Exception e) {
					MTSUtils.write(e);
				}
			} else {
				showToast("数据格式无法处理");
			}
		}
	}

	public boolean isIntentAvailable(Intent intent) {
		final PackageManager packageManager = getPackageManager();
		// MATCH_DEFAULT_ONLY limits the check to activities that accept the default category,
		// which is how startActivity resolves implicit intents.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	@Override
	public void doTakePicture() {
		// The mode set in swithToTools picks the target: scan opens the QR scanner for a result
		// under BAR_SCAN_REQUEST_CODE, and anything else opens the card-photo screen.
		if (currentCameraMode == CAMERA_MODE_SCAN) {
			QRCodeUtils.scan(this, BAR_SCAN_REQUEST_CODE);
		} else {
			startOpenCameraActivity();
		}
	}
}
