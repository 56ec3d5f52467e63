package com.vallalor.plugin.speech;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.layout.edittext.speech.EditText_Speech;
import com.vallalor.android.mts.client.common.layout.edittext.speech.EditText_Speech_InScrollview;
import com.vallalor.android.mts.client.common.layout.edittext.speech.ImageView_Speech;
import com.vallalor.android.mts.client.global.SYSTEM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J-LIB-11: the speech plugin is downloaded from the server and installed on first use; then speech goes through it. */
public class SpeechPluginTest extends AppTest {

    @Test
    public void firstTapDownloadsAndInstallsThePluginThenItHears() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SYSTEM.getInstance(app).setSpeechTrigger(1);
        SimpleActivity form = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        ImageView_Speech mic = new ImageView_Speech(form);
        EditText_Speech field = new EditText_Speech(form);
        field.setTrigger(mic);
        CtsiSpeechInterface speech = new CtsiSpeechInterface(form);
        assertFalse(speech.hasInstalled());

        mic.performClick();
        clickInDialog("下载"); // "检测到未加载语音模块，约1.5MB，是否下载?"
        for (int i = 0; i < 200 && !speech.hasInstalled(); i++) settle(30);
        assertTrue(speech.hasInstalled());
        settle(50);
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("安装插件完成", toast.getText().toString());

        mic.performClick();
        settle(100);
        assertEquals("语音录入开始", lastToast());
        SpeechRecognizer.say("货架已补满");
        Dialog amplitude = ShadowDialog.getLatestDialog(); // tapped when done speaking
        ((ViewGroup) amplitude.findViewById(android.R.id.content)).getChildAt(0).performClick();
        settle(100);
        assertEquals("货架已补满", field.edit.getText().toString());
    }

    /** Speech into an input two levels inside a scroll view, below what is in sight: the input is scrolled to just above the speech dialog. */
    @Test
    public void speechScrollsANestedInputJustAboveTheDialog() {
        SimpleActivity form = Robolectric.buildActivity(SimpleActivity.class).setup().get();
        var field = new EditText_Speech_InScrollview(form) {
            void beginSpeech() {
                PrevSpeech();
            }
        };
        LinearLayout input = new LinearLayout(form);
        input.addView(field);
        FrameLayout box = new FrameLayout(form);
        box.addView(input);
        LinearLayout content = new LinearLayout(form);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new View(form), ViewGroup.LayoutParams.MATCH_PARENT, 2000);
        content.addView(box);
        content.addView(new View(form), ViewGroup.LayoutParams.MATCH_PARENT, 2000);
        ScrollView scroll = new ScrollView(form);
        scroll.addView(content);
        form.setContentView(scroll);
        field.setParentView(input);
        field.setRootScrollView(scroll);
        ShadowLooper.idleMainLooper();

        field.beginSpeech();
        ShadowLooper.idleMainLooper();
        assertEquals(scroll.getHeight() - scroll.getPaddingBottom(), box.getTop() + input.getBottom() - scroll.getScrollY());
    }
}
