// Stand-in for the maker's device SDK (com.zennenor.android.redx): the simulated devices every Rj* class answers from.
// They are read from the JSON file named by the system property "redx.devices" (default stubs/devices.json), re-read
// when the property or the file changes; the state the calls change (self-guard, push enabled, ...) is kept in memory.
package com.zennenor.android.redx.common;

import android.os.Handler;
import android.os.Looper;

import com.zennenor.android.redx.rp.RpStruct;
import com.zennenor.android.redx.rp.RpType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SimDevices {
    private SimDevices() {}

    /** One simulated device: the file's values plus the state the calls change (public so tests can read it). */
    public static final class Device {
        public String name, address, userId, password;
        public int port;
        public RpType.DeviceType deviceType;
        public final List<String> cameras = new ArrayList<>();
        public final List<RpType.CameraState> cameraStates = new ArrayList<>();
        public final List<int[]> peopleCount = new ArrayList<>();
        /** "yyyy-MM-dd" -> recorded hours, sorted by date. */
        public final TreeMap<String, List<Integer>> recordings = new TreeMap<>();
        public boolean doorOpen, supportSearch, supportEncryptPassword;
        public volatile RpType.SyraRaStatus selfGuard;
        public volatile boolean pushEnabled;
        public volatile int sirenOffCount;
        public volatile long audioBytesReceived;

        public RpStruct.DeviceInformation information() {
            return RpStruct.DeviceInformation.newBuilder()
                    .setName(name)
                    .setDeviceType(deviceType)
                    .setIsSupportEncryptPassword(supportEncryptPassword)
                    .setIsSupportSearch(supportSearch)
                    .setCameraCount(cameras.size())
                    .addAllCameraNames(cameras)
                    .build();
        }

        public RpType.CameraState cameraState(int index) {
            return index < cameraStates.size() ? cameraStates.get(index) : RpType.CameraState.CAMERA_STATE_ACTIVE;
        }

        /** Null when the credentials are right, else the failure reason. */
        public RpType.DisconnectReason checkLogin(String user, String pw, boolean encrypted) {
            if (user == null || pw == null || !user.equals(userId)) return RpType.DisconnectReason.DISCONNECT_REASON_AUTHENTICATION_FAILED;
            boolean ok = encrypted ? pw.equalsIgnoreCase(sha256Hex(password)) : pw.equals(password);
            return ok ? null : RpType.DisconnectReason.DISCONNECT_REASON_AUTHENTICATION_FAILED;
        }
    }

    private static String loadedPath;
    private static long loadedStamp;
    private static List<Device> devices = new ArrayList<>();
    private static int generation;

    /** The devices of the current file (re-read when the property or the file changed). */
    public static synchronized List<Device> all() {
        String path = System.getProperty("redx.devices", "stubs/devices.json");
        File file = new File(path);
        long stamp = file.lastModified() * 31 + file.length();
        if (!path.equals(loadedPath) || stamp != loadedStamp) {
            loadedPath = path;
            loadedStamp = stamp;
            devices = read(file);
            generation++;
        }
        return devices;
    }

    /** Changes whenever the devices are re-read: sessions of an older generation are gone with their devices. */
    public static synchronized int generation() {
        all();
        return generation;
    }

    /** The device listed under this address (case ignored), or null. */
    public static Device find(String address) {
        if (address == null) return null;
        for (Device d : all()) {
            if (d.address.equalsIgnoreCase(address.trim())) return d;
        }
        return null;
    }

    /** Runs r on the main looper after the current call returns, as the SDK's callbacks come. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static String sha256Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Device> read(File file) {
        List<Device> list = new ArrayList<>();
        if (!file.isFile()) return list;
        try {
            JSONArray arr = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .optJSONArray("devices");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Device d = new Device();
                d.name = o.optString("name", "");
                d.address = o.optString("address", "");
                d.port = o.optInt("port", 8016);
                d.userId = o.optString("userId", "admin");
                d.password = o.optString("password", "");
                d.deviceType = RpType.DeviceType.valueOf("DEVICE_TYPE_" + o.optString("deviceType", "NVR"));
                JSONArray cams = o.optJSONArray("cameras");
                for (int c = 0; cams != null && c < cams.length(); c++) d.cameras.add(cams.getString(c));
                JSONArray states = o.optJSONArray("cameraStates");
                for (int c = 0; states != null && c < states.length(); c++) {
                    d.cameraStates.add(RpType.CameraState.valueOf("CAMERA_STATE_" + states.getString(c)));
                }
                JSONArray counts = o.optJSONArray("peopleCount");
                for (int c = 0; counts != null && c < counts.length(); c++) {
                    JSONArray row = counts.optJSONArray(c);
                    d.peopleCount.add(row == null || row.length() < 3 ? null
                            : new int[] {row.getInt(0), row.getInt(1), row.getInt(2)});
                }
                JSONObject rec = o.optJSONObject("recordings");
                if (rec != null) {
                    for (Iterator<String> it = rec.keys(); it.hasNext(); ) {
                        String day = it.next();
                        JSONArray hours = rec.getJSONArray(day);
                        String[] p = day.trim().split("-");
                        String norm = String.format(java.util.Locale.ROOT, "%04d-%02d-%02d",
                                Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
                        List<Integer> h = new ArrayList<>();
                        for (int k = 0; k < hours.length(); k++) h.add(hours.getInt(k));
                        java.util.Collections.sort(h);
                        d.recordings.put(norm, h);
                    }
                }
                d.selfGuard = RpType.SyraRaStatus.valueOf("SELF_GUARD_STATUS_" + o.optString("selfGuard", "GUARD_OFF"));
                d.doorOpen = o.optBoolean("doorOpen", false);
                d.pushEnabled = o.optBoolean("pushEnabled", false);
                d.supportSearch = o.optBoolean("supportSearch", true);
                d.supportEncryptPassword = o.optBoolean("supportEncryptPassword", false);
                list.add(d);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad devices file " + file + ": " + e.getMessage(), e);
        }
        return list;
    }

    /** "yyyy-MM-dd" of a Date. */
    public static String key(RpStruct.Date date) {
        return String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", date.getYear(), date.getMonth(), date.getDay());
    }

    /** The recorded dates of a device, oldest first. */
    public static ArrayList<RpStruct.Date> dates(Device d) {
        ArrayList<RpStruct.Date> out = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> e : d.recordings.entrySet()) {
            String[] p = e.getKey().split("-");
            out.add(RpStruct.Date.newBuilder().setYear(Integer.parseInt(p[0]))
                    .setMonth(Integer.parseInt(p[1])).setDay(Integer.parseInt(p[2])).build());
        }
        return out;
    }
}
