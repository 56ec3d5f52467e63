/*
 * Serializable holder for one audio upload: a file name, its raw bytes and a text content field.
 * The multipart body builder reads all three back through the getters.
 */
package com.elvetia.lib.audio;

import java.io.Serializable;

public class AudioPayload implements Serializable {
    public String content;

    public byte[] data;
    public String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte[] getData() {
        return data;
    }
}
