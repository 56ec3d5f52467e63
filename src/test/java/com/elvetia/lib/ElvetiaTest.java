package com.elvetia.lib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elvetia.lib.audio.AudioSource;
import com.elvetia.lib.audio.MicrophoneInputStream;
import com.elvetia.lib.audio.codec.FrameEncoder;
import com.elvetia.lib.audio.codec.ShadowSpeex;
import com.elvetia.lib.capture.AudioRecorder;
import com.elvetia.lib.face.ShadowFaceNativeEngine;
import com.elvetia.lib.net.AuthMode;
import com.elvetia.lib.ui.view.CameraFeed;
import com.elvetia.lib.ui.view.CameraPreview;
import com.elvetia.lib.util.ResultHelper;
import com.elvetia.lib.util.ShadowFileLogger;
import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.ctc.sdk.object.Events;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The identity library against the authentication service of the server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFaceNativeEngine.class, ShadowSpeex.class, ShadowFileLogger.class},
        instrumentedPackages = {"com.elvetia.lib.face", "com.elvetia.lib.audio.codec", "com.elvetia.lib.util"})
public class ElvetiaTest extends AppTest {

    private static Map<String, Object> params(String user, AuthMode flag) {
        Map<String, Object> p = new HashMap<>();
        p.put(Keys.SERVER, G.FACE_SERVER);
        p.put("app_name", "mts");
        if (user != null) p.put(Keys.USER_NAME, user);
        if (flag != null) p.put(Keys.FLAG, flag);
        return p;
    }

