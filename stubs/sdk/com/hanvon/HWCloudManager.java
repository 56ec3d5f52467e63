// Stand-in for the Hanvon cloud OCR SDK (not served).
package com.hanvon;

import android.content.Context;
import android.graphics.Bitmap;

// No recognition engine; every card is read as a success with no fields, so the caller's form opens
// empty.
public class HWCloudManager {
    public HWCloudManager(Context context, String apiKey) {
    }

    public String cardLanguage(String language, Bitmap card) {
        return "{\"code\":\"0\"}";
    }
}
