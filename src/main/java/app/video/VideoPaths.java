/*
 * Exposes one fixed directory path under external storage's DCIM folder.
 */
package app.video;

import android.os.Environment;

public class VideoPaths {
    public static final String cutDir = Environment.getExternalStorageDirectory() + "/DCIM/VideoPlayerCut";
}
