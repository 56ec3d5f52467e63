package com.elvetia.lib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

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
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The identity library against the authentication service of the server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFaceNativeEngine.class, ShadowFileLogger.class}, instrumentedPackages = {"com.elvetia.lib.face", "com.elvetia.lib.util"})
public class ElvetiaTest extends AppTest {

    private static Map<String, Object> params(String user, AuthMode flag) {
        Map<String, Object> p = new HashMap<>();
        p.put(Keys.SERVER, G.FACE_SERVER);
        p.put("app_name", "mts");
        if (user != null) p.put(Keys.USER_NAME, user);
        if (flag != null) p.put(Keys.FLAG, flag);
        return p;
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
}
