// Stand-in for the maker's device SDK (com.zennenor.android.redx): the live-watch control, answering from the simulated
// devices (SimDevices). Callbacks go to the listener set at the time they are delivered, on the main looper.
package com.zennenor.android.redx.control;

import com.google.protobuf.ByteString;
import com.zennenor.android.redx.common.SimDevices;
import com.zennenor.android.redx.rp.RpStruct;
import com.zennenor.android.redx.rp.RpType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RjControlWatch {
    public interface RjControlWatchListener {
        void onConnected(int id, RpStruct.DeviceInformation info);
        void onDisconnected(int id, RpType.DisconnectReason reason);
        void onSyraRaStatus(int id, RpType.SyraRaStatus status);
        void onSyraRaCommandResponse(int id, RpType.SyraRaCommand command, RpType.SyraRaResult result);
        void onAudioDataLoaded(int id, int channel, ByteString data);
        void onAudioConnected(int id);
        void onAudioDisconnected(int id, RpType.DisconnectReason reason);
        void onCameraStateChanged(int id, int channel, RpType.CameraState state);
        void onFrameLoaded(int id, RpStruct.Frame frame);
        void onNetworkUsage(RpStruct.NetworkUsage usage);
        void onPeopleCountLiveInfoLoaded(int id, RpStruct.PeopleCountLiveInfo info);
        void onReceivePTZPresetList(int id, List<RpStruct.PtzPreset> presets);
        void onReceiveProfileData(RpStruct.ProfileInfo profile);
        void onReceiveTemperatureSensorInfo(int id, List<RpStruct.TemperatureSensorInfo> sensors);
        void onReceivingAudioClosed(int id, int channel);
        void onReceivingAudioFormatChanged(int id, int channel, RpStruct.AudioFormat format);
        void onReceivingAudioOpened(int id, int channel, RpStruct.AudioFormat format);
        void onSendingAudioClosed(int id, int channel);
        void onSendingAudioOpened(int id, int channel, boolean opened, RpStruct.AudioFormat format);
        void onStatusLoaded(int channel);
    }

    private static final class Session {
        final SimDevices.Device device;
        boolean connected, subscribed;
        final Set<Integer> sending = new HashSet<>();
        Session(SimDevices.Device device) { this.device = device; }
    }

    /** The format the simulated devices take audio in. */
    public static final RpStruct.AudioFormat AUDIO_FORMAT = RpStruct.AudioFormat.newBuilder()
            .setSampleRate(8000).setChannelCount(1).setBitsPerSample(16).build();

    private static final RjControlWatch INSTANCE = new RjControlWatch();
    private volatile RjControlWatchListener listener;
    private final Map<Integer, Session> sessions = new LinkedHashMap<>();
    private final Set<Integer> audioLinks = new HashSet<>();
    private int nextId = 1;
    private Session loaded;
    private int generation;

    /** Drops the sessions of devices that were re-read since. */
    private synchronized void prune() {
        int g = SimDevices.generation();
        if (g == generation) return;
        generation = g;
        sessions.clear();
        audioLinks.clear();
        loaded = null;
    }

    public static RjControlWatch getInstance() { return INSTANCE; }

    public void setListener(RjControlWatchListener listener) { this.listener = listener; }

    private interface Call { void run(RjControlWatchListener l); }

    private void post(Call call) {
        SimDevices.post(() -> {
            RjControlWatchListener l = listener;
            if (l != null) call.run(l);
        });
    }

    /**
     * Starts a session and returns its id. onConnected follows for a listed device with the right credentials (then the
     * cameras' states, status loads and live people counts), otherwise onDisconnected with the failure reason.
     */
    public synchronized int connectDevice(RpStruct.DeviceConnectInfo info) {
        prune();
        int id = nextId++;
        SimDevices.Device d = SimDevices.find(info.getAddress());
        RpType.DisconnectReason fail = d == null ? RpType.DisconnectReason.DISCONNECT_REASON_CONNECTION_FAILED
                : d.checkLogin(info.getUserId(), info.getUserPw(), info.getIsPasswordEncrypted());
        if (fail != null) {
            post(l -> l.onDisconnected(id, fail));
            return id;
        }
        Session s = new Session(d);
        sessions.put(id, s);
        SimDevices.post(() -> deliverConnected(id, s));
        return id;
    }

    private void deliverConnected(int id, Session s) {
        synchronized (this) {
            if (sessions.get(id) != s) return;
            s.connected = true;
            loaded = s;
        }
        RjControlWatchListener l = listener;
        if (l == null) return;
        SimDevices.Device d = s.device;
        l.onConnected(id, d.information());
        for (int c = 0; c < d.cameras.size(); c++) l.onCameraStateChanged(id, c, d.cameraState(c));
        for (int c = 0; c < d.cameras.size(); c++) l.onStatusLoaded(c);
        for (int c = 0; c < d.cameras.size() && c < d.peopleCount.size(); c++) {
            int[] row = d.peopleCount.get(c);
            if (row == null) continue;
            l.onPeopleCountLiveInfoLoaded(id, RpStruct.PeopleCountLiveInfo.newBuilder().setChannel(c).setCamera(0)
                    .setInPeopleCount(row[0]).setOutPeopleCount(row[1]).setOccupiedPeopleCount(row[2])
                    .setEnableOccupancy(true).build());
        }
    }

    /** Ends the session; onDisconnected(LOGOUT) follows. */
    public synchronized void disconnect(int id) {
        prune();
        Session s = sessions.remove(id);
        if (s == null) return;
        if (loaded == s) loaded = null;
        post(l -> l.onDisconnected(id, RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT));
    }

    /** Ends every session. */
    public synchronized void disconnect() {
        prune();
        for (Integer id : new ArrayList<>(sessions.keySet())) disconnect(id);
    }

    private synchronized Session connected(int id) {
        prune();
        Session s = sessions.get(id);
        return s != null && s.connected ? s : null;
    }

    /**
     * QUERY_STATUS answers the status; START (refused with FAIL_DOOR_OPEN while the door is open), FORCED_START and STOP
     * change it and answer the result; SUBSCRIBE / UNSUBSCRIBE switch status-change reports on and off.
     */
    public void sendSyraRaCommand(int id, RpType.SyraRaCommand command) {
        Session s = connected(id);
        if (s == null || command == null) return;
        SimDevices.Device d = s.device;
        switch (command) {
            case SELF_GUARD_COMMAND_QUERY_STATUS: {
                RpType.SyraRaStatus status = d.selfGuard;
                post(l -> l.onSyraRaStatus(id, status));
                break;
            }
            case SELF_GUARD_COMMAND_START:
                if (d.doorOpen) {
                    post(l -> l.onSyraRaCommandResponse(id, command, RpType.SyraRaResult.SELF_GUARD_RESULT_FAIL_DOOR_OPEN));
                    break;
                }
                // fall through
            case SELF_GUARD_COMMAND_FORCED_START:
                changeStatus(id, d, command, RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_ON);
                break;
            case SELF_GUARD_COMMAND_STOP:
                changeStatus(id, d, command, RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_OFF);
                break;
            case SELF_GUARD_COMMAND_SUBSCRIBE:
                synchronized (this) { s.subscribed = true; }
                break;
            case SELF_GUARD_COMMAND_UNSUBSCRIBE:
                synchronized (this) { s.subscribed = false; }
                break;
            default:
                break;
        }
    }

    private void changeStatus(int id, SimDevices.Device d, RpType.SyraRaCommand command, RpType.SyraRaStatus status) {
        boolean changed = d.selfGuard != status;
        d.selfGuard = status;
        post(l -> l.onSyraRaCommandResponse(id, command, RpType.SyraRaResult.SELF_GUARD_RESULT_SUCCESS));
        if (!changed) return;
        List<Integer> subscribers = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Integer, Session> e : sessions.entrySet()) {
                if (e.getValue().subscribed && e.getValue().device == d) subscribers.add(e.getKey());
            }
        }
        for (int sub : subscribers) post(l -> l.onSyraRaStatus(sub, status));
    }

    /** Turns the device's siren off (counted in SimDevices.Device.sirenOffCount); no answer. */
    public void sendSirenOff(int id) {
        Session s = connected(id);
        if (s != null) s.device.sirenOffCount++;
    }

    /** Asks the connected devices for their remote status; the simulated devices have nothing more to report. */
    public void requestRemoteStatus() {
    }

    /** Opens the audio link of a connected session: onAudioConnected, else onAudioDisconnected. */
    public void connectAudio(int id, int channel) {
        Session s = connected(id);
        if (s == null) {
            post(l -> l.onAudioDisconnected(id, RpType.DisconnectReason.DISCONNECT_REASON_CONNECTION_FAILED));
            return;
        }
        synchronized (this) { audioLinks.add(id); }
        post(l -> l.onAudioConnected(id));
    }

    /** Closes the audio link (also after the session ended); onAudioDisconnected(LOGOUT) if it was open. */
    public synchronized void disconnectAudio(int id, int audioId, boolean force) {
        prune();
        Session s = sessions.get(id);
        if (s != null) s.sending.clear();
        if (!audioLinks.remove(id)) return;
        post(l -> l.onAudioDisconnected(id, RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT));
    }

    /** Asks to send audio on a channel; true when the session's audio link is open (onSendingAudioOpened follows). */
    public synchronized boolean requestSendingAudioOpen(int id, int channel, boolean force) {
        prune();
        Session s = sessions.get(id);
        if (s == null || !s.connected || !audioLinks.contains(id)) return false;
        s.sending.add(channel);
        post(l -> l.onSendingAudioOpened(id, channel, true, AUDIO_FORMAT));
        return true;
    }

    /** Stops sending audio on a channel; true when it was sending (onSendingAudioClosed follows). */
    public synchronized boolean requestSendingAudioClose(int id, int channel, boolean force) {
        prune();
        Session s = sessions.get(id);
        if (s == null || !s.sending.remove(channel)) return false;
        post(l -> l.onSendingAudioClosed(id, channel));
        return true;
    }

    /** Sends audio to the device (counted in SimDevices.Device.audioBytesReceived) while sending is open. */
    public synchronized void sendAudioData(int id, int channel, byte[] data) {
        prune();
        Session s = sessions.get(id);
        if (s != null && s.sending.contains(channel) && data != null) s.device.audioBytesReceived += data.length;
    }

    /** Whether the last connected device's camera information for this channel has been delivered. */
    public synchronized boolean isNetworkCameraInfoLoaded(int channel) {
        prune();
        return loaded != null && channel >= 0 && channel < loaded.device.cameras.size();
    }
}
