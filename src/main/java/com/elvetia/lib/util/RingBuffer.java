/*
 * A fixed-size byte ring shared between writer and reader threads under a private lock. write
 * fills forward and wraps to index 0. read returns exactly the requested length when enough is
 * buffered, and 0 otherwise. After markFinished, read drains what remains, then returns -1.
 */
package com.elvetia.lib.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

public class RingBuffer {

    private final Object lock = new byte[]{};
    private final ByteBuffer buffer;
    private int writeOffset = 0;
    /**
     * The next read position; a wrapping write may move it forward.
     */
    private int readableEnd = 0;
    /**
     * Set to writeOffset after each write. When it is below readableEnd, the data wraps past the
     * end of the buffer.
     */
    private int dataEnd = 0;
    private boolean finished = false;


    public RingBuffer(int capacity) {
        this.buffer = ByteBuffer.allocate(capacity);
        FileLogger.logDebug(String.format(Locale.getDefault(), " mBaseByteBuffer position: %d, limit: %d ", buffer.position(), buffer.limit()));
    }

    public int capacity() {
        return buffer.capacity();
    }

    public int read(byte[] bytes, int offset, int length) {
        synchronized (lock) {
            int read = 0;
            // The Buffer casts bind position and limit to Buffer's own methods, so the code does
            // not depend on ByteBuffer's covariant overrides, which some runtimes lack.
            int regionalReadableEnd = (dataEnd >= readableEnd) ? dataEnd : buffer.capacity();
            ((Buffer) buffer).position(readableEnd).limit(regionalReadableEnd);
            if (buffer.remaining() >= length) {
                buffer.get(bytes, offset, length);
                read = length;
            } else if (dataEnd < readableEnd && buffer.remaining() + dataEnd >= length) {
                // data wraps around the end of the buffer: read the tail, then the head
                int readable = buffer.remaining();
                // For example, with capacity 8, readableEnd 6, dataEnd 3 and length 4, this reads
                // bytes 6 and 7, then 0 and 1, leaving readableEnd at 2.
                buffer.get(bytes, offset, readable);
                ((Buffer) buffer).position(0).limit(dataEnd);
                buffer.get(bytes, offset + readable, length - readable);
                read = length;
            } else if (finished) {
                // The earlier branches failed, so the remainder is shorter than length and fits.
                read = buffer.remaining();
                buffer.get(bytes, offset, read);
                if (dataEnd < readableEnd) {
                    ((Buffer) buffer).position(0).limit(dataEnd);
                    buffer.get(bytes, offset + read, dataEnd);
                    read += dataEnd;
                }
                if (read == 0) {
                    read = -1;
                }
            }

            // When no branch is taken, position still equals readableEnd, so returning 0 consumes
            // nothing.
            readableEnd = buffer.position();

            return read;
        }
    }

    public void markFinished() {
        synchronized (lock) {
            finished = true;
        }
    }

    public void write(byte[] bytes, int length) {
        synchronized (lock) {
            if (!finished) {
                // Writes after markFinished are dropped. A length above capacity makes the
                // wrapping put throw BufferOverflowException.
                if (length <= buffer.capacity() - writeOffset) {
                    ((Buffer) buffer).position(writeOffset).limit(buffer.capacity());
                    buffer.put(bytes, 0, length);
                    writeOffset += length;
                } else {
                    ((Buffer) buffer).position(writeOffset).limit(buffer.capacity());
                    int remaining = buffer.capacity() - writeOffset;
                    buffer.put(bytes, 0, remaining);
                    ((Buffer) buffer).position(0).limit(buffer.capacity());
                    buffer.put(bytes, remaining, length - remaining);
                    writeOffset = buffer.position();
                    if (writeOffset > readableEnd) {
                        readableEnd = writeOffset;
                    }
                }

                dataEnd = writeOffset;
            }
        }
    }
}
