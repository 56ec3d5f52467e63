/*
 * Captures 16-bit mono PCM from the microphone on a background thread and exposes it as an
 * InputStream. start builds and starts an AudioRecord, allocates a RingBuffer, then launches run
 * on a new thread. That thread copies 640-byte chunks from the recorder into the ring buffer until
 * closed is set. Callers pull data through read(byte[], int, int), which delegates to the ring
 * buffer. close sets the flag, waits for the thread to stop and release the recorder, then marks
 * the buffer finished. A closed instance cannot be started again, since start throws once closed
 * is true.
 */
package com.elvetia.lib.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.elvetia.lib.util.FileLogger;
import com.elvetia.lib.util.ResultHelper;
import com.elvetia.lib.util.RingBuffer;

import java.io.IOException;
import java.io.InputStream;

public class MicrophoneInputStream extends InputStream implements AudioSource, Runnable {

    /**
     * Incremented by each constructor call and only reported in the start debug log.
     */
    private static int instanceCount = 0;

    private final int sampleRate;

    private final int chunkCount = 10;

    private Thread recorderThread;
    private RingBuffer buffer;
    private AudioRecord recorder;

    private boolean started = false;
    /**
     * volatile because run polls it on the recorder thread while close sets it from the caller's
     * thread.
     */
    private volatile boolean closed = false;
    public MicrophoneInputStream(int sampleRate) throws IOException {

        this.sampleRate = sampleRate;
        instanceCount++;
    }

    @Override
    public void start()throws Exception {
        if (started) {
            throw new IOException(
                ResultHelper.formatErrorMessage(2003, "AudioRecord is opened."));
        }

        if (closed) {
            throw new IOException(
                ResultHelper.formatErrorMessage(2003, "AudioRecord is closed."));
        }

        // minSize is the platform minimum for mono 16-bit capture at sampleRate, and it is used as
        // the recorder's own internal buffer size.
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate,AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);

        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IOException(
                ResultHelper.formatErrorMessage(2003, "AudioRecord initial failed" +
                    ", please check if other application is using mic."));
        }

        FileLogger.logDebug(" new AudioRecord: " + recorder + ", sUsingCount: " + instanceCount);

        // Ring buffer holds ten seconds of audio: sampleRate samples per second times 10 seconds
        // times 2 bytes per 16-bit sample, so 16000 Hz gives 320000 bytes.
        buffer = new RingBuffer(sampleRate * 10 * 2);
        recorder.startRecording();
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            throw new IOException(
                ResultHelper.formatErrorMessage(2003, "AudioRecord startRecording failed" +
                    ", please check if other application is using mic."));
        }
        // started is set only once recording is confirmed, so a start that throws leaves it false.
        started = true;
        // create recorder thread
        recorderThread = new Thread(this, "recorder thread");
        recorderThread.start();
    }

    @Override
    public void close() throws IOException {
        super.close();
        // closed is set before the join so the run loop exits on its next pass; join then waits
        // until run has stopped and released the recorder.
        closed = true;
        if (recorderThread != null) {
            try {
                recorderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recorderThread = null;
        }
        // Marking the buffer finished comes after the writer thread has ended, so no write follows
        // it.
        if (buffer != null)
            buffer.markFinished();
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads are not supported; callers must use the array forms.
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read( b, 0, b.length );
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        if (buffer == null) {
            throw new IOException(
                    ResultHelper.formatErrorMessage(2003, "MicrophoneInputStream not opened"));
        }
        // Rejects a range past the end of b and any request longer than the ring buffer's total
        // capacity.
        if (offset + length > b.length || length > buffer.capacity()) {
            throw new IndexOutOfBoundsException(
                    ResultHelper.formatErrorMessage(2003, "buffer overflow"));
        }

        return buffer.read(b, offset, length);
    }

    @Override
    public void run() {
        FileLogger.logDebug(" recorder loop start ");
        // Set the thread priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        byte[] audioData;
        // Each pass reads up to 640 bytes, which is 320 16-bit samples, and hands the ring buffer
        // the count the recorder returned.
        while (!closed) {
            audioData = new byte[640];
            int toRead = 640;
            int read = recorder.read(audioData, 0, toRead);

            buffer.write(audioData, read);
        }

        // Cleanup runs on this thread after the loop, so close's join returns only once the
        // recorder is stopped and released.
        recorder.stop();
        recorder.release();
        recorder = null;
        FileLogger.logDebug(" recorder loop end ");
    }
}
