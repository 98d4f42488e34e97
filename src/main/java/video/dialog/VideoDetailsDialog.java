/*
 * Shows a summary of a list of videos that the user can only dismiss. newInstance stores the list
 * in the arguments Bundle under "videos", and onCreateView reads it back to fill in the count and
 * the combined size.
 */
package video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

import media.bassbooster.audioplayer.musicplayer.R;

import format.FormatUtils;
import format.MediaNameFormatter;

import base.BaseDetailDialog;

public class VideoDetailsDialog extends BaseDetailDialog implements View.OnClickListener {

    /**
     * Set from the arguments in onCreateView; stays null when the dialog was created without
     * arguments, and in that case both text views keep their layout text.
     */
    private ArrayList<MediaItem> videos;

    public static VideoDetailsDialog newInstance(ArrayList<MediaItem> videos) {
        VideoDetailsDialog fragment = new VideoDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("videos", videos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_dialog_videos_details, container, false);
        view.findViewById(R.id.video_info_confirm).setOnClickListener(this);

        TextView tvCount = (TextView) view.findViewById(R.id.tv_videos_count2);
        TextView tvSize = (TextView) view.findViewById(R.id.tv_videos_size2);
        if (getArguments() != null) {
            videos = getArguments().getParcelableArrayList("videos");
            tvCount.setText(getString(R.string.video_list_videos_count, videos.size() + ""));
            // getTotalSize is called twice. The first result goes through FormatUtils.formatSize
            // for readable text, and the second is appended as a raw number. The two values fill
            // the two placeholders of videos_details_size.
            tvSize.setText(getString(R.string.videos_details_size, FormatUtils.formatSize(MediaNameFormatter.getTotalSize(videos)), MediaNameFormatter.getTotalSize(videos) + ""));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
