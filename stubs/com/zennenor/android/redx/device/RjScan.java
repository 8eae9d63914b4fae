// Stand-in for the maker's device SDK (com.zennenor.android.redx): scanning a device at an address and checking an
// account on it, answered from the simulated devices (SimDevices) on the main looper.
package com.zennenor.android.redx.device;

import com.zennenor.android.redx.common.SimDevices;
import com.zennenor.android.redx.rp.RpStruct;
import com.zennenor.android.redx.rp.RpType;

public final class RjScan {
    public interface RjScanListener {
        void onScanFinished(boolean success, RpType.DisconnectReason reason, RpStruct.DeviceInformation information);
        void onDeviceAuthenticated(boolean success, RpStruct.DeviceInfo deviceInfo, RpType.DisconnectReason reason);
    }

    private static final RjScan INSTANCE = new RjScan();
    private volatile RjScanListener listener;
    private SimDevices.Device scanned;
    private int generation;
    private RpType.AddressType addressType = RpType.AddressType.ADDRESS_TYPE_IPV4;
    private String fenAddress = "";
    private int fenPort;

    public static RjScan getInstance() { return INSTANCE; }

    public void setListener(RjScanListener listener) { this.listener = listener; }

    /** Looks for the device at the address: onScanFinished with its information, or a failure. */
    public synchronized void requestScan(RpType.AddressType addressType, String address, int watchPort,
                                         String fenAddress, int fenPort) {
        SimDevices.Device d = SimDevices.find(address);
        scanned = d;
        generation = SimDevices.generation();
        this.addressType = addressType;
        this.fenAddress = fenAddress == null ? "" : fenAddress;
        this.fenPort = fenPort;
        SimDevices.post(() -> {
            RjScanListener l = listener;
            if (l == null) return;
            if (d == null) {
                l.onScanFinished(false, RpType.DisconnectReason.DISCONNECT_REASON_CONNECTION_FAILED,
                        RpStruct.DeviceInformation.getDefaultInstance());
            } else {
                l.onScanFinished(true, RpType.DisconnectReason.DISCONNECT_REASON_NONE, d.information());
            }
        });
    }

    /** Checks an account on the scanned device: onDeviceAuthenticated with the device's info, or the failure reason. */
    public synchronized void requestAuthenticate(String userId, String password, boolean encrypted) {
        SimDevices.Device d = generation == SimDevices.generation() ? scanned : null;
        RpType.DisconnectReason fail = d == null ? RpType.DisconnectReason.DISCONNECT_REASON_CONNECTION_FAILED
                : d.checkLogin(userId, password, encrypted);
        RpStruct.DeviceInfo info = fail != null ? RpStruct.DeviceInfo.getDefaultInstance()
                : RpStruct.DeviceInfo.newBuilder()
                .setName(d.name).setDeviceName(d.name).setDeviceType(d.deviceType)
                .setAddress(d.address).setAddressType(addressType)
                .setUserId(userId).setUserPw(password).setIsPasswordEncrypted(encrypted)
                .setFenServerAddress(fenAddress).setFenServerPort(fenPort)
                .setPortWatch(d.port).setPortSearch(d.port).setPortAdmin(d.port).setPortAudio(d.port)
                .setCameraCount(d.cameras.size()).setIsSupportSearch(d.supportSearch)
                .build();
        SimDevices.post(() -> {
            RjScanListener l = listener;
            if (l == null) return;
            if (fail != null) l.onDeviceAuthenticated(false, info, fail);
            else l.onDeviceAuthenticated(true, info, RpType.DisconnectReason.DISCONNECT_REASON_NONE);
        });
    }
}
