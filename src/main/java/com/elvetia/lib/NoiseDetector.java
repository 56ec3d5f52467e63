/*
 * Records microphone audio for a bounded time and decides whether it was silent. noiseDetect opens
 * the microphone source, starts a helper thread that advances elapsedMs every 100 ms, and reads
 * whole frames into one large buffer until the timeout passes. The codec is used only for its
 * frame size. isSilent then measures the spread of the collected 16-bit samples. A static busy
 * flag lets only one detection run at a time.
 */
package com.elvetia.lib;

import com.elvetia.lib.audio.AudioSource;
import com.elvetia.lib.audio.MicrophoneInputStream;
import com.elvetia.lib.audio.codec.FrameEncoder;
import com.elvetia.lib.audio.codec.Speex;
import com.elvetia.lib.util.FileLogger;

import java.io.IOException;
import java.util.Locale;

public class NoiseDetector {
  /**
   * Static, so it blocks detection across all instances; noiseDetect sets it before recording and
   * clears it in its finally block.
   */
  private static boolean busy = false;
  private final byte[] lock = new byte[0];
  private AudioSource recorder;
  private FrameEncoder codec;
  private boolean stopped;
  private int elapsedMs;
  /**
   * Sleeps 100 ms and adds 100 to elapsedMs until stopped is set, so elapsedMs grows in 100 ms
   * steps that the read loop compares with the timeout.
   */
  private Runnable elapsedTimer = new Runnable() {
    @Override
    public void run() {
      while (!stopped) {
        try {
          Thread.sleep(100L);
          synchronized (lock) {
            elapsedMs += 100;
          }
        } catch (InterruptedException x) {
          x.printStackTrace();
        }
      }
    }
  };

  /**
   * Decodes little-endian 16-bit samples (bytes 0x10, 0x01 give 0x0110 = 272) and uses their
   * standard deviation as the energy; 600 or below counts as silent. A trailing odd byte is
   * ignored, and empty input makes the mean NaN, so the comparison fails and false is returned.
   */
  private static boolean isSilent(byte[] rawBytes) {
    int samplesLen = rawBytes.length / 2;
    short[] samples = new short[samplesLen];
    for (int i = 0; i < samplesLen; i++) {
      samples[i] = (short) ((rawBytes[2 * i] & 0xFF) | ((rawBytes[2 * i + 1] & 0xFF) << 8));
    }
    float total = 0f;
    for (short v : samples) {
      total += v;
    }
    float avg = total / samplesLen;//均值
    float totalSq = 0f;
    for (int i = 0; i < samplesLen; i++) {
      totalSq += (samples[i] - avg) * (samples[i] - avg);//总方差
    }
    float var = totalSq / samplesLen;//方差
    float std = (float) Math.sqrt(var);//标准差
    float energy = std;
    FileLogger.logDebug(" energy: " + energy);
    return energy <= 600F;
  }

  /**
   * @param timeout timeout value in ms.
   * @return true => silent, false => sound.
   */
  public boolean noiseDetect(int timeout) {
    FileLogger.logDebug(" noiseDetect() ");
    // A call made while another detection runs returns false, the same value as "sound".
    if (busy) {
      FileLogger.logError(" " + this.getClass() + " is busy ");
      return false;
    }
    byte[] allRawAudio;
    int off;
    try {
      // Timeouts under one second are raised, so 300 becomes 1000 ms.
      if (timeout < 1000) {
        timeout = 1000;
      }
      busy = true;
      recorder = new MicrophoneInputStream(16000);
      codec = new Speex(null);
      elapsedMs = 0;

      recorder.start();
      new Thread(elapsedTimer).start();

      int maxSize = 3200000;
      allRawAudio = new byte[maxSize];
      final int frameSample = codec.getFrameSizeInShort();
      // One frame of 16-bit samples takes 2 bytes per sample.
      byte[] rawAudio = new byte[frameSample * Short.SIZE / Byte.SIZE];
      stopped = false;

      off = 0;
      int lengthRead;
      // Stops once elapsedMs passes the timeout or the source returns a negative length;
      // zero-length reads are skipped.
      while (elapsedMs <= timeout && (lengthRead = recorder.read(rawAudio)) >= 0) {
        if (lengthRead <= 0) {
          continue;
        }
        // A short read ends recording, and the partial frame is not stored.
        if (lengthRead != 2 * frameSample) {
          FileLogger.logDebug(String.format(Locale.getDefault(), " discard last bytes of len: %d. (not enough for one frame to encode) ", lengthRead));
          break;
        }
        // Frames that would reach the 3200000-byte cap are dropped while reading continues until
        // the timeout.
        if (off + lengthRead < maxSize) {
          System.arraycopy(rawAudio, 0, allRawAudio, off, lengthRead);
          off += lengthRead;
        }
      }
      stopped = true;
    } catch (Exception x) {
      x.printStackTrace();
      FileLogger.logError(" Exception: " + x.getMessage());
      return false;
    } finally {
      busy = false;
      try {
        if (codec != null) {
          codec.close();
        }
        if (recorder != null) {
          recorder.close();
        }
      } catch (IOException x) {
        x.printStackTrace();
      } finally {
        recorder = null;
      }
    }
    // Only the filled prefix is analysed, so the unused tail of the buffer does not add zero
    // samples.
    byte[] usefulRawAudio = new byte[off];
    System.arraycopy(allRawAudio, 0, usefulRawAudio, 0, off);
    return isSilent(usefulRawAudio);
  }
}
