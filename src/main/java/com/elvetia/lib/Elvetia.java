/*
 * Wraps each call to the compound authentication server as a static method that reads its settings
 * from a params map, builds a GET URL and returns whatever HttpHelper.httpGet returns. Callers
 * here treat that result as either an Error or a Map holding the parsed reply under
 * Keys.JSON_OBJECT. Every method falls back to a built-in default server base URL when Keys.SERVER
 * is absent, and every method that builds an app_name falls back to the context's package name.
 * checkPersonStatus also reads the registered flags in the reply and, according to the AuthMode
 * stored under Keys.FLAG, turns them into an Error, passes the reply through, or calls
 * deleteFaceModel or deleteVoiceModel. In every method that reads the context, a null context
 * yields Error 501 before any request is sent.
 */
package com.elvetia.lib;

import android.content.Context;
import android.text.TextUtils;

import com.elvetia.lib.net.AuthMode;
import com.elvetia.lib.net.Defaults;
import com.elvetia.lib.net.HttpHelper;
import com.elvetia.lib.util.FileLogger;
import com.elvetia.lib.util.ResultHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.elvetia.lib.util.ResultHelper.getStringOrDefault;

/**
 * 主要类，封装各种业务，用于向服务器发送 HTTP GET 请求
 */
public class Elvetia {
    /**
     * 创建一个人员信息 example:
     * Map<String, Object> parameters=new HashMap<>();
     * parameters.put(Keys.SERVER,device_server);
     * parameters.put("app_name",tv_key.getText().toString());
     * parameters.put(Keys.GROUP_NAME, "group1");
     * parameters.put(Keys.USER_NAME, "user" );
     *
     * @param context 上下文
     * @param params  相关参数
     */
    static Object createPerson(Context context, Map<String, Object> params) {
        // Only user_name and group_name are URL-encoded; app_name is appended exactly as it was
        // given or as it fell back to the package name.
        FileLogger.logDebug(" createPerson() ");
        String server = getStringOrDefault(params, Keys.SERVER, "https://api.auth-server.example/compound_auth/v1");
        String groupName = getStringOrDefault(params, Keys.GROUP_NAME, "");
        String userName = getStringOrDefault(params, Keys.USER_NAME, "");
        Object o;
        if (context == null) {
            o = new Error(501, "Context is null");
        } else {
            String packageName = context.getPackageName();
            String app_name = TextUtils.isEmpty(getStringOrDefault(params, "app_name", "")) ? packageName : getStringOrDefault(params, "app_name", "");
            StringBuilder strBuffer = new StringBuilder();
            strBuffer.append(server).append("/person/create?")
                    .append("app_name").append("=").append(app_name)
                    .append("&").append(Keys.USER_NAME).append("=").append(ResultHelper.urlEncode(userName));
            // group_name is optional: with an empty group the URL ends after user_name, for
            // example S/person/create?app_name=A&user_name=U.
            if (!TextUtils.isEmpty(groupName)) {
                strBuffer.append("&").append(Keys.GROUP_NAME).append("=").append(ResultHelper.urlEncode(groupName));
            }
            // The httpGet result is returned unchanged, so an Error from the network layer reaches
            // the caller as-is.
            o = HttpHelper.httpGet(strBuffer.toString());
        }
        return o;
    }

    /**
     * 声音注册 example:
     * Map<String, Object> parameters=new HashMap<>();
     * parameters.put(Keys.SERVER,device_server);
     * parameters.put("app_name",tv_key.getText().toString());
     * parameters.put(Keys.USER_NAME, "user1");
     *
     * @param context 上下文
     * @param params  相关参数
     */
    static Object registerSpeaker(Context context, Map<String, Object> params) {
        // Unlike checkPersonStatus, an empty user_name is not rejected here; it is sent as an
        // empty value.
        FileLogger.logDebug(" speakerRegist() ");
        String server = getStringOrDefault(params, Keys.SERVER, "https://api.auth-server.example/compound_auth/v1");
        String userName = getStringOrDefault(params, Keys.USER_NAME, "");
        Object o;
        if (context == null) {
            o = new Error(501, "Context is null");
        } else {
            String packageName = context.getPackageName();
            String app_name = TextUtils.isEmpty(getStringOrDefault(params, "app_name", "")) ? packageName : getStringOrDefault(params, "app_name", "");
            StringBuilder strBuffer = new StringBuilder();
            strBuffer.append(server).append("/speaker/regist?")
                    .append("app_name").append("=").append(app_name)
                    .append("&").append(Keys.USER_NAME).append("=").append(ResultHelper.urlEncode(userName));
            // Builds S/speaker/regist?app_name=A&user_name=U, with the same app_name fallback as
            // createPerson.
            o = HttpHelper.httpGet(strBuffer.toString());
        }
        return o;
    }

