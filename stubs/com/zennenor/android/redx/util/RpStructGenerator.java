// Stand-in for the maker's device SDK (com.zennenor.android.redx): ready-made RpStruct values.
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.rp.RpStruct;

public final class RpStructGenerator {
    private RpStructGenerator() {}

    public static RpStruct.Date zeroDate() {
        return RpStruct.Date.newBuilder().setYear(0).setMonth(0).setDay(0).build();
    }

    public static RpStruct.Time zeroTime() {
        return RpStruct.Time.newBuilder().setHour(0).setMinute(0).setSecond(0).build();
    }
}
