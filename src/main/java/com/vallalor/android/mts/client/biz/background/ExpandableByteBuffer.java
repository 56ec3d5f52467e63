/*
 * A growable byte array for building binary data: append methods write at the cursor currentPos
 * and call expandBuffer when the array is full, while overwrite methods patch bytes already
 * written without moving the cursor. Values are written least significant byte first, so
 * appendInt(0x01020304) adds 04 03 02 01. Only bytes 0 to getLength() - 1 are content; the array
 * from getInternatlArray can be longer until trim is called.
 */
package com.vallalor.android.mts.client.biz.background;

public class ExpandableByteBuffer {
    /**
     * Multiplier applied on each growth; the default 2 turns a length of 8 into 16.
     */
    private int expansion_factor = 2;  //自增因子
    private byte[] buffer;
    private int currentPos = 0;

    /**
     * 指定初始大小为 initialSize (增长因子默认为 2)
     *
     * @param initialSize 初始大小
     */
    public ExpandableByteBuffer(int initialSize) {
        this.buffer = new byte[initialSize];
    }

    /**
     * 指定初始大小为 initialSize (增长因子 expansion_factor 自定义)
     *
     * @param initialSize      初始大小
     * @param expansion_factor 自增因子
     */
    public ExpandableByteBuffer(int initialSize, int expansion_factor) {
        this.expansion_factor = expansion_factor;
        this.buffer = new byte[initialSize];
    }


    /**
     * 追加 Byte
     */
    public void appendByte(byte data) {
        if (currentPos >= this.buffer.length) {
            this.expandBuffer();
        }
        this.buffer[this.currentPos] = data;
        ++this.currentPos;
    }

    /**
     * 追加 Short
     */
    public void appendShort(short data) {
        this.appendByte((byte) (data & 255));
        // The >>> widens the short to int with sign extension; the & 255 mask keeps only the high
        // byte, so (short) -2 gives FE then FF.
        this.appendByte((byte) (data >>> 8 & 255));
    }

    /**
     * 追加 Int
     */
    public void appendInt(int data) {
        this.appendByte((byte) (data & 255));
        this.appendByte((byte) (data >>> 8 & 255));
        this.appendByte((byte) (data >>> 16 & 255));
        this.appendByte((byte) (data >>> 24 & 255));
    }

    /**
     * 追加 Long
     */
    public void appendLong(long data) {
        this.appendByte((byte) ((int) (data & 255L)));
        this.appendByte((byte) ((int) (data >>> 8 & 255L)));
        this.appendByte((byte) ((int) (data >>> 16 & 255L)));
        this.appendByte((byte) ((int) (data >>> 24 & 255L)));
        this.appendByte((byte) ((int) (data >>> 32 & 255L)));
        this.appendByte((byte) ((int) (data >>> 40 & 255L)));
        this.appendByte((byte) ((int) (data >>> 48 & 255L)));
        this.appendByte((byte) ((int) (data >>> 56 & 255L)));
    }

    /**
     * 批量追加
     */
    public void append(byte[] bytes) {
        // One growth may not be enough: with length 4, cursor 3 and 6 new bytes, 9 are needed, so
        // the array goes from 4 to 8 to 16.
        while (this.currentPos + bytes.length > this.buffer.length) {
            this.expandBuffer();
        }

        for (int i = 0; i < bytes.length; ++i) {
            this.buffer[this.currentPos + i] = bytes[i];
        }

        this.currentPos += bytes.length;
    }


    /**
     * 自增
     */
    private void expandBuffer() {
        // Math.max(1, ...) lets a buffer created with size 0 grow to 1, since 0 times any factor
        // stays 0.
        byte[] tempBuffer = new byte[Math.max(1, this.buffer.length * this.expansion_factor)];

        for (int i = 0; i < this.buffer.length; ++i) {
            tempBuffer[i] = this.buffer[i];
        }

        this.buffer = tempBuffer;
    }


    /**
     * 获取内部字节数组
     */
    public byte[] getInternatlArray() {
        return this.buffer;
    }

    /**
     * 获取内部字节数组长度
     */
    public int getLength() {
        return this.currentPos;
    }


    /**
     * 清除内部缓存, 重置指针为 0
     */
    public void clearBuffer() {
        // Only rewinds the cursor; old bytes stay in the array until later appends overwrite them.
        this.currentPos = 0;
    }

    /**
     * 覆写一个字节，该覆写操作不改变内部数组指针的值
     */
    public boolean overwriteByte(byte data, int pos) {
        // Only positions below the cursor, which hold written bytes, can be replaced; otherwise
        // nothing changes and false is returned.
        if (pos < this.currentPos) {
            this.buffer[pos] = data;
            return true;
        }
        return false;
    }

    /**
     * 覆写一个 int 不改变内部数组指针的值
     */
    public boolean overwriteInt(int data, int pos) {
        // All four bytes must lie within written data: with 10 bytes written, pos may be at most
        // 6.
        if (pos <= this.currentPos - 4) {
            this.buffer[pos] = (byte) (data & 255);
            this.buffer[pos + 1] = (byte) (data >>> 8 & 255);
            this.buffer[pos + 2] = (byte) (data >>> 16 & 255);
            this.buffer[pos + 3] = (byte) (data >>> 24 & 255);
            return true;
        }
        return false;
    }

    /**
     * 覆写一个 Short 不改变内部数组指针的值
     */
    public boolean overwriteShort(Short data, int pos) {

        if (pos <= this.currentPos - 2) {
            this.buffer[pos] = (byte) (data & 255);
            this.buffer[pos + 1] = (byte) (data >>> 8 & 255);
            return true;
        }

        return false;
    }

    /**
     * 重新整理内部数组大小
     */
    public void trim() {
        // Shrinks the array to the written length, so getInternatlArray then returns just the
        // content; later appends grow from this size.
        byte[] temp = new byte[this.currentPos];

        for (int i = 0; i < this.currentPos; ++i) {
            temp[i] = this.buffer[i];
        }

        this.buffer = temp;
    }


    public byte[] getSubSection(int startPos, int endPos) {
        // Copies from startPos inclusive to endPos exclusive straight from the backing array,
        // without checking against the cursor.
        byte[] sub = new byte[endPos - startPos];

        for (int posNew = 0, i = startPos; i < endPos; i++) {
            sub[posNew] = this.buffer[i];
            posNew++;
        }


        return sub;

    }


}
