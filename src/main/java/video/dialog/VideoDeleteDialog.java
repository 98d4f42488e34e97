/*
 * Both factories store the items, the media type and the private flag in the fragment arguments.
 * onCreateDialog reads them back to build the question: one item is named by its title, and
 * several are counted. OK passes the non-empty list to HiddenMediaManager.deleteMedia.
 */
package video.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

import app.video.HiddenMediaManager;
import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Asks whether to delete one or more video files, and deletes them on OK. Private (hidden)
 * videos are also taken off the private list.
 */
public class VideoDeleteDialog extends AppCompatDialogFragment {
    private static final String KEY_ITEMS = "items";
    private static final String KEY_MEDIA_TYPE = "mediaType";
    private static final String KEY_HIDDEN = "hidden";

    /**
     * For several items of mediaType (0 audio, 1 video) from the normal lists.
     */
    public static VideoDeleteDialog newInstance(ArrayList<MediaItem> items, int mediaType) {
        // hidden is always false here; only the single-item factory can mark its item as private.
        return create(items, mediaType, false);
    }

    /**
     * For one video; hidden tells whether it is a private one.
     */
    public static VideoDeleteDialog newInstance(MediaItem item, boolean hidden) {
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(item);
        // A single item is always treated as a video, type 1.
        return create(items, 1, hidden);
    }

    /**
     * The values go into arguments rather than fields, so the fragment manager can rebuild the
     * dialog with them after the activity is recreated.
     */
    private static VideoDeleteDialog create(ArrayList<MediaItem> items, int mediaType, boolean hidden) {
        VideoDeleteDialog dialog = new VideoDeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_ITEMS, items);
        bundle.putInt(KEY_MEDIA_TYPE, mediaType);
        bundle.putBoolean(KEY_HIDDEN, hidden);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        final ArrayList<MediaItem> items = arguments.getParcelableArrayList(KEY_ITEMS);
        // The default of 1 applies only when the key is absent.
        final int mediaType = arguments.getInt(KEY_MEDIA_TYPE, 1);
        final boolean hidden = arguments.getBoolean(KEY_HIDDEN);
        // A missing list counts as 0, which selects the plural message below.
        int count = items == null ? 0 : items.size();
        // items.get(0) is reached only when count is 1, so items is non-null there. For example,
        // one video shows its title, while three videos show the plural message with 3.
        String message = count == 1 ? getString(R.string.video_delete_message_one, items.get(0).getTitle())
                : getString(R.string.video_delete_message, count);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.delete)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A missing or empty list deletes nothing, but the button still closes the
                        // dialog.
                        if (items != null && !items.isEmpty()) {
                            HiddenMediaManager.deleteMedia(requireActivity(), items, mediaType, hidden, true);
                        }
                    }
                })
                .create();
    }
}
