/*
 * Runs a speaker-enrollment flow in which the user speaks a list of digit strings. prepare checks
 * the person's status, creates the person on error 408 and fetches the digits. After that, each
 * nextStep/finishStep pair records one digit through AudioRecorder callbacks that store raw and
 * encoded clips by position. After the last digit, the encoded clips are uploaded one request at a
 * time. Digits whose upload fails are prompted again and only those clips are resent, and once
 * none fail the speaker and compound registrations are made. Events reach the listener on the main
 * looper through SpeakerHandler, and static fields hold the digits, failure lists and last result
 * shared across instances.
 */
package com.elvetia.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvetia.lib.audio.AudioPayload;
import com.elvetia.lib.audio.AudioSource;
import com.elvetia.lib.audio.MicrophoneInputStream;
import com.elvetia.lib.audio.codec.FrameEncoder;
import com.elvetia.lib.audio.codec.Speex;
import com.elvetia.lib.capture.AudioRecorder;
import com.elvetia.lib.net.AuthMode;
import com.elvetia.lib.net.Defaults;
import com.elvetia.lib.net.RequestTask;
import com.elvetia.lib.util.DeviceInfo;
import com.elvetia.lib.util.FileLogger;
import com.elvetia.lib.util.ResultHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerModeler {
  /**
   * These fields are static and shared by every instance. Each constructor call replaces
   * requestParams and initialize resets currentIndex.
   */
  private static Map<String, Object> result = new HashMap<>();
  private static Map<String, Object> requestParams;
  /**
   * Position reached in the first pass through the digits, from 0 to digitNum - 1; it stays at the
   * last position while failed digits are recorded again.
   */
  private static int currentIndex = 0;
  /**
   * Digit strings from randDigits; a digit's position here is also its position in rawList,
   * encodedList and the failure lists.
   */
  private static List<String> digits;
  /**
   * Defaults to 5 and is replaced by the length of the returned digits array.
   */
  private static int digitNum = 5;
  /**
   * Positions, as strings, of digits whose upload failed; entry i pairs with failedVoiceBytes
   * entry i when resending.
   */
  private static List<String> failedDigitsIndex;
  /**
   * Queue of failed positions still to prompt; the first entry is removed each time a digit is
   * prompted again.
   */
  private static List<String> failedDigits;
  private final Context context;
  private Map<String, Object> params;
  private SpeakerHandler eventHandler;
  private AudioSource audioSource;
  private FrameEncoder encoder;
  /**
   * Raw clip for each digit, stored at the digit's position.
   */
  private List<byte[]> rawList = new ArrayList<>();
  private List<byte[]> encodedList = new ArrayList<>();
  /**
   * Encoded clips recorded again after a failed upload, appended in prompt order, which follows
   * failedDigits.
   */
  private List<byte[]> failedVoiceBytes = new ArrayList<>();
  private AudioRecorder voiceStep;
  private RequestTask request;
  private Error lastError = null;
  /**
   * Position of the digit now being recorded: equal to currentIndex in the first pass, taken from
   * failedDigits afterwards.
   */
  private int currentFinger = 0;
  private int completedRequests = 0;

  public SpeakerModeler(Context context, Map<String, Object> params) {
    FileLogger.logInfo(" mParam: " + params);
    requestParams = new HashMap<>();
    this.context = context;
    this.params = params;
    initialize();
  }

  /**
   * Uploads one payload at a time, and each completed request starts the next.
   * completedRequests counts completed requests, failed ones included, and is also the
   * index of the next payload.
   */
  private synchronized void sendData(final String server, final List<AudioPayload> payloads, final int index) {
    FileLogger.logDebug(" sendVoiceData");
    // An index past the end sends nothing.
    if (index < payloads.size()) {
      String url = server + "/person/add_speech?";
      request = new RequestTask(url, requestParams, payloads.get(index), null) {
        @Override
        public void onResult(Object result) {
          completedRequests++;
          if (result instanceof Error) {
            // indexOf maps the payload's digit string back to its position (the first match if a
            // string repeats).
            String fingerStr = "" + digits.indexOf(payloads.get(index).getContent());
            failedDigits.add(fingerStr);
            failedDigitsIndex.add(fingerStr);
          } else if (result instanceof Map) {
              SpeakerModeler.result = (Map<String, Object>) ResultHelper.cast(result);
              JSONObject jo = (JSONObject) SpeakerModeler.result.get("json_object");
              String code = jo.optString("code");
              // A response map counts as a failure unless its code is "0".
              if (!"0".equals(code)) {
                String fingerStr = "" + digits.indexOf(payloads.get(index).getContent());
                failedDigits.add(fingerStr);
                failedDigitsIndex.add(fingerStr);
              }
            }
            // Uses the count of completed requests as the next index, so uploads run strictly one
            // after another.
            if (completedRequests < payloads.size()) {
              sendData(server, payloads, completedRequests);
            } else {
              if (failedDigits == null || failedDigits.size() <= 0) {
                // Assigns the callback parameter, not the static field, which is set from it
                // below.
                result = Elvetia.registerSpeaker(context, SpeakerModeler.this.params);
                if (result instanceof Error) {
                  SpeakerModeler.result = new HashMap<>();
                  lastError = (Error) ResultHelper.cast(result);
                  SpeakerModeler.result.put("error", lastError);
                } else {
                  SpeakerModeler.result = (Map<String, Object>) ResultHelper.cast(result);
                  JSONObject jo = (JSONObject) SpeakerModeler.result.get("json_object");
                  String code = jo.optString("code");
                  FileLogger.logDebug(" registeredCodeStr:" + code);
                  if ("0".equals(code)) {
                    // The compound registration runs only after a successful speaker registration,
                    // and its result is only logged.
                    Object compoundRegisteredResult = Elvetia.registerCompound(context, SpeakerModeler.this.params);
                    FileLogger.logDebug(" compoundRegisteredResult:" + compoundRegisteredResult.toString());
                  }
                }
                eventHandler.notifyFinish(SpeakerModeler.result);
              } else {
                // Starts a retry round. failedVoiceBytes is cleared for the new recordings, and
                // the first failed digit is sent with error 202. Progress counts the digits
                // already accepted, so with 5 digits and 2 failures it reads (5 - 2 + 1)/5 =
                // "4/5".
                failedVoiceBytes = new ArrayList<>();
                SpeakerModeler.result = new HashMap<>();
                currentFinger = Integer.parseInt(failedDigits.get(0));
                SpeakerModeler.result.put("digits", digits.get(currentFinger));
                SpeakerModeler.result.put("error", new Error(202));
                SpeakerModeler.result.put("progress", (digitNum - failedDigits.size() + 1) + "/" + digitNum);
                failedDigits.remove(0);
                eventHandler.notifyFinish(SpeakerModeler.result);
              }
            }
        }
      };
      request.start();
    }
  }

  /**
   * Requests digitsNum strings (default "5") through randDigits. When the code equals
   * Defaults.defaultCode, it stores them and digitNum, and a JSON parse failure becomes Error
   * 1007. Any other result is returned unchanged.
   */
  private Object getDigits() {
    Map<String, Object> params2 = new HashMap<>(params);
    String digitsNum = ResultHelper.getStringOrDefault(params, "digitsNum", "5");
    FileLogger.logDebug(" digitsNum:" + digitsNum);
    params2.put("num", digitsNum);
    Object digitsResult = Elvetia.randDigits(context, params2);
    if (digitsResult instanceof Map) {
      Map<String, Object> map = (Map<String, Object>) digitsResult;
      JSONObject jo = (JSONObject) map.get("json_object");
      if (jo.optString("code").equals(Defaults.defaultCode)) {
        try {
          JSONArray digitsArray = jo.getJSONArray("digits");
          digitNum = digitsArray.length();
          digits = new ArrayList<>();
          for (int i = 0; i < digitNum; i++) {
            digits.add((String) digitsArray.get(i));
          }
        } catch (JSONException x) {
          x.printStackTrace();
          FileLogger.logError("Exception:" + x.getMessage());
          digitsResult = new Error(1007);
        }
      }
    }
    return digitsResult;
  }

  /**
   * Bootstrap speaker modeler
   */
  private boolean initialize() {
    boolean initialized = false;
    FileLogger.logDebug(" initialize() ");
    eventHandler = new SpeakerHandler(context);
    // A params map without user_name reports error 501 and leaves voiceStep null, so nextStep and
    // finishStep do nothing.
    if (params != null && params.get("user_name") == null) {
      eventHandler.notifyError(new Error(501, "\u7f3a\u5c11Keys.USER_NAME\u53c2\u6570"));
    } else {
      currentIndex = 0;
      String packageName = context.getPackageName();
      // app_name defaults to the package name; the machine ID and registration flag are added to
      // the caller's map.
      String appName = params.get("app_name") != null ? (String) params.get("app_name") : packageName;
      params.put("app_name", appName);
      params.put("machine", DeviceInfo.getMachineId());
      params.put("flag", AuthMode.VOICE_REG);
      voiceStep = new AudioRecorder(AuthMode.VOICE_REG) {
        @Override
        protected AudioSource createAudioSource() {
          try {
            // A source that fails to open reports error 2003 and returns whatever audioSource held
            // before.
            audioSource = new MicrophoneInputStream(16000);
          } catch (IOException x) {
            x.printStackTrace();
            eventHandler.notifyError(ResultHelper.toError(x, 2003));
          }
          return audioSource;
        }

        @Override
        protected void onResult(Map<String, Object> map) {
          FileLogger.logDebug(" onResults ");
          // A null map marks a finished recording of the current digit.
          if (map == null) {
            if (rawList.get(currentFinger).length > 0) {
              int lastDigitIndex = digitNum - 1;
              // currentIndex stays at the last position after the first pass, so every
              // re-recording also enters this branch. An empty failedDigits then triggers the
              // upload; otherwise the next failed digit is prompted.
              if (currentIndex == lastDigitIndex) {
                if (failedDigits == null || failedDigits.size() <= 0) {
                  sendData();
                } else {
                  currentFinger = Integer.parseInt(failedDigits.get(0));
                  result = new HashMap<>();
                  result.put("digits", digits.get(currentFinger));
                  result.put("progress", (digitNum - failedDigits.size() + 1) + "/" + digitNum);
                  failedDigits.remove(0);
                  eventHandler.notifyFinish(result);
                }
              } else {
                // Moves to the next digit; with 5 digits and currentIndex 2, the prompt shows the
                // fourth digit and progress "4/5".
                currentIndex++;
                currentFinger = currentIndex;
                Map<String, Object> digitsMapTemp = new HashMap<>();
                digitsMapTemp.put("progress", (currentFinger + 1) + "/" + digitNum);
                digitsMapTemp.put("digits", digits.get(currentIndex));
                eventHandler.notifyFinish(digitsMapTemp);
              }
            } else {
              // An empty clip is removed and error 2003 is reported, so the next recording fills
              // the same position.
              rawList.remove(currentFinger);
              result = new HashMap<>();
              lastError = new Error(2003);
              result.put("error", lastError);
              result.put("progress", (currentFinger + 1) + "/" + digitNum);
              eventHandler.notifyFinish(result);
            }
          } else {
            // A non-null map is passed on only when it carries an error.
            if (map.get("error") != null) {
              eventHandler.notifyFinish(map);
            }
          }
        }

        @Override
        protected void onAudioReady(byte[] audio) {
          FileLogger.logDebug(" onCollectedAudio ");
          // A full list means a re-recording, so the old clip is removed and the new one is
          // inserted at the same position, which keeps the digit order. In the first pass
          // currentFinger equals the list size, so the clip is appended.
          if (rawList.size() == digitNum) {
            rawList.remove(currentFinger);
          }
          rawList.add(currentFinger, audio);
          eventHandler.notifyCollectedAudio(rawList);
        }

        @Override
        protected FrameEncoder createEncoder() {
          try {
            encoder = new Speex(params);
          } catch (Exception x) {
            x.printStackTrace();
            eventHandler.notifyError(ResultHelper.toError(x, 2003));
          }
          return encoder;
        }

        @Override
        protected void onEncodedReady(byte[] audio) {
          FileLogger.logDebug(" onCollectedEncodeAudio ");
          // A full list means a re-recording, so the clip replaces its slot and is also queued in
          // failedVoiceBytes for the resend.
          if (encodedList.size() == digitNum) {
            encodedList.remove(currentFinger);
            failedVoiceBytes.add(audio);
          }
          encodedList.add(currentFinger, audio);
        }

        @Override
        protected void onRecordingStart() {
          FileLogger.logDebug(" didStartWorking ");
          eventHandler.notifyReady();
        }

        @Override
        protected void onRawAudio(byte[] audioData) {
          FileLogger.logDebug(" onBufferReceived ");
          eventHandler.notifyBufferReceived(audioData);
        }

        @Override
        protected void onRecordingStop() {
          FileLogger.logDebug(" willStopWorking ");
        }

        @Override
        protected void onWorkerFinished() {
          FileLogger.logDebug(" didStopWorking ");
          eventHandler.notifyEndOfRecording();
        }
      };
      initialized = true;
    }
    return initialized;
  }

  /**
   * Builds the payloads for one upload round and starts the chained requests at index 0. The first
   * round sends every encoded clip with the digit at the same position. A retry round sends each
   * failedVoiceBytes clip with the digit named by the same entry of failedDigitsIndex. The failure
   * lists are cleared only after the payloads are built.
   */
  private void sendData() {
    FileLogger.logDebug(" sendData() ");
    String url = ResultHelper.getStringOrDefault(params, "server", "https://api.voiceauth.example/compound_auth/v1");
    List<AudioPayload> payloads = new ArrayList<>();
    if (failedVoiceBytes == null || failedVoiceBytes.size() <= 0) {
      for (int i = 0; i < encodedList.size(); i++) {
        AudioPayload payload = new AudioPayload();
        payload.setData(encodedList.get(i));
        payload.setContent(digits.get(i));
        payload.setFileName("speech");
        payloads.add(payload);
      }
    } else {
      for (int index = 0; index < failedVoiceBytes.size(); index++) {
        AudioPayload payload = new AudioPayload();
        payload.setData(failedVoiceBytes.get(index));
        String indexStr = failedDigitsIndex.get(index);
        int digitIndex = Integer.parseInt(indexStr);
        payload.setContent(digits.get(digitIndex));
        payload.setFileName("speech");
        payloads.add(payload);
      }
    }
    requestParams.put("app_name", params.get("app_name"));
    requestParams.put("user_name", ResultHelper.getStringOrDefault(params, "user_name", ""));
    requestParams.put("machine", DeviceInfo.getMachineId());
    requestParams.put("speech_format", "speex");
    completedRequests = 0;
    failedDigits = new ArrayList<>();
    failedDigitsIndex = new ArrayList<>();
    sendData(url, payloads, completedRequests);
  }

  /**
   * Stops recording and closes the request in flight; only the current link of the upload chain is
   * closed.
   */
  public void cancel() {
    FileLogger.logDebug(" cancel() ");
    if (voiceStep != null) {
      voiceStep.cancel();
    }
    if (request != null) {//request could be null
      request.close();
    }
  }

  /**
   * Ends the current digit's recording, which leads to the onAudioReady, onEncodedReady and
   * onResult callbacks.
   */
  public void finishStep() {
    FileLogger.logDebug(" finishStep() ");
    if (voiceStep != null) {
      voiceStep.finishWorking();
    }
  }

  /**
   * Starts recording the digit last sent to the listener; call it after prepare and after each
   * prompt.
   */
  public void nextStep() {
    FileLogger.logDebug(" nextStep() ");
    if (voiceStep != null) {
      voiceStep.startWorking();
    }
  }

  /**
   * 检查用户状态，必要时创建用户，并获取注册用的数字
   */
  public Object prepare() {
    FileLogger.logDebug(" prepare() ");
    Object result;
    Object registerResult = Elvetia.checkPersonStatus(context, params);
    if (registerResult instanceof Error) {
      Error error = (Error) ResultHelper.cast(registerResult);
      // 408 creates the person and then fetches the digits; 603 returns an empty result with no
      // digits; any other error is returned as is.
      if (408 == error.errorCode) {
        //create user
        result = Elvetia.createPerson(context, params);
        if (!(result instanceof Error)) {
          result = getDigits();
        }
      } else if (603 == error.errorCode) {
        result = ResultHelper.createEmptyResult();
      } else {
        result = registerResult;//other error, return registerResult
      }
    } else {
      result = getDigits();
    }
    return result;
  }

  public void setModelerListener(SpeakerModelerListener listener) {
    FileLogger.logInfo(" setModelerListener() ");
    // A null listener is reported as error 2000, which also blocks every later event.
    if (eventHandler != null) {
      if (listener == null) {
        eventHandler.notifyError(new Error(2000, "SpeakerModelerListener is null"));
      } else {
        eventHandler.setListener(listener);
      }
    }
  }

  /**
   * 高级用户注册事件监听接口。
   */
  public interface SpeakerModelerListener {
    /* 录音结束时回调 */
    void onEndOfRecording();

    /* 出错时回调，之后不再回调其他事件 */
    void onError(Error error);

    /* 可以开始进行声音输入时回调 */
    void onReadyForRecording();

    /* 返回下一组数字与进度，或返回某一步的结果或错误 */
    void onFinish(Map<String, Object> result);

    /* 收取到未处理的音频数据 */
    void onBufferReceived(byte[] buffer);

    /* 按照顺序返回已收集的各段音频 */
    void onCollectedAudio(List<byte[]> data);
  }

  /**
   * Posts events to the main looper as message codes (1 ready, 3 end of recording, 4 error, 5
   * finish, 6 raw buffer, 7 collected audio) and delivers them to the listener there.
   */
  private static class SpeakerHandler extends Handler {
    private SpeakerModelerListener listener;
    private boolean cancelled = false;

    public SpeakerHandler(Context context) {
      super(context.getMainLooper());
    }

    public void notifyReady() {
      Message.obtain(this, 1).sendToTarget();
    }

    public void notifyError(Error error) {
      Message.obtain(this, 4, error).sendToTarget();
    }

    public void setListener(SpeakerModelerListener listener) {
      this.listener = listener;
    }

    public void notifyCollectedAudio(List<byte[]> data) {
      Message.obtain(this, 7, data).sendToTarget();
    }

    public void notifyFinish(Map<String, Object> map) {
      Message.obtain(this, 5, map).sendToTarget();
    }

    public void notifyBufferReceived(byte[] data) {
      Message.obtain(this, 6, data).sendToTarget();
    }

    public void notifyEndOfRecording() {
      Message.obtain(this, 3).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
      // After an error has been delivered, all later messages are dropped.
      if (cancelled) {
        return;
      }
      // Messages handled before a listener is set are discarded rather than kept.
      if (listener != null) {
        FileLogger.logDebug(" handleMessage: " + msg.what);
        switch (msg.what) {
          case 1:
            listener.onReadyForRecording();
            break;
          case 3:
            listener.onEndOfRecording();
            break;
          case 4:
            cancelled = true;
            listener.onError((Error) msg.obj);
            break;
          case 5:
            listener.onFinish((Map<String, Object>) msg.obj);
            break;
          case 6:
            listener.onBufferReceived((byte[]) msg.obj);
            break;
          case 7:
            listener.onCollectedAudio(
                (List<byte[]>) msg.obj);
            break;
          default:
            break;
        }
      }
    }
  }
}