    /**
     * 注册人脸信息 example:
     * Map<String, Object> parameters=new HashMap<>();
     * parameters.put(Keys.SERVER,device_server);
     * parameters.put("app_name",tv_key.getText().toString());
     * parameters.put(Keys.USER_NAME, "user1");
     *
     * @param context 上下文
     * @param params  相关参数
     */
    static Object registerFace(Context context, Map<String, Object> params) {
        // FaceModeler calls this once all face images have gone through person/add_face, so this
        // request carries only app_name and user_name.
        FileLogger.logDebug(" faceRegist() ");
        String server = getStringOrDefault(params, Keys.SERVER, "https://api.auth-server.example/compound_auth/v1");
        String userName = getStringOrDefault(params, Keys.USER_NAME, "");
        Object o;
        if (context == null) {
            o = new Error(501, "Context is null");
        } else {
            String packageName = context.getPackageName();
            String app_name = TextUtils.isEmpty(getStringOrDefault(params, "app_name", "")) ? packageName : getStringOrDefault(params, "app_name", "");
            StringBuilder strBuffer = new StringBuilder();
            strBuffer.append(server).append("/face/regist?")
                    .append("app_name").append("=").append(app_name)
                    .append("&").append(Keys.USER_NAME).append("=").append(ResultHelper.urlEncode(userName));
            o = HttpHelper.httpGet(strBuffer.toString());
        }
        return o;
    }

