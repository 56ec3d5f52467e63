/*
 * Builds the binary location upload packet. In order it holds a 3-byte header, four single-byte
 * flags, the serial number, the imsi with its length, a location count, each LocationItem's own
 * bytes and a 3-byte trailer. getByteSize adds up the same parts that getBytes writes, so the
 * buffer is filled exactly.
 */
package com.vallalor.android.mts.client.biz.protocal.location;

import com.vallalor.android.mts.client.util.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * This is the request class (in Location Request Packet).
 *
 * @see LocationItem
 */
public class LocationUploadRequest {

    byte[] header = {0x0f, 0x0f, 0x0f};
    byte[] nail = {0x7f, 0x7f, 0x7f};
    long serialNum;
    byte requestCode = 0x01;
    byte clientType = 0x01;
    byte platformType = 0x02; //udp传输 平台判定0x02 请求包
    byte isStore = 0x01;
    String imsi;

    // the list of locations needed to be uploaded
    List<LocationItem> locations;

    /**
     * Lets the caller choose platformType; the other constructor keeps the default 0x02.
     */
    public LocationUploadRequest(byte platformType,long serialNum, String imsi,
                                 List<LocationItem> locations) {
        this.platformType    = platformType;
        this.serialNum       = serialNum;
        this.imsi            = imsi;
        this.locations       = locations;
    }
    public LocationUploadRequest(long serialNum, String imsi,
                                 List<LocationItem> locations) {
        this.serialNum = serialNum;
        this.imsi = imsi;
        this.locations = locations;
    }

    public int getByteSize() throws UnsupportedEncodingException {
        // The fixed part is 26 bytes plus the UTF-8 length of imsi, which must not be null. With a
        // 15-byte imsi and one item with an empty remark, the packet is 26 + 15 + 48 = 89 bytes.
        int size = header.length + nail.length +
                1 + 1 + 1 + 1 + //requrestCode + clientType + platformType + isStore
                8 + 4 + imsi.getBytes("utf-8").length + 4; //serialNum + imsi length + imsi + location count

        if (locations != null) {
            for (LocationItem item : locations) {
                size += item.getByteSize();
            }
        }
        return size;
    }

    public byte[] getBytes() throws UnsupportedEncodingException {
        ByteBuffer bb = ByteBuffer.allocate(getByteSize());

        bb.put(header); //3
        bb.put(requestCode);
        bb.put(clientType);
        bb.put(platformType);
        bb.put(isStore);

        bb.put(ByteUtil.long2Bytes(serialNum)); //8
        bb.put(ByteUtil.String2BytesLen4Byte(imsi, "utf-8")); //4 imsi
        // 4
        bb.put(ByteUtil.int2Bytes((locations == null) ? 0 : locations.size()));
        if (locations != null) {
            for (LocationItem item : locations) {
                bb.put(item.getBytes());
            }
        }

        bb.put(nail); //3

        return bb.array();
    }

    @Override
    public String toString() {

        // Lists only the serial number and each item's own text, not imsi or the flag bytes.
        StringBuffer sb = new StringBuffer();
        sb.append("LocationUploadRequest");
        sb.append("[");
        sb.append("serialNum:");
        sb.append(serialNum);
        if (locations != null) {
            for (LocationItem item : locations) {
                sb.append(item.toString());
            }
        }
        sb.append("]");

        return sb.toString();

    }

}
