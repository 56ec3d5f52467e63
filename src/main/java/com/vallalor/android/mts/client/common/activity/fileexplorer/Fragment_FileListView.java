/*
 * Lets the user browse storage below /sdcard, pick one file and return its path to the host
 * activity. An AsyncTaskLoader builds the listing off the main thread, either by walking the
 * folder (filter ALL) or by matching extensions through MediaStore, and installs it as fileList,
 * which the adapter renders as ViewHolder rows. Tapping a folder changes mCurrentPath and restarts
 * the loader with isPathLoaded cleared. Tapping a file marks it and reveals a confirm button that
 * sets the result and finishes the activity. The loader is created in onAttach, so loads can only
 * start after that. ImageLoadTask and the handler debounce row refreshes, and loadingTask keeps
 * one task per path.
 */
package com.vallalor.android.mts.client.common.activity.fileexplorer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Images;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.common.activity.fileexplorer.FileFilterHelper.FILE_TYPE;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("NewApi")
public class Fragment_FileListView extends BaseFragment implements
		LoaderCallbacks<ArrayList<File>> {

	public static final String ROOT_PATH = "/";

	public static final int OPERATION_UP_LEVEL = 3;
	public static final String SDCARD_PATH = "/sdcard";

	private View layout_button;

	private ListView m_GridView;

	ArrayList<File> fileList;

	private TextView mNavigationBarText;
	private ImageView mNavigationBarUpDownArrow;
	private View mNavigationBar;
	private View mDropdownNavigation;
	View mRootView;
	String selectFilePath;
	ViewHolder selectViewHolder;
	ArrayList<ImageLoadTask> taskQueue = new ArrayList<ImageLoadTask>();
	/**
	 * Handles the up-level control and the confirm button. Confirming casts the host to
	 * FileExplorerMainFragmentActivity, so this fragment must live in that activity. It returns
	 * selectFilePath under "result" and the activity's extra under "INTENT_RESULT_EXTRA".
	 */
	private OnClickListener buttonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.path_pane_up_level:
				onOperationUpLevel();
				break;
			case R.id.layout_button:
				Intent data = new Intent();
				data.putExtra("result", selectFilePath);
				String extra = ((FileExplorerMainFragmentActivity) getActivity()).extra;
				data.putExtra("INTENT_RESULT_EXTRA", extra);
				getActivity().setResult(android.app.Activity.RESULT_OK, data);
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each row is itself a ViewHolder, so getView recycles convertView by casting it. Every method
	 * reads fileList directly, so the adapter is only attached once deliverResult has set a list.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
			} else {
				viewholder = (ViewHolder) convertView;
			}
			viewholder.setDetails(fileList.get(position));
			return viewholder;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return fileList.get(position);
		}

		@Override
		public int getCount() {
			return fileList.size();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Chooses the listing strategy: ALL walks the folder, and any other type goes through
	 * extension matching or MediaStore.
	 */
	FILE_TYPE filter = FILE_TYPE.ALL;

	/**
	 * Resets to /sdcard with a new type and marks the listing stale, but starts no load itself.
	 * The next startLoading, for example via refreshFileList, rebuilds the list.
	 */
	public void reload(FILE_TYPE filter) {
		mCurrentPath = SDCARD_PATH;
		this.filter = filter;
		isPathLoaded = false;
	}

	/**
	 * Folders whose name starts with a dot are left out of every listing.
	 */
	FileFilter filter_directory = new FileFilter() {

		@Override
		public boolean accept(File f) {
			return f.isDirectory() && !f.getName().startsWith(".");
		}
	};
	/**
	 * A file passes when its suffix is non-empty and appears inside the filter string for the
	 * current type, e.g. suffix "png" against "jpg,png" is accepted. Directories always fail here.
	 */
	FileFilter filter_file = new FileFilter() {

		@Override
		public boolean accept(File f) {
			if (!f.isDirectory()) {
				String extend = FileUtil.getSuffixOfFile(f.getName());
				if (!TextUtils.isEmpty(extend)) {
					String filters = FileFilterHelper.getFilters(filter);
					if (filters.contains(extend)) {
						return true;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Set in onAttach. isPathLoaded tells onStartLoading whether fileList can be delivered again
	 * as it is or must be rebuilt.
	 */
	Loader loader;
	boolean isPathLoaded = false;

	/**
	 * Cancels image tasks that have not finished, detaches the adapter and drops any queued
	 * refresh message.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		for (ImageLoadTask t : taskQueue) {
			if (t.getStatus() != Status.FINISHED) {
				t.cancel(true);
			}
		}
		m_GridView.setAdapter(null);
		handler.removeMessages(1);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// refreshFileList in onActivityCreated relies on this loader already existing.
		loader = getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = getLayoutInflater().inflate(
				R.layout.fragment_file_explorer_list, null);

		mDropdownNavigation = mRootView
				.findViewById(R.id.dropdown_navigation);
		mNavigationBar = mRootView.findViewById(R.id.navigation_bar);
		mNavigationBarText = (TextView) mRootView
				.findViewById(R.id.current_path_view);
		mNavigationBarUpDownArrow = (ImageView) mRootView
				.findViewById(R.id.path_pane_arrow);
		m_GridView = (ListView) mRootView.findViewById(R.id.file_path_list);
		layout_button = mRootView.findViewById(R.id.layout_button);
		m_GridView.setOnItemClickListener(onItemClickListener);
		m_GridView.setOnScrollListener(onScrollListener);
		View current_path_pane = mRootView
				.findViewById(R.id.current_path_pane);
		current_path_pane.setOnClickListener(buttonClick);
		View path_pane_up_level = mRootView
				.findViewById(R.id.path_pane_up_level);
		path_pane_up_level.setOnClickListener(buttonClick);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		refreshFileList();
	}

	/**
	 * /sdcard acts as the top level, since up-navigation and the navigation pane both treat it as
	 * the stopping point.
	 */
	private String mCurrentPath = SDCARD_PATH;

	/**
	 * Moves to the parent folder and reloads unless already at /sdcard, e.g. /sdcard/DCIM becomes
	 * /sdcard. Returns false when nothing changed, and always closes the dropdown first.
	 */
	public boolean onOperationUpLevel() {
		boolean result = false;
		showDropdownNavigation(false);
		if (!SDCARD_PATH.equals(mCurrentPath)) {
			mCurrentPath = new File(mCurrentPath).getParent();
			refreshFileList();
			result = true;
		}

		return result;

	}

	/**
	 * The arrow follows the resulting visibility: up while the dropdown shows, down while it is
	 * hidden.
	 */
	private void showDropdownNavigation(boolean show) {
		mDropdownNavigation.setVisibility(show ? View.VISIBLE : View.GONE);
		mNavigationBarUpDownArrow
				.setImageResource(mDropdownNavigation.getVisibility() == View.VISIBLE ? R.drawable.arrow_up
						: R.drawable.arrow_down);
	}

	/**
	 * Folder taps update the path and the pane at once, and clear isPathLoaded so the loader
	 * rebuilds the list instead of delivering the cached one. File taps go to the row's select.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			File f = fileList.get(position);

			if (f.isDirectory()) {
				mCurrentPath = f.getAbsolutePath();
				updateNavigationPane();
				isPathLoaded = false;
				loader.startLoading();
			} else {
				ViewHolder v = (ViewHolder) view;
				v.select();
			}
		}
	};

	private void updateNavigationPane() {
		View upLevel = mRootView.findViewById(R.id.path_pane_up_level);
		// At /sdcard the up control keeps its space (INVISIBLE) while the arrow is removed (GONE).
		upLevel.setVisibility(SDCARD_PATH.equals(mCurrentPath) ? View.INVISIBLE
				: View.VISIBLE);

		View arrow = mRootView.findViewById(R.id.path_pane_arrow);

		arrow.setVisibility(SDCARD_PATH.equals(mCurrentPath) ? View.GONE
				: View.VISIBLE);

		// Filtered views show a fixed storage-card label at the top level instead of the raw path.
		if (mCurrentPath.equals(SDCARD_PATH) && filter != FILE_TYPE.ALL) {
			mNavigationBarText.setText("存储卡");
		} else {
			mNavigationBarText.setText(mCurrentPath);
		}

	}

	/**
	 * Builds a breadcrumb with one row per slash-terminated segment, each 20px further right, and
	 * the root icon on the first. Trace for "/sdcard/DCIM/x": end 0 gives "", shown as "/"; end 7
	 * gives "sdcard"; end 12 gives "DCIM"; then indexOf returns -1, so "x" gets no row. The path
	 * "/" adds no rows, so the dropdown stays hidden.
	 */
	protected void onNavigationBarClick() {
		if (mDropdownNavigation.getVisibility() != View.VISIBLE) {
			LinearLayout list = (LinearLayout) mDropdownNavigation
					.findViewById(R.id.dropdown_navigation_list);
			list.removeAllViews();
			boolean root = true;

			int pos = 0;
			int left = 0;
			String displayPath = getDisplayPath(mCurrentPath);
			while (pos != -1) {
				if (displayPath.equals("/")) {
					break;
				}
				int end = displayPath.indexOf("/", pos);
				if (end == -1)
					break;
				View listItem = LayoutInflater.from(getActivity()).inflate(
						R.layout.dropdown_item, null);
				listItem.findViewById(R.id.list_item).setPadding(left, 0, 0, 0);
				left += 20;
				ImageView img = (ImageView) listItem
						.findViewById(R.id.item_icon);
				img.setImageResource(root ? R.drawable.dropdown_icon_root
						: R.drawable.dropdown_icon_folder);
				root = false;

				TextView txv = (TextView) listItem.findViewById(R.id.path_name);
				String substring = displayPath.substring(pos, end);
				if (substring == null || substring.equals("")) {
					substring = "/";
				}
				txv.setText(substring);

				pos = end + 1;

				list.addView(listItem);
			}

			if (list.getChildCount() > 0) {
				showDropdownNavigation(true);
			}
		} else {
			showDropdownNavigation(false);
		}
	}

	public String getDisplayPath(String path) {

		return path;
	}

	@Override
	public Loader<ArrayList<File>> onCreateLoader(int id, Bundle args) {
		// loadInBackground builds a new list off the main thread; deliverResult installs it as
		// fileList, which the adapter reads.
		return new AsyncTaskLoader<ArrayList<File>>(getActivity()) {

			@Override
			public ArrayList<File> loadInBackground() {

				ArrayList<File> result;
				if (!(filter == FILE_TYPE.ALL)) {
					result = listFileByFileType(new File(mCurrentPath));
				} else {
					result = listFileSystem(new File(mCurrentPath));
				}

				// Marking the path loaded after the list is built lets a later onStartLoading
				// deliver it again instead of reloading.
				isPathLoaded = true;
				return result;
			}

			@Override
			public void deliverResult(ArrayList<File> data) {
				fileList = data;
				super.deliverResult(data);
				// The adapter is attached on the first delivery, when fileList is set; later
				// deliveries only notify it.
				if (m_GridView.getAdapter() == null) {
					m_GridView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onStartLoading() {
				super.onStartLoading();

				// A fresh load cancels any pending debounced refresh. It also empties the shown
				// list before forceLoad, so old entries don't linger while the background load
				// runs.
				if (!isPathLoaded)
					handler.removeMessages(1);

				if (isPathLoaded) {
					deliverResult(fileList);
				} else {
					if (fileList != null) {
						fileList.clear();
						adapter.notifyDataSetChanged();
					}
					forceLoad();
				}
			}

			@Override
			protected void onStopLoading() {
				super.onStopLoading();

			};

		};
	}

	/**
	 * After each load, refreshes the pane and starts an ImageLoadTask for up to the first ten
	 * entries, e.g. 25 files gives indices 0–9 and 4 files gives 0–3. tryToLoadTask skips paths
	 * that already have a task.
	 */
	@Override
	public void onLoadFinished(Loader<ArrayList<File>> data,
			ArrayList<File> list) {

		updateNavigationPane();

		int first = 0;
		int visible = 10;
		int toIndex = first + visible;
		if (fileList.size() <= visible) {
			toIndex = fileList.size();
		}
		for (int i = first; i < toIndex; i++) {
			if (tryToLoadTask(fileList.get(i))) {
				ImageLoadTask task = new ImageLoadTask(fileList.get(i));
				taskQueue.add(task);
				task.execute();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<File>> data) {

		fileList = null;

	}

	/**
	 * Lists subfolders without leading dots, sorted by lower-cased name, then matching files
	 * ordered by lastModified ascending (oldest first). When listFiles returns null that part is
	 * left empty.
	 */
	private ArrayList<File> listFileSystem(File root) {
		ArrayList<File> result = new ArrayList<File>();
		File[] directories = root.listFiles(filter_directory);

		ArrayList<File> dics = new ArrayList<File>();
		if (directories != null) {
			for (File f : directories) {
				dics.add(f);
			}
			Collections.sort(dics,
					new Comparator<File>() {

						@Override
						public int compare(File o1, File o2) {

							return o1.getName().toLowerCase()
									.compareTo(o2.getName().toLowerCase());
						}
					});

			result.addAll(dics);
		}
		if (root.isDirectory()) {

			File[] files = root.listFiles(filter_file);
			ArrayList<File> children = new ArrayList<File>();

			if (files != null) {
				for (File f : files) {
					children.add(f);
				}
			}

			Collections.sort(children,
					new Comparator<File>() {

						@Override
						public int compare(File o1, File o2) {

							// Compares by the sign of the long difference, so large timestamp gaps
							// can't overflow an int result.
							return o1.lastModified() - o2.lastModified() > 0 ? 1
									: o1.lastModified() - o2.lastModified() < 0 ? -1
											: 0;

						}
					});
			result.addAll(children);
		}

		return result;
	}

	/**
	 * On Honeycomb and later, root is ignored and MediaStore is queried across the external
	 * volume. Earlier versions recurse: the folder's own matches come first, then each subfolder's
	 * matches sorted oldest first.
	 */
	private ArrayList<File> listFileByFileType(File root) {
		ArrayList<File> result = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			result = getFilesByFilter(getUri(filter),
					FileFilterHelper.getFilters(filter));

		} else {
			result = new ArrayList<File>();
			File[] directories = root.listFiles(filter_directory);

			if (root.isDirectory()) {
				File[] files = root.listFiles(filter_file);
				for (File f : files) {
					result.add(f);
				}
			}

			if (directories != null) {
				for (File f : directories) {

					ArrayList<File> children = listFileByFileType(f);

					Collections.sort(children, new Comparator<File>() {

						@Override
						public int compare(File e1, File e2) {
							return e1.lastModified() - e2.lastModified() > 0 ? 1
									: e1.lastModified() - e2.lastModified() < 0 ? -1
											: 0;
						}

					});
					result.addAll(children);
				}
			}
		}
		return result;
	}

	/**
	 * Forces a rebuild rather than a second delivery; needs loader, so it works only after
	 * onAttach.
	 */
	public void refreshFileList() {
		isPathLoaded = false;
		loader.startLoading();
	}

	/**
	 * ORs one LIKE clause per extension, e.g. "jpg,png" becomes _data LIKE '%.jpg' or _data LIKE
	 * '%.png'. It reads the _data column newest first by DATE_MODIFIED. Without an activity it
	 * returns an empty list.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ArrayList<File> getFilesByFilter(Uri uri, String filter) {

		ArrayList<File> files = new ArrayList<File>();

		String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED
				+ " desc";
		// where 语句中添加查询条件
		StringBuffer sb_selection = new StringBuffer();
		String[] exts = filter.split(",");
		for (String ext : exts) {
			if (sb_selection.length() != 0)
				sb_selection.append(" or ");
			sb_selection.append("_data LIKE '%." + ext + "'");
		}
		String[] volume = { MediaStore.Images.Media.DATA };
		if (getActivity() == null
				|| getActivity().getContentResolver() == null)
			return files;
		Cursor c = getActivity()
				.getContentResolver()
				.query(uri, volume, sb_selection.toString(), null, sortOrder);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			if (!c.getString(0).contains("\\.")) {
				File f = new File(c.getString(0));
				files.add(f);
			}
			c.moveToNext();
		}
		c.close();

		return files;

	}

	/**
	 * IMAGE queries the image table of the external volume; every other type queries the general
	 * files table.
	 */
	private Uri getUri(FILE_TYPE filter) {
		final String volumeName = "external";
		Uri uri;
		if (filter == FILE_TYPE.IMAGE) {
			uri = Images.Media.getContentUri(volumeName);
		} else {
			uri = Files.getContentUri(volumeName);
		}
		return uri;
	}

	/**
	 * One list row; it keeps the file it shows so select can record its path.
	 */
	class ViewHolder extends FrameLayout {
		TextView txv;
		ImageView img;
		ImageView img_select;

		File file;

		public ViewHolder() {
			super(getActivity());
			getLayoutInflater().inflate(R.layout.adapter_file_explore_list,
					this);

			img = (ImageView) findViewById(R.id.img);
			img_select = (ImageView) findViewById(R.id.img_select);
			txv = (TextView) findViewById(R.id.txv);
		}

		/**
		 * The check mark is driven by selectFilePath, so recycled rows stay correct when rebound.
		 * The IconHelper icon is passed for both icon arguments of the cache loader.
		 */
		public void setDetails(File f) {

			file = f;
			CtsiBitmapCacheManager.load(getActivity(), f, img,
					IconHelper.getIcon(f), IconHelper.getIcon(f));
			txv.setText(f.getName());

			if (f.getAbsolutePath().equals(selectFilePath)) {
				img_select.setVisibility(View.VISIBLE);
			} else
				img_select.setVisibility(View.GONE);
		}

		/**
		 * notifyDataSetInvalidated rebinds every row, which clears the mark on the old selection.
		 * The confirm button appears only once a file is chosen.
		 */
		public void select() {

			selectFilePath = file.getAbsolutePath();
			adapter.notifyDataSetInvalidated();
			layout_button.setVisibility(View.VISIBLE);
			layout_button.setOnClickListener(buttonClick);
		}

	}

	/**
	 * onScroll records the visible window in first and visible. When scrolling stops, tasks start
	 * for that window, clipped to the list size.
	 */
	private OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == SCROLL_STATE_IDLE) {
				if (fileList != null) {
					int first = Fragment_FileListView.this.first;
					int visible = Fragment_FileListView.this.visible;
					int toIndex = Math.min(first + visible, fileList.size());
					for (int i = first; i < toIndex; i++) {
						if (tryToLoadTask(fileList.get(i))) {
							new ImageLoadTask(fileList.get(i)).execute();
						}
					}
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			first = firstVisibleItem;
			visible = visibleItemCount;

		}
	};
	/**
	 * Last window reported by onScroll; it starts as the first ten rows.
	 */
	int first = 0;
	int visible = 10;

	/**
	 * Absolute paths with an ImageLoadTask in flight. It is guarded by the fragment's monitor
	 * because tasks remove entries from a background thread.
	 */
	ArrayList<String> loadingTask = new ArrayList<String>();
	/**
	 * Message 1 is the debounced refresh, which redraws the list on the main thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
			}
			return false;
		}
	});

	/**
	 * Returns true only for the first claim on a path. A path claimed again before its task
	 * removes it gets no second task.
	 */
	private synchronized boolean tryToLoadTask(File f) {
		boolean added = false;
		if (!loadingTask.contains(f.getAbsolutePath())) {
			loadingTask.add(f.getAbsolutePath());
			added = true;
		}
		return added;

	}

	private synchronized void removeLoadTask(File f) {
		if (loadingTask.contains(f.getAbsolutePath()))
			loadingTask.remove(f.getAbsolutePath());

	}

	/**
	 * Its background step only releases the path claim; back on the main thread it asks for a list
	 * refresh.
	 */
	class ImageLoadTask extends AsyncTask {
		File file;

		public ImageLoadTask(File f) {
			file = f;
		}

		@Override
		protected Object doInBackground(Object... params) {

			removeLoadTask(file);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			tryToRefreshList(300);

		}

	}

	/**
	 * Replacing the pending message means a burst of finishing tasks produces one
	 * notifyDataSetChanged, 300 ms after the last request.
	 */
	private synchronized void tryToRefreshList(long delay) {
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, delay);
	}

}
