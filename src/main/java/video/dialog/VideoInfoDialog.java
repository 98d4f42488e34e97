/*
 * Builds an information dialog for one video: name, duration, size, resolution, modification date,
 * path, and up to two stream lines for a video track and an audio track. newInstance packs the
 * item and a hidden flag into the Bundle, and onCreateView unpacks them and fills the fields.
 * onCreateView then calls loadStreamInfo, which opens the media with MediaMetadataRetriever and
 * MediaExtractor and writes comma-separated lines into a two-slot array through buildVideoInfo and
 * buildAudioInfo. A slot left null hides its row. For hidden items the shown path swaps the stored
 * file name for its AESUtil-decrypted form.
 */
package video.dialog;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.lb.library.AESUtil;

import java.io.File;
import java.io.IOException;

import media.bassbooster.audioplayer.musicplayer.R;

import player.DurationFormatter;

import util.DebugLog;
import util.ViewUtils;

import format.FormatUtils;
import util.FileUtils;

import media.MediaSourceHelper;

import theme.ThemeManager;

import com.prisario.base.activity.BaseDialog;

public class VideoInfoDialog extends BaseDialog implements View.OnClickListener {

    private MediaItem mediaItem;
    /**
     * True when the file sits on disk under an encrypted name; it switches the path field to show
     * the decrypted name.
     */
    private boolean hideVideo;


