// Stand-in for the maker's device SDK (com.zennenor.android.redx): the admin service of a device (iNEX push
// notification on/off), answered from the simulated devices (SimDevices) on the main looper.
package com.zennenor.android.redx.service;

import com.zennenor.android.redx.common.SimDevices;
import com.zennenor.android.redx.rp.RpStruct;
import com.zennenor.android.redx.rp.RpType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class RjServiceAdmin {
    public interface RjServiceAdminListener {
        void onConnected(int connectId, boolean isRedirectedSession);
        void onDisconnected(RpType.DisconnectReason reason);
        void onFullyConnected(ArrayList<RpType.ServiceUserAuthority> authorities, ArrayList<RpStruct.RootDevice> devices,
                              ArrayList<RpStruct.RootLayout> layouts);
        void onResponseUri(int resultCode, int id, String uri);
        void onResponseServiceNetworkInfo(String redirectInfoText, List<RpStruct.RedirectionNetworkInfo> redirectInfo,
                                          List<RpStruct.FailoverNetworkInfo> failoverInfo);
        void onResponseQueryPushNotification(boolean enable);
    }

    private static final RjServiceAdmin INSTANCE = new RjServiceAdmin();
    private volatile RjServiceAdminListener listener;
    private int nextId = 1;
    private volatile int connectId = -1;
    private SimDevices.Device device;
    private int generation;

    /** Drops a session whose device was re-read since. */
    private synchronized void prune() {
        int g = SimDevices.generation();
        if (g == generation) return;
        generation = g;
        connectId = -1;
        device = null;
    }

    public static RjServiceAdmin getInstance() { return INSTANCE; }

    public void setListener(RjServiceAdminListener listener) { this.listener = listener; }

    private interface Call { void run(RjServiceAdminListener l); }

    private void post(Call call) {
        SimDevices.post(() -> {
            RjServiceAdminListener l = listener;
            if (l != null) call.run(l);
        });
    }

    /**
     * Connects to the admin service of a device (ending an earlier session) and returns the id: onConnected and
     * onFullyConnected for a listed device with the right credentials, else onDisconnected with the reason.
     */
    public synchronized int connect(RpStruct.DeviceConnectInfo info) {
        prune();
        int id = nextId++;
        SimDevices.Device d = SimDevices.find(info.getAddress());
        RpType.DisconnectReason fail = d == null ? RpType.DisconnectReason.DISCONNECT_REASON_CONNECTION_FAILED
                : d.checkLogin(info.getUserId(), info.getUserPw(), info.getIsPasswordEncrypted());
        if (fail != null) {
            post(l -> l.onDisconnected(fail));
            return id;
        }
        connectId = id;
        device = d;
        post(l -> {
            if (connectId != id) return;
            l.onConnected(id, false);
            l.onFullyConnected(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        });
        return id;
    }

    /** The admin service's GUID of the connected device ("" when not connected). */
    public synchronized String getAdminServiceGuid() {
        prune();
        SimDevices.Device d = device;
        return d == null ? "" : UUID.nameUUIDFromBytes((d.address + "/" + d.name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** Asks whether push notification is enabled: onResponseQueryPushNotification. */
    public synchronized void sendRequestQueryPushNotification() {
        prune();
        SimDevices.Device d = device;
        if (d == null) return;
        boolean enabled = d.pushEnabled;
        post(l -> l.onResponseQueryPushNotification(enabled));
    }

    /** Switches push notification on or off: onResponseQueryPushNotification with the new state. */
    public synchronized void sendPushNotificationEnable(boolean enable) {
        prune();
        SimDevices.Device d = device;
        if (d == null) return;
        d.pushEnabled = enable;
        post(l -> l.onResponseQueryPushNotification(enable));
    }

    /** Ends the session; onDisconnected(LOGOUT) follows. */
    public synchronized void disconnect(int id) {
        prune();
        if (id != connectId || device == null) return;
        connectId = -1;
        device = null;
        post(l -> l.onDisconnected(RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT));
    }
}
