package com.vallalor.android.mts.client.common.activity.gesturelock;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * The gesture password of the signed-in number: the SHA-1 of the drawn cells (row * 3 + column)
 * kept in files/{mdn}/gesture.key, the file LocalPasswordManager syncs with the server.
 */
public class LockPatternUtils {

    private static final String LOCK_PATTERN_FILE = "gesture.key";
    private Context context;
    private File patternFile;

    public LockPatternUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 初始化当前号码的手势密码文件
     */
    public void init(String mdn) {
        patternFile = new File(context.getFilesDir().getAbsolutePath() + "/" + mdn + File.separator, LOCK_PATTERN_FILE);
    }

    public boolean savedPatternExists() {
        return patternFile != null && patternFile.exists() && patternFile.length() > 0;
    }

    /**
     * 校验手势
     *
     * @param cells 依次经过的点，0-8
     */
    public boolean checkPattern(List<Integer> cells) {
        if (!savedPatternExists()) {
            return false;
        }
        byte[] stored = new byte[(int) patternFile.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(patternFile);
            int read = in.read(stored);
            return read == stored.length && Arrays.equals(stored, patternToHash(cells));
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] patternToHash(List<Integer> cells) {
        byte[] bytes = new byte[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            bytes[i] = (byte) cells.get(i).intValue();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            return bytes;
        }
    }
}
