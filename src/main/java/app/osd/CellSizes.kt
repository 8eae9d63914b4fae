package app.osd

/** Cell geometry for the OSD grid: cells show 16:9 video. */
object CellSizes {
    class CellSize(private val width: Float, private val height: Float) {
        fun width(): Float = width
        fun height(): Float = height
    }

    /** Only the single-cell layout keeps the video's aspect ratio; grid cells fill their slot. */
    fun keepsAspectRatio(size: Int): Boolean = size == 1

    /** The largest 16:9 box inside w x h (400x300 gives 400x225). */
    fun fitSize(size: Int, w: Float, h: Float): CellSize =
        if (w * 9f <= h * 16f) CellSize(w, w * 9f / 16f) else CellSize(h * 16f / 9f, h)
}
