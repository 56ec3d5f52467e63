/*
 * Parses a location upload reply in one pass, moving an index through the bytes. The fields are
 * read in order: response type, response code, serial number, length-prefixed imsi, a count of
 * policy items, the items themselves, then a length-prefixed remark. Each PolicyItem reads from
 * the current index and reports where it stopped through getIndex, which is how the next field is
 * found.
 */
package com.vallalor.android.mts.client.biz.protocal.location;

import com.vallalor.android.mts.client.biz.background.locationservice.PolicyItem;
import com.vallalor.android.mts.client.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the response class for location upload request packet.
 *
 * @see LocationUploadRequest
 */
public class LocationUploadResponse {

    /**
     * The sender classes compare these against responseCode to choose a listener callback.
     */
    public static final byte CODE_NOPOLICY = 0x00;
    public static final byte CODE_SUCCESS = 0x01;
    public static final byte CODE_ILLEGAL = 0x65;
    public static final byte CODE_PLATFORMERROR = 0x66;
    public static final byte CODE_FORMATEXCEPTION = 0x67;

    byte responseType;
    byte responseCode;
    long serialNum;
    String imsi;
    List<PolicyItem> policies;

    String remark;

    /**
     * The array must hold every field it announces. An empty array already throws
     * ArrayIndexOutOfBoundsException at data[0], and the sender classes report any such exception
     * as a format error. For example, a 15-byte imsi with no policies and an empty remark takes
     * 1+1+8+4+15+4+4 = 37 bytes.
     */
    public LocationUploadResponse(byte[] data) {

        int index = 0;

        responseType = data[index];
        index += 1;

        responseCode = data[index];
        index += 1;

        serialNum = ByteUtil.bytes2Long(data, index, index + 8);
        index += 8;

        int imsiLength = ByteUtil.bytes2Int(data, index, index + 4);
        index += 4;

        imsi = ByteUtil.bytes2String(data, index, imsiLength, "utf-8");
        index += imsiLength;

        int policyNum = ByteUtil.bytes2Int(data, index, index + 4);
        index += 4;

        policies = new ArrayList<PolicyItem>();
        for (int i = 0; i < policyNum; i++) {
            PolicyItem policy = new PolicyItem(data, index);
            policies.add(policy);
            index = policy.getIndex();
        }

        int remarkLength = ByteUtil.bytes2Int(data, index, index + 4);
        index += 4;

        remark = ByteUtil.bytes2String(data, index, remarkLength, "utf-8");
        index += remarkLength;
    }

    public List<PolicyItem> getPolicies() {
        return policies;
    }

    public byte getResponseType() {
        return responseType;
    }

    public byte getResponseCode() {
        return responseCode;
    }

    public String getRemark() {
        return remark;
    }

    public long getSerialNum() {
        return serialNum;
    }

    public String getImsi() {
        return imsi;
    }

    @Override
    public String toString() {
        return "LocationUploadResponse [responseType=" + responseType + ", responseCode=" + responseCode + ", serialNum="
                + serialNum + ", imsi=" + imsi + ", policies=" + policies.toString() + "]";
    }

}
