package com.vallalor.android.mts.client.common.activity.audiorecord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J-CAP-3: record audio, pause and resume, and hand the file back. */
public class TakeAudioTest extends AppTest {

    private static void pass(int seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Thread.sleep(700); // the screen's timer ticks every 500 ms
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsPausesAndReturnsTheFile() throws Exception {
        C.GetInstance().setPhoneNumber(app, MDN);
        Intent open = new Intent(app, Activity_TakeAudio.class).putExtra("INTENT_RESULT_EXTRA", "item-7");
        Activity_TakeAudio screen = Robolectric.buildActivity(Activity_TakeAudio.class, open).setup().get();
        TextView timer = (TextView) screen.findViewById(R.id.timer);

        screen.findViewById(R.id.img_record).performClick(); // record
        pass(3);
        Thread.sleep(600); // the button takes one tap per 1.2 s
        screen.findViewById(R.id.img_record).performClick(); // pause
        String paused = timer.getText().toString();
        pass(5);
        assertEquals(paused, timer.getText().toString()); // paused time does not count
        assertTrue(paused, paused.endsWith("03"));

        assertTrue(clickText(screen.getWindow().getDecorView(), "完成"));
        assertEquals(Activity_TakeAudio.RESULTCODE_SUCCESS_VIDEO, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("item-7", data.getStringExtra("INTENT_RESULT_EXTRA"));
        assertTrue(data.getStringExtra("preference_recordedvideo_path").endsWith("_" + MDN + ".mp3"));
    }
}
