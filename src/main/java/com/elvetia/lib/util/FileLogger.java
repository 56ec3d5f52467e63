/*
 * A static logger that sends each message to logcat. When logPath is set, it also appends a
 * timestamped copy to a file, alternating between two files to bound their size. The one-argument
 * methods tag messages with the caller's file and line, then defer to the two-argument ones. Those
 * check the level before logging.
 */
package com.elvetia.lib.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
    /**
     * The tag prefix, and also the tag whose isLoggable setting turns every level on.
     */
    private static String TAG = "AWLogger";
    private static String logPath = null;

    private static int level = Log.VERBOSE;

    private static int maxSizeMb = 2; //日志最大容量
    private static boolean useSecondFile = false;

    private static String callerLocation() {
        // On Android the first frames are the stack-trace calls, then callerLocation and the
        // one-argument log method. So index 4 is the code that logged.
        StackTraceElement l = Thread.currentThread().getStackTrace()[4];
        return String.format("%30s:%5s", l.getFileName(), l.getLineNumber());
    }

    public static void logVerbose(String string) {
        logVerbose(TAG + "|" + callerLocation(), string);
    }

    public static void logVerbose(String TAG, String string) {
        // The TAG parameter shadows the field, hence FileLogger.TAG. The file copy omits the
        // dashes added for logcat.
        if (level <= Log.VERBOSE || Log.isLoggable(FileLogger.TAG, Log.DEBUG)) {
            Log.v(TAG, "----- " + string + " -----");
            writeToFile(TAG + "\t" + string);
        }
    }

    public static void logDebug(String string) {
        logDebug(TAG + "|" + callerLocation(), string);
    }

    public static void logDebug(String TAG, String string) {
        if (level <= Log.DEBUG || Log.isLoggable(FileLogger.TAG, Log.DEBUG)) {
            Log.d(TAG, "----- " + string + " -----");
            writeToFile(TAG + "\t" + string);
        }
    }

    public static void logInfo(String string) {
        logInfo(TAG + "|" + callerLocation(), string);
    }

    public static void logInfo(String TAG, String string) {
        if (level <= Log.INFO || Log.isLoggable(FileLogger.TAG, Log.DEBUG)) {
            Log.i(TAG, "----- " + string + " -----");
            writeToFile(TAG + "\t" + string);
        }
    }

    public static void logError(String string) {
        logError(TAG + "|" + callerLocation(), string);
    }

    public static void logError(String TAG, String string) {
        if (level <= Log.ERROR || Log.isLoggable(FileLogger.TAG, Log.DEBUG)) {
            Log.e(TAG, "----- " + string + " -----");
            writeToFile(TAG + "\t" + string);
        }
    }


    private static void writeToFile(String content) {
        if (logPath != null) {
            File file = new File(logPath + (useSecondFile ? "_1" : ""));
            // The limit is 2 * 1024 * 1024 = 2097152 bytes. A missing file has length 0 and is
            // created by the append below.
            if (file.length() >= maxSizeMb * 1024 * 1024) {
                //切换到另一个文件
                useSecondFile = !useSecondFile;
                //清空要写入的文件
                try {
                    // A new PrintWriter truncates the file being switched to, so the two files
                    // together stay near twice the limit.
                    PrintWriter pw1 = new PrintWriter(logPath + (useSecondFile ? "_1" : ""));
                    pw1.print("");
                    pw1.close();
                } catch (FileNotFoundException e) {
                }
            }

            // An IOException is dropped, so a failed write does not reach the caller.
            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(logPath + (useSecondFile ? "_1" : ""), true));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                writer.append(format.format(new Date()) + "\t" + content + "\n");
                writer.close();
            } catch (IOException e) {
            }
        }
    }
}
