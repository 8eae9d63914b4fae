// Stand-in for the maker's device SDK (com.zennenor.android.redx): camera id helpers.
package com.zennenor.android.redx.util;

public final class CameraMapUtil {
    private CameraMapUtil() {}

    /** One id per (channel, camera) pair: channel in the high 16 bits, camera in the low 16 bits. */
    public static int getUniqueCameraId(int channel, int camera) {
        return (channel << 16) | (camera & 0xffff);
    }
}
