// Stands in for the old Alibaba OSS Android SDK (1.x/2.0 API): talks HTTP to the server stand-in's object store.
package com.alibaba.sdk.android.oss.model;

public class ListObjectResult {

    /** One listed object. */
    public static class ObjectInfo {
        private String objectKey;
        private String etag;
        private String type;
        private Long size;
        private String lastModified;

        public String getObjectKey() {
            return objectKey;
        }

        public void setObjectKey(String objectKey) {
            this.objectKey = objectKey;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Long getSize() {
            return size;
        }

        public void setSize(Long size) {
            this.size = size;
        }

        public void setLastModified(String lastModified) {
            this.lastModified = lastModified;
        }
    }
}
