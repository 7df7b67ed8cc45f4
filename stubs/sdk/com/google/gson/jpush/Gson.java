// Stand-in for the Gson copy bundled in the JPush SDK, handing on to real Gson.
package com.google.gson.jpush;

public final class Gson {
    private final com.google.gson.Gson gson;

    Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
