package com.zennenor.android.rasmobile.util.layout

/** The screen grid: 1x1 to 4x4 cells. */
enum class LayoutMode(val size: Int) {
    LAYOUT_1X1(1),
    LAYOUT_2X2(2),
    LAYOUT_3X3(3),
    LAYOUT_4X4(4);

    companion object {
        /** The layout of a size x size grid (sizes past 4 give 4x4, below 1 give 1x1). */
        fun forSize(size: Int): LayoutMode = entries.firstOrNull { it.size >= size } ?: LAYOUT_4X4
    }
}
