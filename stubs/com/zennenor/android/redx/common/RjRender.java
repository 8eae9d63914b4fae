// Stand-in for the maker's device SDK (com.zennenor.android.redx): the video renderer's overlay flags, kept per camera.
package com.zennenor.android.redx.common;

import java.util.HashSet;
import java.util.Set;

public final class RjRender {
    private static final RjRender INSTANCE = new RjRender();
    private final Set<Long> heatMap = new HashSet<>();
    private final Set<Long> peopleCount = new HashSet<>();

    public static RjRender getInstance() { return INSTANCE; }

    private static long key(int channel, int camera) { return ((long) channel << 32) | (camera & 0xffffffffL); }

    public synchronized void setDisplayHeatMap(int channel, int camera, boolean show) {
        if (show) heatMap.add(key(channel, camera)); else heatMap.remove(key(channel, camera));
    }

    public synchronized void setDisplayPeopleCount(int channel, int camera, boolean show) {
        if (show) peopleCount.add(key(channel, camera)); else peopleCount.remove(key(channel, camera));
    }

    public synchronized boolean isDisplayHeatMap(int channel, int camera) { return heatMap.contains(key(channel, camera)); }

    public synchronized boolean isDisplayPeopleCount(int channel, int camera) { return peopleCount.contains(key(channel, camera)); }
}
