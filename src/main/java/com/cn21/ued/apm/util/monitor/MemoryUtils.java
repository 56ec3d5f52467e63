/*
 * Static helpers that report memory sizes in kB: total memory parsed from /proc/meminfo, and
 * available memory and one process's PSS from ActivityManager, each returning 0 on the failures it
 * catches.
 */
package com.cn21.ued.apm.util.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryUtils {
	
	public static long getTotalMemory() {
		String path = "/proc/meminfo";
		String memTotal = "";
		String line;

		try {
			FileReader fr = new FileReader(path);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			while ((line = localBufferedReader.readLine()) != null) {
				if (line.contains("MemTotal")) {
					// Keeps the text after the colon, such as "2048000 kB"; the number before its
					// first space is parsed at the return.
					memTotal = line.split(":")[1].trim();
				}
			}
			localBufferedReader.close();
		} catch (IOException e) {
			return 0;
		}
		// value in kB
		return Long.parseLong((memTotal.split(" "))[0].trim());
	}

	public static long getAvailableMemory(Context context) {
		try {
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(outInfo);
			// availMem is in bytes, so dividing by 1024 gives kB to match getTotalMemory.
			return outInfo.availMem / (1024);
		} catch (Exception e) {
			return 0;
		}

	}
	
	public static int getProcessPss(int pid,Context c)
	{
		
		int pss = 0;
		try {
			android.app.ActivityManager am = (android.app.ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);

			Debug.MemoryInfo[] aryMi = am.getProcessMemoryInfo(new int[]{pid});
			aryMi[0].getTotalSharedDirty();
			// Only one pid is queried, so the first array entry holds its total PSS.
			pss = aryMi[0].getTotalPss();
		} catch (Exception e) {
			return 0;
		}
		return pss;
	}

}
