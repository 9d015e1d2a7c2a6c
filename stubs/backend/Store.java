package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app server's data: named collections of JSON records, held in memory and seeded
 * from every *.json file of stubs/backend/data (each file an object of collection name to records).
 * A record put without an "id" gets the next free number of its collection; a user without an
 * "avatar" gets the placeholder picture (data/login.json).
 */
public class Store {

    private final Map<String, List<JSONObject>> collections = new HashMap<>();

    private final Map<String, Long> nextIds = new HashMap<>();

    void seed(File dataDir) throws Exception {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (String name : data.keySet()) {
                JSONArray records = data.getJSONArray(name);
                for (int i = 0; i < records.size(); i++) {
                    put(name, records.getJSONObject(i));
                }
            }
        }
    }

    public synchronized JSONObject put(String collection, JSONObject record) {
        long next = nextIds.getOrDefault(collection, 1L);
        Object id = record.get("id");
        if (id == null) {
            record.put("id", next);
            next++;
        } else if (id instanceof Number) {
            next = Math.max(next, ((Number) id).longValue() + 1);
        }
        nextIds.put(collection, next);
        if (collection.equals("users") && record.getString("avatar") == null) {
            record.put("avatar", "/images/avatar.png");
        }
        collections.computeIfAbsent(collection, k -> new ArrayList<>()).add(record);
        return record;
    }

    /**
     * A copy of the list; the records themselves are the stored ones.
     */
    public synchronized List<JSONObject> all(String collection) {
        return new ArrayList<>(collections.getOrDefault(collection, new ArrayList<>()));
    }

    public synchronized List<JSONObject> find(String collection, Predicate<JSONObject> filter) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject record : collections.getOrDefault(collection, new ArrayList<>())) {
            if (filter.test(record)) {
                result.add(record);
            }
        }
        return result;
    }

    public JSONObject first(String collection, Predicate<JSONObject> filter) {
        List<JSONObject> found = find(collection, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized int remove(String collection, Predicate<JSONObject> filter) {
        List<JSONObject> records = collections.get(collection);
        if (records == null) {
            return 0;
        }
        int before = records.size();
        records.removeIf(filter);
        return before - records.size();
    }
}
