package app.osd;

/** Video stream receiving side of a cell; only its statistics are shown on the OSD. */
public final class StreamReceiver {
    private StreamReceiver() {
    }

    /** Frames received and dropped, in total and per second. */
    public record StreamStats(long received, long receivedRate, long dropped, long dropRate) {
    }
}
