package item;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.List;

import app.music.helper.DialogBuilders;
import commondialog.DialogFactory;
import media.bassbooster.audioplayer.musicplayer.R;
import task.MediaActionTask;
import task.ResultItem;
import task.TaskItem;

/**
 * Asks before a file task runs by listing what it will do to each file: "old name -> new name"
 * for a move or rename, the name alone for a delete. The task runs only after OK; without a
 * screen to ask on, it runs at once.
 */
public class ItemProvider implements MediaActionTask.Confirmation {

    @Override
    public void confirm(Context context, List<TaskItem<? extends ResultItem>> items, final Runnable proceed) {
        if (!(context instanceof Activity)) {
            proceed.run();
            return;
        }
        StringBuilder message = new StringBuilder();
        for (TaskItem<? extends ResultItem> item : items) {
            ResultItem data = item.getData();
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(new File(data.getPath()).getName());
            if (data.getNewPath() != null) {
                message.append(" -> ").append(new File(data.getNewPath()).getName());
            }
        }
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(context);
        config.title = context.getString(R.string.video_confirm_files);
        config.message = message.toString();
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                proceed.run();
            }
        };
        DialogFactory.show((Activity) context, config);
    }
}
