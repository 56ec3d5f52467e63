package com.vallalor.android.mts.client.common.activity.speech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.iflytek.cloud.SpeechRecognizer;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J-CAP-4: dictation by voice, held on the microphone, appended to the text within its limit. */
public class SpeechTest extends AppTest {

    private static void holdAndSay(View mic, String words) {
        long t = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (words != null) SpeechRecognizer.say(words);
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private Activity_Speech open(int maxLength) {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        Activity_Speech.startToActivity(form, maxLength);
        return Robolectric.buildActivity(Activity_Speech.class, shadowOf(form).getNextStartedActivity()).setup().get();
    }

    @Test
    public void dictatedWordsAreAppended() throws Exception {
        Activity_Speech screen = open(200);
        View mic = screen.findViewById(R.id.img_speech);
        holdAndSay(mic, "货架已补满");
        holdAndSay(mic, "，共十二排");
        holdAndSay(mic, null); // nothing said: the text stays
        assertEquals("货架已补满，共十二排", ((EditText) screen.findViewById(R.id.edt_speech)).getText().toString());
        assertTrue(clickText(screen.getWindow().getDecorView(), "完成"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dictationStopsAtTheFieldsLimit() throws Exception {
        Activity_Speech screen = open(6);
        holdAndSay(screen.findViewById(R.id.img_speech), "请在周五之前补货");
        assertEquals("请在周五之前", ((EditText) screen.findViewById(R.id.edt_speech)).getText().toString());
    }
}
