package app.osd;

/** Camera facts the OSD shows. */
public final class CameraInfo {
    private CameraInfo() {
    }

    /** The type icon a cell shows. */
    public enum OsdType {
        PTZ, FISHEYE, NONE
    }
}
