package video.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import app.music.helper.DialogBuilders;
import commondialog.DialogFactory;
import task.MediaActionTask;
import task.ResultItem;
import task.TaskItem;
import util.MainThreadHandler;

/**
 * Asks with a fixed message before a file task runs; the task runs only after OK. Without a
 * screen to ask on, the task runs at once.
 * <p>
 * The question comes after the step that started the task, so a screen that hands its items over
 * and closes (the private list, once the lock is set up) is not asked: its dialog would close
 * with it, and the task runs at once.
 */
public class ConfirmMessage implements MediaActionTask.Confirmation {
    private final String message;

    public ConfirmMessage(String message) {
        this.message = message;
    }

    @Override
    public void confirm(Context context, List<TaskItem<? extends ResultItem>> items, final Runnable proceed) {
        if (!(context instanceof Activity)) {
            proceed.run();
            return;
        }
        final Activity activity = (Activity) context;
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    proceed.run();
                } else {
                    ask(activity, proceed);
                }
            }
        });
    }

    private void ask(Activity activity, final Runnable proceed) {
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(activity);
        config.message = message;
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                proceed.run();
            }
        };
        DialogFactory.show(activity, config);
    }
}
