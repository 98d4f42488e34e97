/*
 * Records which extractor track and which muxer track carry the audio and the video being copied,
 * plus the size of the sample buffer they share. Every index starts at -1, meaning none. A track
 * counts as present only when both its extractor index and its muxer index have been set, so a
 * half-registered track is skipped by the copy step.
 */
package video.cutter;

class MuxerParams {
    private int audioExtractorIndex = -1;
    private int videoExtractorIndex = -1;
    private int audioMuxerIndex = -1;
    private int videoMuxerIndex = -1;
    /**
     * The starting size is also the smallest size the buffer can end up with.
     */
    private int bufferSize = 1024;

    public int getAudioExtractorIndex() {
        return audioExtractorIndex;
    }

    public int getAudioMuxerIndex() {
        return audioMuxerIndex;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getVideoExtractorIndex() {
        return videoExtractorIndex;
    }

    public int getVideoMuxerIndex() {
        return videoMuxerIndex;
    }

    public boolean hasAudioTrack() {
        return audioExtractorIndex != -1 && audioMuxerIndex != -1;
    }

    public boolean hasVideoTrack() {
        return videoMuxerIndex != -1 && videoExtractorIndex != -1;
    }

    public void setAudioExtractorIndex(int audioExtractorIndex) {
        this.audioExtractorIndex = audioExtractorIndex;
    }

    public void setAudioMuxerIndex(int audioMuxerIndex) {
        this.audioMuxerIndex = audioMuxerIndex;
    }

    /**
     * The size only grows. For example, sizes of 800, then 4096, then 2000 leave 4096, and the 800
     * never lowers the 1024 default.
     */
    public void setBufferSize(int size) {
        if (size > this.bufferSize)
            bufferSize = size;
    }

    public void setVideoExtractorIndex(int videoExtractorIndex) {
        this.videoExtractorIndex = videoExtractorIndex;
    }

    public void setVideoMuxerIndex(int videoMuxerIndex) {
        this.videoMuxerIndex = videoMuxerIndex;
    }

    @Override
    public String toString() {
        return "MuxerParams{" +
                "audioExtractorIndex=" + audioExtractorIndex +
                ", videoExtractorIndex=" + videoExtractorIndex +
                ", audioMuxerIndex=" + audioMuxerIndex +
                ", videoMuxerIndex=" + videoMuxerIndex +
                ", bufferSize=" + bufferSize +
                '}';
    }
}