    /**
     * 检查用户的注册状态 example:
     * Map<String, Object> parameters=new HashMap<>();
     * parameters.put(Keys.SERVER,device_server);
     * parameters.put("app_name",tv_key.getText().toString());
     * parameters.put(Keys.USER_NAME, "user1");
     *
     * @param context 上下文
     * @param params  相关参数
     * @return {
     * "msg":"成功",
     * "speaker":"{\"registered\":\"True\"}",
     * "compound" : "{\"registered\":\"True\"}",
     * "code":0,
     * "face":"{\"registered\":\"True\"}"
     * }
     */
    public static Object checkPersonStatus(Context context, Map<String, Object> params) {
        // Validation runs in order: context, then params, then an empty user_name. Each failure
        // gives Error 501 with its own message, and none of them sends a request.
        FileLogger.logDebug(" checkPersonStatus() ");
        Object o;
        String server = getStringOrDefault(params, Keys.SERVER, "https://api.auth-server.example/compound_auth/v1");
        String userName = getStringOrDefault(params, Keys.USER_NAME, "");
        if (context == null) {
            o = new Error(501, "Context is null");
        } else if (params == null) {
            o = new Error(501, "Map<String, Object> 参数为空");
        } else {
            String packageName = context.getPackageName();
            String app_name = packageName;
            if (!getStringOrDefault(params, "app_name", "").equals("")) {
                app_name = getStringOrDefault(params, "app_name", "");
            }
            if (TextUtils.isEmpty(userName)) {
                o = new Error(501, "Keys.USER_NAME参数缺失");
            } else {
                StringBuilder strBuffer = new StringBuilder();
                strBuffer.append(server).append("/person/status?")
                        .append("app_name").append("=").append(app_name)
                        .append("&").append(Keys.USER_NAME).append("=").append(ResultHelper.urlEncode(userName));
                // Keys.FLAG must hold an AuthMode or be absent; a value of any other type makes
                // this cast throw ClassCastException, which the JSONException handler below does
                // not catch.
                AuthMode authMode = (AuthMode) params.get(Keys.FLAG);
                FileLogger.logDebug(" mSceneType: " + authMode);
                o = HttpHelper.httpGet(strBuffer.toString());
                try {
                    // A reply that is not a Map, such as an Error from httpGet, skips all parsing
                    // and is returned as it is.
                    if (o instanceof Map) {
                        String code;

                        Map<String, Object> map = ResultHelper.cast(o);
                        JSONObject json = (JSONObject) map.get(Keys.JSON_OBJECT);
                        code = json.optString(Keys.CODE);
                        // Only a code equal to Defaults.defaultCode counts as success; any other
                        // code returns Error 408 carrying the server's msg.
                        if (code.equals(Defaults.defaultCode)) {
                            // The speaker, face and compound fields are themselves JSON text, so
                            // each is parsed a second time. With the documented reply, speaker
                            // "{\"registered\":\"True\"}" gives speakerStatus "True". A missing
                            // field becomes an empty string, which new JSONObject rejects, so the
                            // method ends with Error 1007.
                            String speakerData = json.optString("speaker");
                            JSONObject speaker = new JSONObject(speakerData);
                            String speakerStatus = speaker.optString("registered");
                            String faceData = json.optString("face");
                            JSONObject face = new JSONObject(faceData);
                            String faceStatus = face.optString("registered");

                            String compoundData = json.optString("compound");
                            JSONObject compound = new JSONObject(compoundData);
                            String compoundStatus = compound.optString("registered");

                            // With no AuthMode, the three flags are repacked into a fresh reply
                            // instead of the raw one. For example, True, False, False gives
                            // {"code":0,"speaker":"True","face":"False","compound":"False","msg":...},
                            // which is stored both as text and as a JSONObject.
                            if(authMode == null){
                                Map<String,Object> tem = new HashMap<>();
                                StringBuffer str = new StringBuffer();
                                str.append("{\"code\":0,\"");
                                str.append("speaker").append("").append("\":\"");
                                str.append(speakerStatus).append("\",\"");
                                str.append("face").append("\":\"");
                                str.append(faceStatus).append("\",\"");
                                str.append("compound").append("\":\"");
                                str.append(compoundStatus).append("\",\"");
                                str.append("msg").append("\":\"");
                                str.append("成功").append("\"}");
                                tem.put(Keys.JSON_STRING, str.toString());
                                tem.put(Keys.JSON_OBJECT, new JSONObject(str.toString()));
                                return tem;
                            }
                            // The registration modes check whether a model already exists: a True
                            // flag ends with Error 201, and anything else resets the old model and
                            // returns the reply to that reset call. The verify modes fail only on
                            // an exact False, so a flag with any other value lets the raw reply
                            // through.
                            switch (authMode) {
                                case FACE_REG:
                                    if (faceStatus.equals(Keys.TRUE)) {
                                        o = new Error(201);
                                    } else {
                                        o = deleteFaceModel(context, params);
                                    }
                                    break;
                                case VOICE_REG:
                                    if (speakerStatus.equals(Keys.TRUE)){
                                        o = new Error(201);
                                    } else {
                                        o = deleteVoiceModel(context, params);
                                    }
                                    break;
                                case FACE_VERIFY:
                                    if (faceStatus.equals(Keys.FALSE)) {
                                        o = new Error(603);
                                    }
                                    break;
                                case VOICE_VERIFY:
                                    if (speakerStatus.equals(Keys.FALSE)) {
                                        o = new Error(301);
                                    }
                                    break;
                                // COMPOUND checks in a fixed order, so a user lacking both voice
                                // and face gets 301, not 603. 408 is returned only when both
                                // single models exist but the compound flag is False.
                                case COMPOUND:
                                    if (speakerStatus.equals(Keys.FALSE)) {
                                        o = new Error(301);
                                    }else if (faceStatus.equals(Keys.FALSE)){
                                        o = new Error(603);
                                    }else if (compoundStatus.equals(Keys.FALSE)){
                                        o = new Error(408);
                                    }
                                    break;
                            }
                        } else {
                            return o = new Error(408, json.optString(Keys.MSG));
                        }
                    }
                } catch (JSONException e) {
                    // A nested field that is not valid JSON ends up here; the stack trace and
                    // message are logged, and a fixed Error 1007 replaces the reply.
                    e.printStackTrace();
                    FileLogger.logDebug(" Exception:" + e.getMessage());
                    return new Error(1007);
                }
            }
        }
        return o;
    }

