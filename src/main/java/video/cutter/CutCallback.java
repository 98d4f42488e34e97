/*
 * Receives cut progress from 0 to 1 and the finished output path, or null on failure.
 */
package video.cutter;

public interface CutCallback {
    void onCutFinished(String path);

    void onProgress(float progress);
}
