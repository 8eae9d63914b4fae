// Stand-in for the maker's device SDK (com.zennenor.android.redx): the recorded-video search (playback) control, one
// session at a time, answering from the simulated devices' recordings (SimDevices). Callbacks come on the main looper.
package com.zennenor.android.redx.control;

import com.zennenor.android.redx.common.SimDevices;
import com.zennenor.android.redx.rp.RpStruct;
import com.zennenor.android.redx.rp.RpType;

import java.util.ArrayList;
import java.util.List;

public final class RjControlSearch {
    public interface RjControlSearchListener {
        void onConnected(int id, RpStruct.DeviceInformation info);
        void onDisconnected(int id, RpType.DisconnectReason reason);
    }

    /** Receives the hours (0-23) recorded on the date asked with requestTimeList. */
    public interface HourDateUpdateListener {
        void onHourDateUpdated(ArrayList<Integer> hours);
    }

    private static final RjControlSearch INSTANCE = new RjControlSearch();
    private volatile RjControlSearchListener listener;
    private volatile HourDateUpdateListener hourListener;
    private int nextId = 1;
    private int sessionId = -1;
    private SimDevices.Device device;
    private boolean connected;
    private RpStruct.DateTime position = RpStruct.DateTime.getDefaultInstance();
    private int generation;

    /** Drops a session whose device was re-read since. */
    private synchronized void prune() {
        int g = SimDevices.generation();
        if (g == generation) return;
        generation = g;
        sessionId = -1;
        device = null;
        connected = false;
        position = RpStruct.DateTime.getDefaultInstance();
    }

    public static RjControlSearch getInstance() { return INSTANCE; }

    public void setListener(RjControlSearchListener listener) { this.listener = listener; }

    public void setHourDateUpdateListener(HourDateUpdateListener listener) { this.hourListener = listener; }

    /**
     * Opens the search session (ending an earlier one) and returns its id: onConnected for a listed device with the right
     * credentials that supports search, else onDisconnected with the reason.
     */
    public synchronized int connectDevice(RpStruct.DeviceConnectInfo info) {
        prune();
        disconnect();
        int id = nextId++;
        SimDevices.Device d = SimDevices.find(info.getAddress());
        RpType.DisconnectReason fail = d == null ? RpType.DisconnectReason.DISCONNECT_REASON_CONNECTION_FAILED
                : d.checkLogin(info.getUserId(), info.getUserPw(), info.getIsPasswordEncrypted());
        if (fail == null && !d.supportSearch) fail = RpType.DisconnectReason.DISCONNECT_REASON_NOT_SUPPORTED;
        if (fail != null) {
            RpType.DisconnectReason reason = fail;
            SimDevices.post(() -> {
                RjControlSearchListener l = listener;
                if (l != null) l.onDisconnected(id, reason);
            });
            return id;
        }
        sessionId = id;
        device = d;
        position = RpStruct.DateTime.getDefaultInstance();
        SimDevices.post(() -> {
            synchronized (this) {
                if (sessionId != id) return;
                connected = true;
            }
            RjControlSearchListener l = listener;
            if (l != null) l.onConnected(id, d.information());
        });
        return id;
    }

    /** Ends the session; onDisconnected(LOGOUT) follows. */
    public synchronized void disconnect() {
        if (sessionId < 0) return;
        int id = sessionId;
        sessionId = -1;
        device = null;
        connected = false;
        SimDevices.post(() -> {
            RjControlSearchListener l = listener;
            if (l != null) l.onDisconnected(id, RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT);
        });
    }

    /** The dates recorded on any camera of the connected device, oldest first (empty when not connected). */
    public synchronized ArrayList<RpStruct.Date> getDateListForAllCameras() {
        prune();
        return connected ? SimDevices.dates(device) : new ArrayList<>();
    }

    /** Asks for the hours recorded on a date; the hour-date listener gets them on the main looper. */
    public void requestTimeList(RpStruct.Date date) {
        ArrayList<Integer> hours = new ArrayList<>();
        synchronized (this) {
            prune();
            if (connected && date != null) {
                List<Integer> h = device.recordings.get(SimDevices.key(date));
                if (h != null) hours.addAll(h);
            }
        }
        SimDevices.post(() -> {
            HourDateUpdateListener l = hourListener;
            if (l != null) l.onHourDateUpdated(hours);
        });
    }

    /** Moves playback to the given time; false when no session is connected. */
    public synchronized boolean requestMoveToEx(RpStruct.DateTime dateTime, boolean play, boolean keyFrameOnly) {
        prune();
        if (!connected || dateTime == null) return false;
        position = dateTime;
        return true;
    }

    /** The playback time last moved to (all zero before any move). */
    public synchronized RpStruct.DateTime getCurrentDateTime() {
        prune();
        return position;
    }
}
