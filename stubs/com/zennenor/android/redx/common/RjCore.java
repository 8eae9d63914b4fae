// Stand-in for the maker's device SDK (com.zennenor.android.redx): the SDK core (FEN relay server setting).
package com.zennenor.android.redx.common;

public final class RjCore {
    private static final RjCore INSTANCE = new RjCore();

    public static RjCore getInstance() { return INSTANCE; }

    /** Takes the FEN relay server for FEN addresses (the simulated devices need none to reach); false for a blank address or a bad port. */
    public boolean setFenServer(String address, int port) {
        return address != null && !address.trim().isEmpty() && port > 0 && port <= 65535;
    }
}
