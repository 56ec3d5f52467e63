/*
 * Holds a ping outcome code and the raw output. For CODE_SUCCESS it also pulls the sent and
 * received packet counts out of that text. Each count is found with a regex; the whole match is
 * split on spaces and its first token is parsed. If a pattern is absent, or the code is
 * CODE_FAILED, the count stays 0.
 */
package com.vallalor.protocol.test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTestTaskResult {
    public static final int CODE_FAILED = 0;
    public static final int CODE_SUCCESS = 1;
    int code;
    String message;
    int totle;
    int receive;
    public PingTestTaskResult(int code, String message) {
        this.code = code;
        this.message = message;
        if (code == CODE_SUCCESS){
            Pattern p_transimitted = Pattern.compile("(\\d*) packets transmitted");
            Matcher m_transimitted = p_transimitted.matcher(message);
            if (m_transimitted.find()){
                // group(0) is the full match, so "4 packets transmitted, 3 received" yields "4
                // packets transmitted", which splits to "4" and sets totle to 4; the received
                // match below gives 3.
                String value = m_transimitted.group(0);
                String[] spliteValue = value.split(" ");
                totle = Integer.valueOf(spliteValue[0]);
            }
            Pattern p_received = Pattern.compile("(\\d*) received");
            Matcher m_received = p_received.matcher(message);
            if (m_received.find()){
                String value = m_received.group(0);
                String[] spliteValue = value.split(" ");
                receive = Integer.valueOf(spliteValue[0]);
            }


        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotle() {
        return totle;
    }

    public int getReceive() {
        return receive;
    }
}
