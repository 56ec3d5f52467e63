/*
 * Holds one location fix and serializes it into the fixed binary layout that LocationUploadRequest
 * embeds for each item. The constructor narrows type, result, deviation and hoffset to single
 * bytes. It also routes the coordinates by deviation: zero stores them in longitude/latitude, and
 * any other value stores them in deLongitude/deLatitude. getBytes writes the fields in a fixed
 * order into a buffer sized by getByteSize, so both must change together whenever a field is added
 * or reordered.
 */
package com.vallalor.android.mts.client.biz.protocal.location;

import com.vallalor.android.mts.client.util.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * This is the location item class which (in location request packet)
 * is encapsulated by LocationUploadRequest class.
 *
 */
public class LocationItem {

    //define some constants.
    public static final int TYPE_CONTINUE = 0;
    /**
     * Type and result values fit in the single byte the constructor keeps; source values are
     * stored in a full 4-byte int.
     */
    public static final int TYPE_ONCE = 1;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_TIMEOUT = 2;

    public static final int SOURCE_MSA = 201;
    public static final int SOURCE_MSB = 202;
    public static final int SOURCE_GPS = 203;
    public static final int SOURCE_NETWORK = 204;
    public static final int SOURCE_PASSIVE = 205;

    int source;
    byte type;
    byte result;
    byte deviation;

    long time;
    int longitude;
    int latitude;
    /**
     * Stay 0 unless the constructor receives a non-zero deviation or the setters are used.
     */
    int deLongitude=0;
    int deLatitude=0;
    int altitude;
    int speed;
    int direction;
    byte hoffset;

    String remark;


    public LocationItem() {
        // do nothing
    }

    public LocationItem(int source, int type, int result, int deviation, long time, int longitude, int latitude,
            int altitude, int speed, int direction, int hoffset, String remark) {
        this.source = source;
        // A cast to byte keeps only the low 8 bits, so 300 would become 44 and 200 would read back
        // as -56.
        this.type = (byte) type;
        this.result = (byte) result;
        this.deviation = (byte) deviation;
        this.time = time;
        // Only one coordinate pair is filled. With deviation 1 and longitude 116000000,
        // deLongitude becomes 116000000 and longitude stays 0, yet getBytes still writes both
        // pairs.
        if (deviation == 0) {
            this.longitude = longitude;
            this.latitude = latitude;
        } else {//有偏移数据
            deLongitude = longitude;
            deLatitude = latitude;
        }
        this.altitude = altitude;
        this.speed = speed;
        this.direction = direction;
        this.hoffset = (byte) hoffset;

        this.remark = remark;
    }

    /**
     * Get the length of bytes which this obj is transferred to
     * @return
     * @throws UnsupportedEncodingException
     */
    public int getByteSize() throws UnsupportedEncodingException {
        // The fixed part is 48 bytes: source 4, three single-byte fields 3, time 8, seven ints 28,
        // hoffset 1 and the remark length 4. An empty remark gives 48 and "abc" gives 51. remark
        // must not be null, because getBytes is called on it here.
        return 4 + 1 + 1 + 1 + 8 + 4*7 + 1 + 4 + remark.getBytes("utf-8").length;
    }

    /**
     * Get byte[] represents for this obj
     * @return
     * @throws UnsupportedEncodingException
     */
    public byte[] getBytes() throws UnsupportedEncodingException {
        // The buffer is allocated at exactly the computed size, and array() returns its whole
        // backing array. Writing more than was counted throws BufferOverflowException, and writing
        // less leaves trailing zero bytes.
        ByteBuffer bb = ByteBuffer.allocate(getByteSize());

        bb.put(ByteUtil.int2Bytes(source)); // 4
        bb.put(type);
        bb.put(result);
        bb.put(deviation);

        bb.put(ByteUtil.long2Bytes(time)); //8
        bb.put(ByteUtil.int2Bytes(longitude));
        bb.put(ByteUtil.int2Bytes(latitude));
        bb.put(ByteUtil.int2Bytes(deLongitude));
        bb.put(ByteUtil.int2Bytes(deLatitude));
        bb.put(ByteUtil.int2Bytes(altitude));
        bb.put(ByteUtil.int2Bytes(speed));
        bb.put(ByteUtil.int2Bytes(direction));
        bb.put(hoffset);
        // Counted in getByteSize as 4 bytes plus the UTF-8 length of remark.
        bb.put(ByteUtil.String2BytesLen4Byte(remark, "utf-8")); //4

        return bb.array();
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public byte getType() {
        return type;
    }

    /**
     * The byte setters take a byte, so callers must do the narrowing that the constructor does for
     * its int arguments.
     */
    public void setType(byte type) {
        this.type = type;
    }

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public byte getDeviation() {
        return deviation;
    }

    public void setDeviation(byte deviation) {
        this.deviation = deviation;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getDeLongitude() {
        return deLongitude;
    }

    public void setDeLongitude(int deLongitude) {
        this.deLongitude = deLongitude;
    }

    public int getDeLatitude() {
        return deLatitude;
    }

    public void setDeLatitude(int deLatitude) {
        this.deLatitude = deLatitude;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public byte getHoffset() {
        return hoffset;
    }

    public void setHoffset(byte hoffset) {
        this.hoffset = hoffset;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder("Location item[");

        sb.append( " source:" + source);
        sb.append( "type:" + type);
        sb.append( " result:" + result);
        sb.append( " deviation:" + deviation);

        sb.append( " time:" + time);
        sb.append( " longtitude:" + longitude);
        sb.append( " latitude:" + latitude);
        sb.append( " deLongitude:" + deLongitude);
        sb.append( " altitude:" + altitude);
        sb.append( " speed:" + speed);
        sb.append( "direction:" + direction);
        sb.append( " hoffset:" + hoffset);

        sb.append("]");

        return sb.toString();
    }

}
