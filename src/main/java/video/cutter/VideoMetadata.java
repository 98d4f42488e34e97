/*
 * Carries the rotation read from the source, which the cutter passes to the muxer as its
 * orientation hint.
 */
package video.cutter;

class VideoMetadata {
    public int getRotation() {
        return rotation;
    }

    public void setDuration(int v) {
    }

    public void setHeight(int h) {
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int w) {
    }

    private int rotation;
}
