/*
 * Test activity that uses a support-library AsyncTaskLoader to walk external storage recursively
 * and collect files whose suffix matches the filter string. The loader caches its last result in
 * the activity's fileList field: onStartLoading delivers that list again when it is set, and loads
 * in the background when it is null. The cache is cleared in onLoaderReset, and also by a runnable
 * posted 20 seconds after each onResume, which then resets the loader. Each delivered result
 * writes the current time into the title, and each loader callback is logged.
 */
package com.vallalor.android.mts.client.ztest;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.vallalor.utils.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;

public class Activity_FileFilter extends FragmentActivity implements LoaderManager.LoaderCallbacks<ArrayList<File>> {

    ListView list;
    /**
     * Root of the scan, read when each background load starts.
     */
    String path = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * A suffix passes when it occurs anywhere in this pipe-separated string, because the check is
     * a substring match rather than a split on the pipe.
     */
    String filter = "jpg|png";

    /**
     * Accepts only subdirectories whose names do not start with a dot, so hidden directories are
     * never descended into.
     */
    FileFilter filter_directory = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory() && !file.getName().startsWith(".");
        }
    };
    FileFilter filter_file = new FileFilter() {
        @Override
        public boolean accept(File f) {
            if (!f.isDirectory()) {
                String extend = FileUtil.getSuffixOfFile(f.getName());
                // An empty or null suffix is rejected before the substring test.
                if (!TextUtils.isEmpty(extend) && (filter.contains(extend))) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Cache shared by the loader and the activity. It is written on the loader's background thread
     * and read in onStartLoading, and null means a fresh load is needed.
     */
    ArrayList<File> fileList;
    Loader loader;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        loader = getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume posts another runnable, so several resumes in a row schedule several
        // delayed clears.
        handler.postDelayed(new Runnable() {
            public void run() {
                fileList = null;
                loader.reset();
            }
        }, 20000);
    }

    @Override
    public Loader<ArrayList<File>> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<ArrayList<File>>(this) {

            @Override
            public ArrayList<File> loadInBackground() {
                // The result is stored in the cache as well as returned, so a later restart can
                // deliver it without rescanning.
                fileList = listFile(new File(path));
                return fileList;
            }

            @Override
            public void deliverResult(ArrayList<File> data) {
                super.deliverResult(data);
                Log.e("deliverResult", "deliverResult");
                // Stamping the title with the time makes each delivery visible on screen,
                // including deliveries of the cached list.
                setTitle(new Date().toLocaleString());
            }

            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                Log.e("onStartLoading", "onStartLoading");
                // If a list is cached it is delivered straight away; otherwise forceLoad starts
                // loadInBackground.
                if (fileList != null) {
                    deliverResult(fileList);
                } else {
                    forceLoad();
                }
            }

            @Override
            protected void onStopLoading() {
                super.onStopLoading();
                Log.e("onStopLoading", "onStopLoading");
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<File>> finishedLoader, ArrayList<File> files) {
        Log.e("onLoadFinished", "onLoadFinished");
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<File>> resetLoader) {
        fileList = null;
        Log.e("onLoaderReset", "onLoaderReset");
    }

    /**
     * Builds a depth-first list: the matching files of root come first, then the results for each
     * non-hidden subdirectory in turn. For example, a root holding a.jpg and a folder d that holds
     * b.png gives [a.jpg, b.png].
     */
    private ArrayList<File> listFile(File root) {
        ArrayList<File> result = new ArrayList<File>();
        // listFiles returns null when root is not a directory or cannot be read, so both arrays
        // are null-checked before use.
        File[] directories = root.listFiles(filter_directory);
        if (root.isDirectory()) {
            File[] files = root.listFiles(filter_file);
            if (null != files) {
                for (File f : files) {
                    result.add(f);
                }
            }
        }

        if (null != directories) {
            for (File f : directories) {
                result.addAll(listFile(f));
            }
        }
        return result;
    }
}
