// Stand-in for the maker's device SDK (com.zennenor.android.redx): the SDK core (FEN relay server setting).
package com.zennenor.android.redx.common;

public final class RjCore {
    private static final RjCore INSTANCE = new RjCore();
    private String fenServerAddress = "";
    private int fenServerPort;

    public static RjCore getInstance() { return INSTANCE; }

    /** Sets the FEN relay server used for FEN addresses; false for a blank address or a bad port. */
    public synchronized boolean setFenServer(String address, int port) {
        if (address == null || address.trim().isEmpty() || port <= 0 || port > 65535) return false;
        fenServerAddress = address;
        fenServerPort = port;
        return true;
    }

    public synchronized String getFenServerAddress() { return fenServerAddress; }

    public synchronized int getFenServerPort() { return fenServerPort; }
}