    public static VideoInfoDialog newInstance(MediaItem video, boolean isHideVideo) {
        VideoInfoDialog fragment = new VideoInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", video);
        bundle.putBoolean("isHideVideo", isHideVideo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps a track MIME type to a short codec label. Both eac3 variants give "eac3" and both g711
     * variants give "g711". Any type not listed falls back to "aac". A null argument would throw
     * in the switch, so callers check for null first.
     */
    private String audioCodecName(String codecName) {
        switch (codecName) {
            case "audio/gsm":
                return "gsm";
            case "audio/ac4":
                return "ac4";
            case "audio/ac3":
                return "ac3";
            case "audio/eac3-joc":
            case "audio/eac3":
                return "eac3";
            case "audio/flac":
                return "flac";
            case "audio/g711-alaw":
            case "audio/g711-mlaw":
                return "g711";
            case "audio/mpeg":
                return "mpeg";
            case "audio/opus":
                return "opus";
            case "audio/3gpp":
                return "3gp";
            case "audio/qcelp":
                return "qcelp";
            case "audio/amr-wb":
                return "amr";
            case "audio/scrambled":
                return "scrambled";
            case "audio/vorbis":
                return "vorbis";
            case "audio/raw":
                return "raw";
            default:
                return "aac";
        }
    }

    /**
     * Maps a video MIME type to a short label. Any unlisted type, for example "video/avc", falls
     * through to "h264".
     */
    private String videoCodecName(String codecName) {
        switch (codecName) {
            case "video/av01":
                return "av1";
            case "video/3gpp":
                return "h263";
            case "video/mpeg2":
                return "mpeg2";
            case "video/hevc":
                return "h265";
            case "video/x-vnd.on2.vp8":
                return "vp8";
            case "video/x-vnd.on2.vp9":
                return "vp9";
            case "video/mp4v-es":
                return "mpeg4";
            default:
                return "h264";

        }
    }

    /**
     * Writes the video line into streamInfo[0] and the audio line into streamInfo[1]. With two or
     * more tracks, only track 0 is checked for video and track 1 for audio, and any further tracks
     * are ignored. With a single track, that track fills whichever slot its MIME type matches. A
     * slot the code never reaches keeps the value the caller put there.
     */
    private void loadStreamInfo(String[] streamInfo) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            MediaSourceHelper.setRetrieverSource(mmr, mediaItem);
            // The retriever gives the overall bitrate as a string in bits per second. If it is
            // null, Integer.parseInt throws below, the exception is caught, and the video line is
            // skipped.
            String bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            MediaSourceHelper.setExtractorSource(extractor, mediaItem);
            if (extractor.getTrackCount() > 1) {
                MediaFormat mf = extractor.getTrackFormat(0);
                MediaFormat mf1 = extractor.getTrackFormat(1);
                String mtStr = mf.getString(MediaFormat.KEY_MIME);
                String mtStr1 = mf1.getString(MediaFormat.KEY_MIME);
                // This is read before either MIME check. If track 1 has no KEY_BIT_RATE,
                // getInteger throws and neither line is built.
                int audioBitrate = mf1.getInteger(MediaFormat.KEY_BIT_RATE);
                if (mtStr != null && mtStr.contains("video")) {
                    int width = mf.getInteger(MediaFormat.KEY_WIDTH);
                    int height = mf.getInteger(MediaFormat.KEY_HEIGHT);
                    // video bitrate is the overall bitrate minus the audio track's
                    int videoBitrateValue = Integer.parseInt(bitrate) - audioBitrate;
                    int frameRate = mf.getInteger(MediaFormat.KEY_FRAME_RATE);
                    // Example: an overall 2128000 b/s with a 128000 b/s audio track leaves
                    // 2000000, passed on as 2000 kb/s.
                    streamInfo[0] = buildVideoInfo(videoCodecName(mtStr), videoBitrateValue / 1000, "" + width + "x" + height, frameRate);
                }
                if (mtStr1 != null && mtStr1.contains("audio")) {
                    int audioRate = mf1.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    streamInfo[1] = buildAudioInfo(audioCodecName(mtStr1), audioBitrate, audioRate);
                }
            } else {
                // With zero tracks, getTrackFormat(0) throws, the catch runs, and both slots stay
                // null.
                MediaFormat mf = extractor.getTrackFormat(0);
                String mtStr = mf.getString(MediaFormat.KEY_MIME);
                if (mtStr != null && mtStr.contains("video")) {
                    int width = mf.getInteger(MediaFormat.KEY_WIDTH);
                    int height = mf.getInteger(MediaFormat.KEY_HEIGHT);
                    // With only one track, the whole overall bitrate is counted as video.
                    int videoBitrateValue = Integer.parseInt(bitrate);
                    int frameRate = mf.getInteger(MediaFormat.KEY_FRAME_RATE);
                    streamInfo[0] = buildVideoInfo(videoCodecName(mtStr), videoBitrateValue / 1000, "" + width + "x" + height, frameRate);
                } else if (mtStr != null && mtStr.contains("audio")) {
                    int audioBitrate = mf.getInteger(MediaFormat.KEY_BIT_RATE);
                    int audioRate = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    // The raw bits-per-second value is passed here because buildAudioInfo divides
                    // by 1000 itself, unlike buildVideoInfo, which expects kilobits.
                    streamInfo[1] = buildAudioInfo(audioCodecName(mtStr), audioBitrate, audioRate);
                }
            }
        } catch (Exception exception) {
            if (DebugLog.enabled) {
                exception.printStackTrace();
            }
        } finally {
            extractor.release();
            try {
                mmr.release();
            } catch (IOException e) {
                DebugLog.error("DialogVideoInfo", e);
            }
        }
    }

    /**
     * Joins the fields with commas. For example, ("h265", 2000, "1920x1080", 30) gives
     * "VIDEO,h265,2000kb/s,1920x1080,30fps". bitRate must already be in kb/s.
     */
    private String buildVideoInfo(String codec, int bitRate, String resolution, int frameRate) {
        StringBuilder sb = new StringBuilder();
        sb.append("VIDEO").append(",");
        sb.append(codec).append(",");
        sb.append(bitRate).append("kb/s").append(",");
        sb.append(resolution).append(",");
        sb.append(frameRate).append("fps");
        return sb.toString();
    }

