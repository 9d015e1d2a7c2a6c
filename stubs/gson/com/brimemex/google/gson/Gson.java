// Stand-in for the relocated copy of Gson that the app imports as com.brimemex.google.gson (outside code,
// not served under that package): it hands on to the served com.google.gson.Gson.
package com.brimemex.google.gson;

public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
