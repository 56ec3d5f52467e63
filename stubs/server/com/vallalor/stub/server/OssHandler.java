package com.vallalor.stub.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Object storage: PUT/GET/DELETE /oss/&lt;bucket&gt;/&lt;key&gt;, GET /oss/&lt;bucket&gt;/?prefix= lists as XML.
 */
public class OssHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.add("PUT", "/oss/([^/]+)/(.+)", c -> {
            String type = c.header("Content-Type");
            Store.StoredObject o = store.put(c.group(1), c.group(2), c.body(), type == null ? "application/octet-stream" : type);
            c.exchange.getResponseHeaders().set("ETag", "\"" + o.etag + "\"");
            c.send(200, null, null);
        });
        router.add("GET", "/oss/([^/]+)/(.+)", c -> {
            Store.StoredObject o = store.get(c.group(1), c.group(2));
            if (o == null) {
                c.send(404, "application/xml", error("NoSuchKey", "The specified key does not exist."));
            } else {
                c.exchange.getResponseHeaders().set("ETag", "\"" + o.etag + "\"");
                c.send(200, o.type, o.data);
            }
        });
        router.add("DELETE", "/oss/([^/]+)/(.+)", c -> {
            store.delete(c.group(1), c.group(2));
            c.send(204, null, null);
        });
        router.add("GET", "/oss/([^/]+)/?", c -> list(c, store, c.group(1)));
    }

    private static void list(Router.Call c, Store store, String bucket) throws Exception {
        String prefix = c.param("prefix");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult>");
        sb.append("<Name>").append(xml(bucket)).append("</Name><Prefix>").append(xml(prefix == null ? "" : prefix)).append("</Prefix>");
        for (Map.Entry<String, Store.StoredObject> e : store.objects(bucket, prefix).entrySet()) {
            Store.StoredObject o = e.getValue();
            sb.append("<Contents><Key>").append(xml(e.getKey())).append("</Key>")
                    .append("<LastModified>").append(iso.format(new Date(o.modified))).append("</LastModified>")
                    .append("<ETag>\"").append(o.etag).append("\"</ETag><Type>Normal</Type>")
                    .append("<Size>").append(o.data.length).append("</Size></Contents>");
        }
        sb.append("</ListBucketResult>");
        c.send(200, "application/xml", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] error(String code, String message) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