    /**
     * Builds S/compound/regist?app_name=A&user_name=U just as registerFace does. FaceModeler calls
     * it only after face registration returns the success code, and it only logs the result.
     */
    static Object registerCompound(Context context, Map<String, Object> params) {
        FileLogger.logDebug(" compoundRegist() ");
        String server = getStringOrDefault(params, Keys.SERVER, "https://api.auth-server.example/compound_auth/v1");
        String userName = getStringOrDefault(params, Keys.USER_NAME, "");
        Object o;
        if (context == null) {
            o = new Error(501, "Context is null");
        } else {
            String packageName = context.getPackageName();
            String app_name = TextUtils.isEmpty(getStringOrDefault(params, "app_name", "")) ? packageName : getStringOrDefault(params, "app_name", "");
            StringBuilder strBuffer = new StringBuilder();
            strBuffer.append(server).append("/compound/regist?")
                    .append("app_name").append("=").append(app_name)
                    .append("&").append(Keys.USER_NAME).append("=").append(ResultHelper.urlEncode(userName));
            o = HttpHelper.httpGet(strBuffer.toString());
        }
        return o;
    }

    /**
     * 删除人脸模型
     */
    public static Object deleteFaceModel(Context context, Map<String, Object> params) {
        // Unlike the registration methods, this rejects an empty user_name with Error 501 before
        // any request. app_name is taken straight from params whenever the key is present, so an
        // empty string is sent unchanged rather than replaced by the package name.
        FileLogger.logDebug(" deleteFaceModel() ");
        Object o;
        if (context == null) {
            o = new Error(501, "Context 参数为空");
        } else {
            String userName = getStringOrDefault(params, Keys.USER_NAME, "");
            if (TextUtils.isEmpty(userName)) {
                o = new Error(501, Keys.USER_NAME + "参数为空");
                return o;
            }
            String server = getStringOrDefault(params, Keys.SERVER, "https://api.auth-server.example/compound_auth/v1");
            String packageName = context.getPackageName();
            String api_name = params.get("app_name") != null ? (String) params.get("app_name") : packageName;
            StringBuilder strBuffer = new StringBuilder();
            // checkPersonStatus calls this with the same params in FACE_REG mode when the face
            // flag is not True, so an existing face model is reset before new images are uploaded.
            strBuffer.append(server).append("/face/reset?")
                    .append("app_name").append("=").append(api_name)
                    .append("&").append(Keys.USER_NAME).append("=")
                    .append(ResultHelper.urlEncode(userName));
            o = HttpHelper.httpGet(strBuffer.toString());
        }
        return o;
    }

    /**
     * 删除声纹模型
     */
    public static Object deleteVoiceModel(Context context, Map<String, Object> params) {
        // Mirrors deleteFaceModel against speaker/reset; checkPersonStatus calls it in VOICE_REG
        // mode when the speaker flag is not True.
        FileLogger.logDebug(" deleteVoiceModel() ");
        Object o;
        if (context == null) {
            o = new Error(501, "Context 参数为空");
        } else {
            String userName = getStringOrDefault(params, Keys.USER_NAME, "");
            if (TextUtils.isEmpty(userName)) {
                o = new Error(501, "user_name参数为空");
            } else {
                String server = getStringOrDefault(params, Keys.SERVER, "https://api.auth-server.example/compound_auth/v1");
                String packageName = context.getPackageName();
                String api_name = params.get("app_name") != null ? (String) params.get("app_name") : packageName;
                StringBuilder strBuffer = new StringBuilder();
                strBuffer.append(server).append("/speaker/reset?")
                        .append("app_name").append("=").append(api_name)
                        .append("&").append(Keys.USER_NAME).append("=")
                        .append(ResultHelper.urlEncode(userName));
                o = HttpHelper.httpGet(strBuffer.toString());
            }
        }
        return o;
    }

    /**
     * Needs no context and sends no app_name. num is passed through as text and defaults to "1",
     * so the request goes to S/info/digits?num=1 when the key is absent.
     */
    static Object randDigits(Context context, Map<String, Object> params) {
        FileLogger.logDebug(" randDigits() ");
        String server = getStringOrDefault(params, Keys.SERVER, "https://api.auth-server.example/compound_auth/v1");
        String num = getStringOrDefault(params, "num", "1");
        StringBuilder buffer = new StringBuilder();
        buffer.append(server).append("/info/digits?")
                .append("num").append("=").append(num);
        return HttpHelper.httpGet(buffer.toString());
    }

    /**
     * 框架版本号
     *
     * @return String
     */
    public static String getVersion() {
        FileLogger.logDebug(" getVersion() ");
        // The version is a fixed literal returned on every call.
        return "2.0.1";
    }
}
