// Part of the stand-in for the store's server (the real one can't be had here): the data it
// keeps, loaded from the seed files on the class path (seed/sites.json, seed/<table>.json).
package com.dorvevia.bizweb.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoreData {
    /** App versions for MobileDevice/CheckAppVersion; tests may change them (reset() restores the seed's). */
    public volatile String minimumVersion;
    public volatile String latestVersion;

    private final List<Site> sites = new ArrayList<>();
    private final Map<String, JsonObject> seeds = new HashMap<>();
    private final Map<String, FileEntry> files = new HashMap<>();
    private long lastId = 1000000;

    static final class FileEntry {
        final byte[] bytes;
        final String contentType;

        FileEntry(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    public static final class Site {
        public long siteId;
        public long userId;
        public String domain;
        public String userName;
        public String password;
        public String token;
        public String checksum;
        /** MobileDevice registrations of this site (the Registration param's keys, without the credentials). */
        public List<JsonObject> devices = new ArrayList<>();

        private final StoreData owner;
        private final Map<String, JsonArray> tables = new HashMap<>();

        Site(StoreData owner) {
            this.owner = owner;
        }

        /**
         * Rows of this site: loaded once from seed/<name>.json ({"<siteId>": [rows...]}), an empty
         * array when the file or the site's key is missing; mutable, kept until reset().
         */
        public JsonArray table(String name) {
            synchronized (owner) {
                JsonArray rows = tables.get(name);
                if (rows == null) {
                    JsonObject seed = owner.seed(name);
                    JsonElement mine = seed == null ? null : seed.get(String.valueOf(siteId));
                    rows = mine != null && mine.isJsonArray() ? mine.getAsJsonArray() : new JsonArray();
                    tables.put(name, rows);
                }
                return rows;
            }
        }
    }

    /** Reads seed/sites.json: {"appVersion": {"minimum", "latest"}, "sites": [{siteId, userId, domain, userName, password, token, checksum}]}. */
    static StoreData load() {
        StoreData data = new StoreData();
        JsonObject root = readSeed("sites");
        if (root == null) {
            throw new IllegalStateException("seed/sites.json is not on the class path");
        }
        JsonObject versions = root.getAsJsonObject("appVersion");
        data.minimumVersion = versions.get("minimum").getAsString();
        data.latestVersion = versions.get("latest").getAsString();
        for (JsonElement e : root.getAsJsonArray("sites")) {
            JsonObject o = e.getAsJsonObject();
            Site site = new Site(data);
            site.siteId = o.get("siteId").getAsLong();
            site.userId = o.get("userId").getAsLong();
            site.domain = o.get("domain").getAsString();
            site.userName = o.get("userName").getAsString();
            site.password = o.get("password").getAsString();
            site.token = o.get("token").getAsString();
            site.checksum = o.get("checksum").getAsString();
            data.sites.add(site);
        }
        return data;
    }

    public List<Site> sites() {
        return sites;
    }

    /** The site with this id, or null. */
    public Site siteById(long siteId) {
        for (Site site : sites) {
            if (site.siteId == siteId) {
                return site;
            }
        }
        return null;
    }

    /** A fresh id for an inserted row, unique across the store and above every "…Id" number of the loaded seed rows. */
    public synchronized long nextId() {
        return ++lastId;
    }

    /** Served at GET /files/<name> until reset(). */
    public synchronized void putFile(String name, byte[] bytes, String contentType) {
        files.put(name, new FileEntry(bytes, contentType));
    }

    synchronized FileEntry file(String name) {
        return files.get(name);
    }

    private synchronized JsonObject seed(String name) {
        if (!seeds.containsKey(name)) {
            JsonObject seed = readSeed(name);
            seeds.put(name, seed);
            if (seed != null) {
                for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                    if (entry.getValue().isJsonArray()) {
                        for (JsonElement row : entry.getValue().getAsJsonArray()) {
                            raiseLastId(row);
                        }
                    }
                }
            }
        }
        return seeds.get(name);
    }

    private void raiseLastId(JsonElement row) {
        if (!row.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> field : row.getAsJsonObject().entrySet()) {
            JsonElement v = field.getValue();
            if ((field.getKey().endsWith("Id") || field.getKey().endsWith("ID")) && v.isJsonPrimitive()
                    && v.getAsJsonPrimitive().isNumber()) {
                lastId = Math.max(lastId, v.getAsLong());
            }
        }
    }

    /** Parses seed/<name>.json from the class path; null when there is no such file. */
    static JsonObject readSeed(String name) {
        InputStream in = StoreData.class.getClassLoader().getResourceAsStream("seed/" + name + ".json");
        if (in == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed/" + name + ".json: " + e.getMessage(), e);
        }
    }
}