    /**
     * Divides the bitrate by 1000 with integer truncation. For example, ("aac", 128000, 44100)
     * gives "AUDIO,aac,128kb/s,44100Hz".
     */
    private String buildAudioInfo(String codecName, int bitRate, int sampleRate) {
        StringBuilder sb = new StringBuilder();
        sb.append("AUDIO").append(",");
        sb.append(codecName).append(",");
        sb.append(bitRate / 1000).append("kb/s").append(",");
        sb.append(sampleRate).append("Hz");
        return sb.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before anything else, because every field filled below, and
        // loadStreamInfo, uses mediaItem.
        if (getArguments() != null) {
            mediaItem = (MediaItem) getArguments().getParcelable("video");
            hideVideo = getArguments().getBoolean("isHideVideo");
        }

        View view = inflater.inflate(R.layout.video_dialog_video_info, container, false);
        TextView textName = (TextView) view.findViewById(R.id.tv_video_info_name);
        TextView textDuration = (TextView) view.findViewById(R.id.tv_video_info_duration);
        TextView textSize = (TextView) view.findViewById(R.id.tv_video_info_size);
        TextView textResolution = (TextView) view.findViewById(R.id.tv_video_info_resolution);
        TextView textModify = (TextView) view.findViewById(R.id.tv_video_info_modify);
        TextView textPath = (TextView) view.findViewById(R.id.tv_video_info_path);
        TextView textConfirm = (TextView) view.findViewById(R.id.confirm);
        LinearLayout stream1Container = (LinearLayout) view.findViewById(R.id.ll_stream1);
        LinearLayout stream2Container = (LinearLayout) view.findViewById(R.id.ll_stream2);
        TextView stream1TextView = (TextView) view.findViewById(R.id.tv_video_info_stream1);
        TextView stream2TextView = (TextView) view.findViewById(R.id.tv_video_info_stream2);
        ViewUtils.setBackground(textConfirm, activity.getResources().getDrawable(R.drawable.video_selector_item_bg));
        textConfirm.setOnClickListener(this);
        if (TextUtils.isEmpty(mediaItem.getTitle())) {
            textName.setText(R.string.video_unknown);
        } else {
            textName.setText(mediaItem.getTitle());
        }
        // A duration of 0 is shown as unknown rather than formatted as a zero length.
        if (mediaItem.getDuration() == 0) {
            textDuration.setText(R.string.video_unknown);
        } else {
            textDuration.setText(DurationFormatter.formatDuration(mediaItem.getDuration()));
        }
        // An item size of 0 falls back to the file's length on disk. File.length returns 0 for a
        // missing file, so that case still shows a zero size.
        long size = mediaItem.getSize() == 0 ? new File(mediaItem.getPath()).length() : mediaItem.getSize();
        textSize.setText(FormatUtils.formatSize(size));
        // Resolution counts as unknown only when both sides are zero; a single zero side still
        // prints, e.g. "1920 x 0".
        if (mediaItem.getWidth() == 0 && mediaItem.getHeight() == 0) {
            textResolution.setText(R.string.video_unknown);
        } else {
            textResolution.setText(mediaItem.getWidth() + " x " + mediaItem.getHeight());
        }
        textModify.setText(FileUtils.formatDate(new File(mediaItem.getPath()).lastModified()));

        if (hideVideo) {
            // hidden files are stored under an encrypted name
            File fileHide = new File(mediaItem.getPath());
            // Only the last path segment is decrypted. The parent directory is kept, so the shown
            // path is the stored folder plus the decrypted name.
            String oldName = AESUtil.decrypt(fileHide.getName());
            String newPath = fileHide.getParent() + File.separator + oldName;
            textPath.setText(newPath);
        } else {
            textPath.setText(mediaItem.getPath());
        }
        // Both slots start null, so a stream that loadStreamInfo does not fill leaves its row
        // hidden.
        String[] streamInfo = {null, null};
        loadStreamInfo(streamInfo);
        if (streamInfo[0] == null) {
            stream1Container.setVisibility(View.GONE);
        } else {
            stream1TextView.setText(streamInfo[0]);
        }
        if (streamInfo[1] == null) {
            stream2Container.setVisibility(View.GONE);
        } else {
            stream2TextView.setText(streamInfo[1]);
        }
        // The theme is applied to the whole inflated tree after all text and visibility are set.
        ThemeManager.getInstance().applyTheme(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss still closes the dialog after the host has saved its state, a
        // case in which plain dismiss throws.
        dismissAllowingStateLoss();
    }


}
