package com.google.gson.jpush;

/**
 * Stand-in for the Gson that JPush ships repackaged: hands on to the served com.google.gson.Gson.
 */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
