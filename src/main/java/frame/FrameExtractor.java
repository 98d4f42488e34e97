package frame;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;

import media.MediaSourceHelper;
import util.DebugLog;
import util.MusicUtil;

/**
 * Reads evenly spaced frames of a video for the strip of the cut screen, on its own thread. Each
 * frame is scaled to one slot of the strip and handed over on the main thread, in order.
 */
public class FrameExtractor {

    /** Gets the frames. */
    public interface FrameListener {
        /** Frame number num (0 first) of item. */
        void onFrameBitmap(int num, MediaItem item, Bitmap bitmap);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameListener listener;
    private volatile boolean released;

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Starts reading VideoCutRangeView.FRAME_COUNT frames of item, sized for view's slots, once
     * the view is laid out.
     */
    public void load(final View view, final MediaItem item) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                final int width = Math.max(1, view.getWidth() / VideoCutRangeView.FRAME_COUNT);
                final int height = Math.max(1, view.getHeight());
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        extract(item, width, height);
                    }
                }, "FrameExtractor");
                thread.start();
            }
        });
    }

    private void extract(final MediaItem item, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            MediaSourceHelper.setRetrieverSource(retriever, item);
            long duration = item.getDuration() > 0 ? item.getDuration()
                    : MusicUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
            for (int i = 0; i < VideoCutRangeView.FRAME_COUNT && !released; i++) {
                long timeUs = (long) ((i + 0.5) * duration / VideoCutRangeView.FRAME_COUNT) * 1000L;
                final Bitmap frame = retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
                if (frame == null) {
                    continue;
                }
                final int num = i;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && listener != null) {
                            listener.onFrameBitmap(num, item, frame);
                        }
                    }
                });
            }
        } catch (RuntimeException e) {
            DebugLog.error("FrameExtractor", e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                DebugLog.error("FrameExtractor", e);
            }
        }
    }

    /**
     * Stops reading; frames not yet delivered are dropped.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}
