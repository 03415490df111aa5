// Stand-in for the Pili player's AVOptions (PLDroidPlayer), written for this app from its callers (not the SDK's code).
// Named integer options; the stand-in player reads "start-on-prepared".
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = integers.get(key);
        return value == null ? defaultValue : value;
    }
}
