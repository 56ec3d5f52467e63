/*
 * Runs one audio capture session on a background thread. It reads whole frames of 16-bit
 * little-endian PCM from a subclass-supplied source, passes each frame to onRawAudio, and keeps
 * both the raw bytes and the encoder's output in two fixed-size buffers. startWorking creates the
 * source and encoder and launches the worker; finishWorking and cancel only set flags that the
 * worker checks between reads. After capture the encoder and source are closed. On finish, trimmed
 * copies go to onEncodedReady and onAudioReady, followed by onResult(null); an exception or a
 * cancel reaches onResult as a map with an "error" entry.
 */
package com.elvetia.lib.capture;

import com.elvetia.lib.audio.AudioSource;
import com.elvetia.lib.audio.codec.FrameEncoder;
import com.elvetia.lib.net.AuthMode;
import com.elvetia.lib.util.FileLogger;
import com.elvetia.lib.util.ResultHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 音频录制
 */
public abstract class AudioRecorder {
    /**
     * Static, so shared by every instance of every subclass; startWorking refuses to start while
     * it is set, and the worker clears it in its finally block.
     */
    private static boolean busy = false;

    private AuthMode sceneType;

    private AudioSource audioSource;
    private FrameEncoder encoder;
    /**
     * Set by cancel and finishWorking on the caller's thread and read by the worker at the top of
     * each loop pass; startWorking resets both.
     */
    private boolean cancelled = false;
    private boolean finished = false;

    /**
     * Buffers of 3,200,000 bytes each, allocated per run; encodedLength and rawLength count the
     * filled prefix, and encodedData and rawData hold the trimmed copies given to the callbacks.
     */
    private byte[] encodedBuffer;
    private byte[] rawBuffer;
    private byte[] encodedData;
    private byte[] rawData;

    private com.elvetia.lib.Error error = null;

    private int encodedLength = 0;
    private int rawLength = 0;

    private RecordThread recordThread;

    public AudioRecorder(AuthMode sceneType) {
        this.sceneType = sceneType;
    }

    protected abstract void onAudioReady(byte[] audio);

    protected abstract void onEncodedReady(byte[] audio);

    protected abstract void onRawAudio(byte[] audio);

    protected abstract void onResult(Map<String, Object> result);

    protected abstract AudioSource createAudioSource();

    protected abstract FrameEncoder createEncoder();

    protected abstract void onRecordingStart();

    protected abstract void onRecordingStop();

    protected abstract void onWorkerFinished();

    private class RecordThread extends Thread {
        @Override
        public void run() {
            FileLogger.logDebug(" run() start " + " SceneType: " + sceneType);
            try {
                audioSource.start();
                onRecordingStart();

                encodedBuffer = new byte[3200000];
                rawBuffer = new byte[3200000];

                // Frame size is counted in 16-bit samples, so the read buffer holds twice as many
                // bytes; 160 samples per frame gives a 320-byte read.
                int samplePerFrame = encoder.getFrameSizeInShort();
                encodedLength = rawLength = 0;

                byte[] rawSamples = new byte[samplePerFrame * 2];

                while (!finished) {
                    if (cancelled) {
                        break;
                    }

                    int len = audioSource.read(rawSamples);
                    if (len < 0) {
                        break;
                    } else if (len > 0) {
                        // Only whole frames are processed: a short read is logged and ends
                        // capture, a negative one ends it silently, and a zero-length read loops
                        // again.
                        if (len == samplePerFrame * 2) {
                            onRawAudio(rawSamples);

                            // A frame that would take the total to 3,200,000 bytes is skipped
                            // whole, not truncated, while the callback and encoding still run and
                            // capture continues.
                            if (rawLength + len < 3200000) {
                                System.arraycopy(rawSamples, 0, rawBuffer, rawLength, len);
                                rawLength += len;
                            }

                            byte[] encodedBytes = new byte[samplePerFrame * 2];
                            short[] shortSamples = new short[samplePerFrame];
                            // Turns byte pairs into little-endian shorts for the encoder; the
                            // bytes 0x34 then 0x12 become 0x1234.
                            ByteBuffer.wrap(rawSamples)
                                    .order(ByteOrder.LITTLE_ENDIAN)
                                    .asShortBuffer()
                                    .get(shortSamples);
                            int encodedBytesLength = encoder.encode(shortSamples, 0, encodedBytes);

                            // The encoded buffer may fill to exactly its size, unlike the raw
                            // buffer, which stays strictly below it.
                            if (encodedLength + encodedBytesLength <= 3200000) {
                                System.arraycopy(encodedBytes, 0, encodedBuffer, encodedLength, encodedBytesLength);
                                encodedLength += encodedBytesLength;
                            }
                        } else {
                            FileLogger.logDebug(String.format(Locale.getDefault(),
                                    " discard last bytes of len: %d. (not enough for one frame to encode) ", len));
                            break;
                        }
                    }
                }

                FileLogger.logDebug(" recorded audio total length: " + rawLength
                        + "  encode length: " + encodedLength);
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.logError(" Exception: " + e.getMessage());
                error = ResultHelper.toError(e);
            } finally {
                // Order of cleanup: busy is cleared first, then the encoder and source are closed;
                // the source reference is nulled even if close throws, and onRecordingStop runs
                // last.
                busy = false;
                encoder.close();

                try {
                    audioSource.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    audioSource = null;
                }

                onRecordingStop();
            }

            if (error != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("error", error);
                onResult(data);
            } else {
                // If both finish and cancel were requested, both branches run and onResult is
                // called twice.
                if (finished) {
                    encodedData = new byte[encodedLength];
                    System.arraycopy(encodedBuffer, 0, encodedData, 0, encodedLength);
                    onEncodedReady(encodedData);

                    rawData = new byte[rawLength];
                    System.arraycopy(rawBuffer, 0, rawData, 0, rawLength);
                    onAudioReady(rawData);

                    onResult(null);
                }
                if (cancelled) {
                    Map<String, Object> rep = new HashMap<>();
                    error = new com.elvetia.lib.Error(1010);
                    rep.put("error", error);
                    onResult(rep);
                }
            }

            releaseBuffers();
            onWorkerFinished();
            FileLogger.logDebug(" run() finished ");
        }
    }

    /**
     * When busy, reports error 1009 through onResult on the caller's thread and starts nothing;
     * otherwise it resets flags and error, builds a fresh source and encoder from the factory
     * methods, and starts the worker, which uses both at once.
     */
    public void startWorking() {
        FileLogger.logDebug(" startWorking() ");
        if (busy) {
            FileLogger.logError(" " + getClass() + " is busy ");

            Map<String, Object> rep = new HashMap<>();
            rep.put("error", new com.elvetia.lib.Error(1009));
            onResult(rep);
        } else {
            busy = true;
            cancelled = false;
            finished = false;
            error = null;
            audioSource = createAudioSource();
            encoder = createEncoder();

            recordThread = new RecordThread();
            recordThread.start();
        }
    }

    public void finishWorking() {
        FileLogger.logDebug(" finishWorking() ");
        finished = true;
    }

    public void cancel() {
        FileLogger.logDebug(" cancel() ");
        cancelled = true;
    }

    /**
     * Drops the references to the capture buffers and result copies so they can be collected;
     * arrays already passed to callbacks stay reachable through whatever the subclass kept.
     */
    private void releaseBuffers() {
        if (encodedBuffer != null) {
            encodedBuffer = null;
        }
        if (rawBuffer != null) {
            rawBuffer = null;
        }
        if (encodedData != null) {
            encodedData = null;
        }
        if (rawData != null) {
            rawData = null;
        }
    }

}
