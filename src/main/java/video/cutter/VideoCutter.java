/*
 * Cuts a time range out of a media item into an MP4 by copying compressed samples, with no
 * re-encoding, on a background thread. start2 stores the item, the range, the output path and the
 * callback, then sets the static running flag and calls cutVideo on a new thread. cutVideo copies
 * the whole video track and then the audio track, both through one extractor, into a MediaMuxer,
 * and posts progress and a final result to a main-looper Handler. The handler passes these to the
 * CutCallback unless cancel was called. On the finish message it clears the listener and the
 * running flag, so another cut can start.
 */
package video.cutter;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import media.MediaSourceHelper;
import format.MediaNameFormatter;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.nio.ByteBuffer;

import bus.AppEventBus;
import event.MusicListEvent;
import math.MathUtil;
import util.AppHolder;
import util.DebugLog;
import util.CancelState;
import util.MusicUtil;
import util.FileUtils;
import util.IoUtils;

@TargetApi(18)
public class VideoCutter {
    /**
     * This flag is static, so it is shared by every instance. start2 sets it, and only the
     * handler's finish message clears it. While it is true, start2 returns without doing anything.
     */
    private static boolean running;
    /**
     * Both copy loops check this flag, and so does the handler. Once it is set, no more samples
     * are copied and no callback fires, but the finish message still resets the state.
     */
    private final CancelState cancelState = new CancelState();
    private long endTimeMs;
    private MediaItem mediaItem;
    private String outputPath;
    private long startTimeMs;
    private CutCallback listener;
    /**
     * Runs on the main thread. A what 0 message carries a Float progress value already clamped to
     * 0..1. A what 1 message carries a Boolean success flag, which becomes either outputPath or
     * null for the callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!cancelState.isCancelled()) {
                        if (listener != null)
                            listener.onProgress((float) msg.obj);
                    }
                    break;
                case 1:
                    if (!cancelState.isCancelled()) {
                        if (listener != null)
                            listener.onCutFinished((boolean) msg.obj ? outputPath : null);
                    }
                    // These resets happen even after a cancel, so a cancelled cut still frees the
                    // static running flag and drops the callback reference.
                    listener = null;
                    running = false;
                    break;
            }
        }
    };

    /**
     * Runs on the worker thread. It opens the output, registers the tracks, copies each track in
     * turn, then publishes the result. The legacy path and the exception path post the finish
     * message here, while the MediaStore path posts it from the scan callback.
     */
    private void cutVideo(Context context) {
        MediaMuxer muxer = null;
        MediaExtractor extractor = null;
        // Becomes true only after the temporary file has been renamed to outputPath. It is the
        // result reported if an exception follows.
        boolean isAppended = false;
        // Only the legacy-storage path writes this temporary file, and it is renamed on success.
        // finally deletes this path every time, and after a rename nothing is left there.
        String tmpOutPath = outputPath + ".tmp";
        File file = new File(tmpOutPath);
        ParcelFileDescriptor pmp = null;
        try {
            boolean saveAsTmp = true;
            // On API 30 and above without legacy external storage, the cut goes into a new
            // MediaStore video entry under DCIM/VideoPlayerCut. Only the file name is kept from
            // outputPath, and the muxer writes to a read-write descriptor instead of a path.
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageLegacy()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/VideoPlayerCut");
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(outputPath).getName());
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                    Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    pmp = context.getContentResolver().openFileDescriptor(uri, "rw");
                    muxer = new MediaMuxer(pmp.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    saveAsTmp = false;
                }
            }
            if (saveAsTmp) {
                FileUtils.createFile(tmpOutPath, true);
                muxer = new MediaMuxer(tmpOutPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            // Only the rotation is used, as the orientation hint. MediaMuxer accepts this hint
            // only before start.
            VideoMetadata metadata = readMetadata(mediaItem);
            extractor = new MediaExtractor();
            MediaSourceHelper.setExtractorSource(extractor, mediaItem);
            muxer.setOrientationHint(metadata.getRotation());
            MuxerParams params = new MuxerParams();
            // Every track whose MIME type starts with audio/ or video/ is added to the muxer.
            // Tracks of any other type are ignored.
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    params.setAudioExtractorIndex(i);
                    params.setAudioMuxerIndex(muxer.addTrack(format));
                    // The shared buffer must hold the largest sample of any track, so MuxerParams
                    // keeps the largest maximum input size reported.
                    params.setBufferSize(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    if (DebugLog.enabled) {
                        Log.e("VideoCutter", params.toString());
                    }
                } else if (mime.startsWith("video/")) {
                    params.setVideoExtractorIndex(i);
                    params.setVideoMuxerIndex(muxer.addTrack(format));
                    params.setBufferSize(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    if (DebugLog.enabled) {
                        Log.e("VideoCutter", params.toString());
                    }
                }
            }
            if (DebugLog.enabled) {
                Log.e("VideoCutter", params.toString());
            }
            // MediaMuxer rejects addTrack after start, so every track is registered before this
            // call.
            muxer.start();
            // One buffer is reused for every sample of both tracks, and each read overwrites it
            // from offset 0.
            ByteBuffer byteBuffer = ByteBuffer.allocate(params.getBufferSize());
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            //设置开始时间
            long startTime = startTimeMs * 1000;
            // Extractor and muxer times are in microseconds. For example, a range of 2000 to 7000
            // ms gives a duration of 5,000,000 µs, which caps the output timestamps.
            long endTime = endTimeMs * 1000;
            long duration = endTime - startTime;
            if (DebugLog.enabled) {
                Log.e("VideoCutter", "startTime:" + startTime);
                Log.e("VideoCutter", "endTime:" + endTime);
            }
            // Holds the source time of the previous sample, with -1 meaning no sample yet. Inside
            // the loops, presentationTimeUs holds the smallest interval seen so far.
            long pts = -1;
            long presentationTimeUs;
            int sampleSize;
            if (params.hasVideoTrack()) {
                extractor.selectTrack(params.getVideoExtractorIndex());
                // Jumps to the closest sync sample, which may fall before or after startTime, so
                // the output starts on a keyframe.
                extractor.seekTo(startTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                // Output times are rebuilt from 0, not copied from the source, so the first
                // written sample has time 0.
                bufferInfo.presentationTimeUs = 0;
                pts = -1;
                presentationTimeUs = -1;
                while (!cancelState.isCancelled()) {
                    bufferInfo.offset = 0;
                    sampleSize = extractor.readSampleData(byteBuffer, 0);
                    bufferInfo.size = sampleSize;
                    // A negative size means the selected track has no more samples.
                    if (sampleSize < 0) {
                        break;
                    }
                    bufferInfo.flags = extractor.getSampleFlags();
                    long time = extractor.getSampleTime();
                    // Math.abs turns a backwards step, as with reordered frames, into a positive
                    // interval, so output times never decrease.
                    long diff = Math.abs(time - pts);
                    if (pts != -1) {
                        // Track the smallest sample interval and use it in place of gaps over 1.5 times as long
                        if (presentationTimeUs == -1 || presentationTimeUs > diff) {
                            presentationTimeUs = diff;
                        }
                        // Worked example: with samples 33,333 µs apart, the smallest interval is
                        // 33,333. A 100,000 µs gap gives 200,000 > 99,999, so only 33,333 is
                        // added. A 40,000 µs step gives 80,000, which is not above 99,999, so it
                        // is kept.
                        if (2 * diff > 3 * presentationTimeUs) {
                            diff = presentationTimeUs;
                        }
                        bufferInfo.presentationTimeUs += diff;
                    }
                    // Stops at the first sample whose rebuilt time passes the range length. The
                    // output therefore spans about the requested length, counted from the sync
                    // sample where copying began.
                    if (bufferInfo.presentationTimeUs > duration) {
                        break;
                    }
                    muxer.writeSampleData(params.getVideoMuxerIndex(), byteBuffer, bufferInfo);
                    extractor.advance();
                    // Video takes the first 80% of the reported progress. For example, 2.5 s into
                    // a 5 s range gives 2,500,000 × 0.8 / 5,000,000 = 0.4.
                    float progress = bufferInfo.presentationTimeUs * 0.8f / duration;
                    handler.obtainMessage(0, MathUtil.clamp(progress, 0f, 1f)).sendToTarget();

                    // Updated after the interval step, so the next sample's interval is measured
                    // from this one.
                    pts = time;
                }
                // Unselected so that the audio pass reads only audio samples from the shared
                // extractor.
                extractor.unselectTrack(params.getVideoExtractorIndex());
                if (DebugLog.enabled) {
                    Log.e("VideoCutter", "视频部分完成");
                }
            }

            if (params.hasAudioTrack()) {
                extractor.selectTrack(params.getAudioExtractorIndex());
                // Audio seeks on its own from startTime and again rebuilds its times from 0, so
                // both tracks start together in the output.
                extractor.seekTo(startTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                bufferInfo.presentationTimeUs = 0;
                pts = -1;
                presentationTimeUs = -1;
                while (!cancelState.isCancelled()) {
                    bufferInfo.offset = 0;
                    sampleSize = extractor.readSampleData(byteBuffer, 0);
                    bufferInfo.size = sampleSize;
                    if (sampleSize < 0) {
                        break;
                    }
                    bufferInfo.flags = extractor.getSampleFlags();
                    long time = extractor.getSampleTime();
                    long diff = Math.abs(time - pts);
                    if (pts != -1) {
                        if (presentationTimeUs == -1 || presentationTimeUs > diff) {
                            presentationTimeUs = diff;
                        }
                        if (2 * diff > 3 * presentationTimeUs) {
                            diff = presentationTimeUs;
                        }
                        bufferInfo.presentationTimeUs += diff;
                    }
                    if (bufferInfo.presentationTimeUs > duration) {
                        break;
                    }
                    muxer.writeSampleData(params.getAudioMuxerIndex(), byteBuffer, bufferInfo);
                    extractor.advance();
                    // Audio takes progress from 0.8 to 1.0. For example, halfway through the range
                    // gives 0.5 × 0.2 + 0.8 = 0.9.
                    float progress = bufferInfo.presentationTimeUs * 0.2f / duration + 0.8f;
                    handler.obtainMessage(0, MathUtil.clamp(progress, 0f, 1f)).sendToTarget();

                    pts = time;
                }
                extractor.unselectTrack(params.getAudioExtractorIndex());
                if (DebugLog.enabled) {
                    Log.e("VideoCutter", "音频部分完成");
                }
            }
            // stop writes out the MP4 structure. It must run before the temporary file is renamed
            // or the entry is scanned.
            muxer.stop();
            if (DebugLog.enabled) {
                Log.e("VideoCutter", "结束");
            }
            // Matches the earlier storage choice: on this branch the muxer wrote the temporary
            // file.
            if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageLegacy()) {
                if (!cancelState.isCancelled()) {
                    // An empty or missing temporary file reports completion with a null path.
                    if (file.exists() && file.length() > 0) {
                        // The follow-up steps below run only when the rename succeeded. The
                        // callback gets the rename result as its success flag.
                        boolean rename = file.renameTo(new File(outputPath));
                        isAppended = rename;
                        if (rename) {
                            MediaNameFormatter.insertMedia(AppHolder.getInstance().getApplication(), outputPath);
                            AppEventBus.getInstance().post(MusicListEvent.create(1, -1));
                        }
                        handler.obtainMessage(1, rename).sendToTarget();
                        if (DebugLog.enabled) {
                            Log.e("VideoCutter", "重命名:" + rename);
                        }
                    } else {
                        handler.obtainMessage(1, false).sendToTarget();
                    }
                } else {
                    // A cancelled cut still posts the finish message so the running flag is reset,
                    // and the handler then skips the callback.
                    handler.obtainMessage(1, false).sendToTarget();
                }
            } else {
                // The connection object exists only after its client is built, so a one-element
                // array lets the anonymous client reach it in order to disconnect.
                final MediaScannerConnection[] connHolder = new MediaScannerConnection[1];
                MediaScannerConnection scannerConn = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        AppEventBus.getInstance().post(MusicListEvent.create(1, -1));
                        // On this path success is reported here, from the scan callback, once the
                        // scan completes.
                        handler.obtainMessage(1, true).sendToTarget();
                        if (connHolder[0] != null) {
                            connHolder[0].disconnect();
                        }
                    }
                });
                connHolder[0] = scannerConn;
                scannerConn.connect();
                scannerConn.scanFile(outputPath, "video/mp4");
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.error("VideoCutter", e);
            }
            // Reports true only if the rename had already succeeded before the exception,
            // otherwise false.
            handler.obtainMessage(1, isAppended).sendToTarget();
        } finally {
            // Runs on every path, so the descriptor, extractor and muxer are released even after
            // an exception.
            IoUtils.closeQuietly(pmp);
            releaseExtractor(extractor);
            releaseMuxer(muxer);
            file.delete();
        }
    }

    /**
     * Errors are logged, not thrown. Any value that could not be read is passed as null to
     * MusicUtil.parseInt with a fallback of 0, so a failed read leaves rotation 0.
     */
    private static VideoMetadata readMetadata(MediaItem mediaItem) {
        MediaMetadataRetriever retriever = null;
        String width = null;
        String height = null;
        String rotation = null;
        String duration = null;
        try {
            retriever = new MediaMetadataRetriever();
            MediaSourceHelper.setRetrieverSource(retriever, mediaItem);
            if (Build.VERSION.SDK_INT >= 17) {
                rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            }
        } catch (Exception e) {
            DebugLog.error("VideoCutter", e);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    DebugLog.error("VideoCutter", e);
                }
            }
        }
        VideoMetadata metadata = new VideoMetadata();
        metadata.setWidth(MusicUtil.parseInt(width, 0));
        metadata.setHeight(MusicUtil.parseInt(height, 0));
        metadata.setRotation(MusicUtil.parseInt(rotation, 0));
        metadata.setDuration(MusicUtil.parseInt(duration, 0));
        return metadata;
    }

    /**
     * True from the moment start2 accepts a cut until the main thread handles its finish message.
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * Catches and logs release errors, so the cleanup in cutVideo's finally goes on to the muxer
     * and the temporary file.
     */
    private void releaseExtractor(MediaExtractor extr) {
        if (extr != null) {
            try {
                extr.release();
            } catch (Exception e) {
                DebugLog.error("VideoCutter", e);
            }
        }
    }

    /**
     * Catches and logs release errors, so one failed release does not stop the temporary file from
     * being deleted.
     */
    private void releaseMuxer(MediaMuxer muxer) {
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                DebugLog.error("VideoCutter", e);
            }
        }
    }

    /**
     * Only sets the flag. The worker loops stop at their next check, and the handler suppresses
     * both callbacks.
     */
    public void cancel() {
        cancelState.cancel();
    }

    /**
     * Returns with no callback if a cut is already running. The fields are set before
     * Thread.start, so the worker thread sees them.
     */
    public void start2(final Context context, MediaItem mediaItem, String outputPath, long startTimeMs, long endTimeMs, CutCallback listener) {
        if (running)
            return;

        this.mediaItem = mediaItem;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.outputPath = outputPath;
        this.listener = listener;
        running = true;

        new Thread() {
            @Override
            public void run() {
                cutVideo(context);
            }
        }.start();
    }
}
