package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/** In-memory state of the stand-in: the seed data and what the app posted, plus the object store. */
public class Store {

    /** Where seed.json is looked for when it is not on the class path (relative to the working directory). */
    static final String SEED_FILE = "stubs/server/com/vallalor/stub/server/seed.json";

    private final JsonObject data;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, TreeMap<String, StoredObject>> buckets = new HashMap<>();

    public Store(JsonObject data) {
        this.data = data;
    }

    /** Reads the seed: system property stub.seed (a file), else seed.json beside this class, else SEED_FILE. */
    public static Store load() {
        try {
            String file = System.getProperty("stub.seed");
            InputStream in = file != null ? Files.newInputStream(Paths.get(file)) : Store.class.getResourceAsStream("seed.json");
            if (in == null) {
                Path p = Paths.get(SEED_FILE);
                if (!Files.exists(p)) throw new IOException("seed.json not found: " + p.toAbsolutePath());
                in = Files.newInputStream(p);
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Store(JsonParser.parseReader(r).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A top-level list of the seed ("users", "customers"…), created empty when absent. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** A top-level object of the seed ("enterprise"…), created empty when absent. */
    public synchronized JsonObject object(String name) {
        if (!data.has(name) || !data.get(name).isJsonObject()) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    /** The first item of a list whose field has the given value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** Adds an item to a list, giving it a fresh "id" when it has none. */
    public synchronized JsonObject add(String list, JsonObject item) {
        if (!item.has("id")) item.addProperty("id", nextId());
        list(list).add(item);
        return item;
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The user with this phone number (mdn), or null. */
    public JsonObject user(String mdn) {
        return find("users", "mdn", mdn);
    }

    // ---- object store ----

    public static class StoredObject {
        public final byte[] data;
        public final String type;
        public final long modified;
        public final String etag;

        StoredObject(byte[] data, String type) {
            this.data = data;
            this.type = type;
            this.modified = System.currentTimeMillis();
            this.etag = md5(data);
        }
    }

    public synchronized StoredObject put(String bucket, String key, byte[] bytes, String type) {
        StoredObject o = new StoredObject(bytes, type);
        buckets.computeIfAbsent(bucket, b -> new TreeMap<>()).put(key, o);
        return o;
    }

    public synchronized StoredObject get(String bucket, String key) {
        TreeMap<String, StoredObject> b = buckets.get(bucket);
        return b == null ? null : b.get(key);
    }

    public synchronized boolean delete(String bucket, String key) {
        TreeMap<String, StoredObject> b = buckets.get(bucket);
        return b != null && b.remove(key) != null;
    }

    /** The objects of a bucket whose key starts with the prefix, in key order. */
    public synchronized SortedMap<String, StoredObject> objects(String bucket, String prefix) {
        TreeMap<String, StoredObject> b = buckets.get(bucket);
        TreeMap<String, StoredObject> out = new TreeMap<>();
        if (b != null) {
            String p = prefix == null ? "" : prefix;
            for (Map.Entry<String, StoredObject> e : b.tailMap(p).entrySet()) {
                if (!e.getKey().startsWith(p)) break;
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