    /** The phone's microphone: a steady tone, delivered in real time (16 kHz, 16-bit). */
    @Before
    public void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, t++) {
                    short s = (short) (8000 * Math.sin(t * 2 * Math.PI * 440 / 16000));
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
    }

    /** Runs the main looper until the listener has had n calls of the given name. */
    private static void await(Events events, String name, int n) throws InterruptedException {
        for (int i = 0; i < 500 && Collections.frequency(events, name) < n && !events.contains("onError"); i++) settle(20);
        assertEquals(name, n, Collections.frequency(events, name));
    }

    /** J-LIB-1: registration status, deleting a face model, the library version. */
    @Test
    public void identityAdministration() throws Exception {
        Map<String, Object> status = ResultHelper.cast(Elvetia.checkPersonStatus(app, params(MDN, null)));
        assertEquals("True", ((JSONObject) status.get(Keys.JSON_OBJECT)).getString("face"));
        assertEquals(201, ((Error) Elvetia.checkPersonStatus(app, params(MDN, AuthMode.FACE_REG))).errorCode); // enrolled already

        Elvetia.deleteFaceModel(app, params(MDN, null));
        assertFalse(server.store.object("faceAuth").getAsJsonObject(MDN).get("face").getAsBoolean());
        assertEquals(603, ((Error) Elvetia.checkPersonStatus(app, params(MDN, AuthMode.FACE_VERIFY))).errorCode);
        assertEquals(501, ((Error) Elvetia.checkPersonStatus(app, params(null, null))).errorCode); // no user given
        assertEquals("2.0.1", Elvetia.getVersion());
    }

    /** J-LIB-3: a new person's face is enrolled from five live frames. */
    @Test
    public void enrolsANewFace() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CameraPreview preview = new CameraPreview(host, null);
        FrameLayout frame = new FrameLayout(host);
        frame.addView(preview);
        host.setContentView(frame);
        CameraFeed.install();
        FaceModeler modeler = new FaceModeler(host, preview, params("13800000002", null));
        Events events = new Events();
        modeler.setModelingListener(events.listener(FaceModeler.FaceModelingListener.class));
        assertTrue(modeler.prepare() instanceof Map);
        CameraFeed camera = new CameraFeed(preview);
        modeler.startWorking();
        for (int i = 0; i < 300 && !events.contains("onFinish") && !events.contains("onError"); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (i < 8) camera.frame();
            if (i == 8) modeler.finishWorking();
            Thread.sleep(50);
        }
        assertTrue(events.toString(), events.contains("onFinish"));
        assertNull(((Map<?, ?>) events.lastArgs[0]).get(Keys.ERROR));
        JsonObject person = server.store.object("faceAuth").getAsJsonObject("13800000002");
        assertTrue(person.get("face").getAsBoolean());
        assertEquals(5, person.get("faceSamples").getAsInt());
    }

    /** J-LIB-4: a new person's voice is enrolled: one recording per digit string, uploaded, then registered. */
    @Test
    public void enrolsANewVoice() throws Exception {
        SpeakerModeler modeler = new SpeakerModeler(app, params("13800000003", null));
        Events events = new Events();
        modeler.setModelerListener(events.listener(SpeakerModeler.SpeakerModelerListener.class));
        Map<String, Object> prepared = ResultHelper.cast(modeler.prepare());
        assertEquals(5, ((JSONObject) prepared.get(Keys.JSON_OBJECT)).getJSONArray("digits").length());
        for (int step = 1; step <= 5; step++) {
            modeler.nextStep();
            await(events, "onReadyForRecording", step);
            settle(300);
            modeler.finishStep();
            await(events, "onFinish", step);
        }
        JsonObject person = server.store.object("faceAuth").getAsJsonObject("13800000003");
        assertEquals(5, person.get("speechSamples").getAsInt());
        assertTrue(person.get("speaker").getAsBoolean());
        assertTrue(person.get("compound").getAsBoolean());
    }

    /** A prepared speaker authenticator for MDN (now enrolled as a speaker), reporting to events. */
    private Authenticator speakerAuthenticator(Events events) throws Exception {
        server.store.object("faceAuth").getAsJsonObject(MDN).addProperty("speaker", true);
        Map<String, Object> p = params(MDN, null);
        p.put("auth_type", Authenticator.AuthType.AUTH_TYPE_SPEAKER);
        Authenticator authenticator = new Authenticator(app, p);
        authenticator.setAuthenticatorListener(events.listener(Authenticator.AuthenticatorListener.class));
        assertTrue(authenticator.prepare() instanceof Map);
        return authenticator;
    }

    /** The user's n-th try: speaks the digit string, the authenticator finishes; returns the service's answer. */
    private static JSONObject speak(Authenticator authenticator, Events events, int n) throws InterruptedException {
        authenticator.startWorking();
        await(events, "onReadyForAuthenticating", n);
        settle(300);
        authenticator.finishWorking();
        await(events, "onFinish", n);
        return (JSONObject) ((Map<?, ?>) events.lastArgs[0]).get(Keys.JSON_OBJECT);
    }

    /** J-LIB-2, voice half: the user speaks the digit string; the service's answer names the enrolled speaker. */
    @Test
    public void verifiesAVoice() throws Exception {
        Events events = new Events();
        Authenticator authenticator = speakerAuthenticator(events);
        JSONObject reply = speak(authenticator, events, 1);
        assertEquals(0, reply.getInt("code"));
        JSONObject best = reply.getJSONArray("candidates").getJSONObject(0);
        assertEquals(MDN, best.getString("user_name"));
        assertEquals(92, best.getInt("score"));
    }

    /** J-LIB-2, voice half: a try the user cancelled does not spoil the next one. */
    @Test
    public void verifiesAVoiceAfterACancelledTry() throws Exception {
        Events events = new Events();
        Authenticator authenticator = speakerAuthenticator(events);
        authenticator.startWorking();
        await(events, "onReadyForAuthenticating", 1);
        authenticator.cancel();
        await(events, "onFinish", 1);
        JSONObject reply = speak(authenticator, events, 2);
        assertNotNull(String.valueOf(events.lastArgs[0]), reply);
        assertEquals(0, reply.getInt("code"));
    }

    /** J-LIB-2, voice half: each whole frame the microphone gives is encoded from its own first sample. */
    @Test
    public void encodesEachRecordedFrame() throws Exception {
        Object[] got = new Object[4]; // raw audio, encoded audio, result map, finished
        AudioRecorder recorder = new AudioRecorder(AuthMode.VOICE_VERIFY) {
            @Override protected void onAudioReady(byte[] audio) { got[0] = audio; }
            @Override protected void onEncodedReady(byte[] audio) { got[1] = audio; }
            @Override protected void onRawAudio(byte[] audio) { finishWorking(); }
            @Override protected void onResult(Map<String, Object> result) { got[2] = result; }
            @Override protected void onRecordingStart() { }
            @Override protected void onRecordingStop() { }
            @Override protected void onWorkerFinished() { got[3] = true; }

            @Override protected AudioSource createAudioSource() {
                try {
                    return new MicrophoneInputStream(16000);
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }

            /** A codec as FrameEncoder describes it: one 160-sample frame from buf at offset, each sample to its high byte. */
            @Override protected FrameEncoder createEncoder() {
                return new FrameEncoder() {
                    @Override public int getFrameSizeInShort() { return 160; }
                    @Override public void close() { }
                    @Override public int encode(short[] buf, int offset, byte[] out) {
                        for (int i = 0; i < 160; i++) out[i] = (byte) (buf[offset + i] >> 8);
                        return 160;
                    }
                };
            }
        };
        recorder.startWorking();
        until("the recording", () -> got[3] != null, 10000);
        assertNull(String.valueOf(got[2]), got[2]);
        byte[] raw = (byte[]) got[0], encoded = (byte[]) got[1];
        assertEquals(raw.length / 2, encoded.length);
        for (int i = 0; i < encoded.length; i++) assertEquals(raw[2 * i + 1], encoded[i]);
    }

    /** J-LIB-4: a user name holding a query delimiter is enrolled under that very name. */
    @Test
    public void enrolsAUserNameWithADelimiter() throws Exception {
        Map<String, Object> p = params("li&si", null);
        Elvetia.createPerson(app, p);
        Elvetia.registerSpeaker(app, p);
        Elvetia.registerCompound(app, p);
        JsonObject person = server.store.object("faceAuth").getAsJsonObject("li&si");
        assertNotNull(server.store.object("faceAuth").keySet().toString(), person);
        assertTrue(person.get("speaker").getAsBoolean());
        assertTrue(person.get("compound").getAsBoolean());
    }
}
