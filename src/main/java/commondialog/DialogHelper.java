package commondialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lb.library.progress.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import util.MainThreadHandler;

/**
 * Keeps track of the dialogs shown by {@link DialogFactory} and {@link ListDialogFactory}, so they
 * can be closed by their config, per activity, or all at once (the loading dialog included).
 * Closing works from any thread; off the main thread it is posted to it.
 */
public final class DialogHelper {

    /** A shown dialog with the activity and config it was shown for. */
    private static final class Entry {
        final Activity activity;
        final Object config;
        final Dialog dialog;

        Entry(Activity activity, Object config, Dialog dialog) {
            this.activity = activity;
            this.config = config;
            this.dialog = dialog;
        }
    }

    private static final List<Entry> SHOWN = new ArrayList<>();

    private DialogHelper() {
    }

    /** Records a dialog until it is dismissed; the config's own dismiss listener still runs. */
    public static void track(Activity activity, Object config, Dialog dialog, final DialogInterface.OnDismissListener listener) {
        final Entry entry = new Entry(activity, config, dialog);
        synchronized (SHOWN) {
            SHOWN.add(entry);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                synchronized (SHOWN) {
                    SHOWN.remove(entry);
                }
                if (listener != null) {
                    listener.onDismiss(d);
                }
            }
        });
    }

    /** Closes the dialog that was shown for this config. */
    public static void dismiss(final Activity activity, final Object config) {
        closeMatching(activity, config);
    }

    /** Closes every dialog that belongs to the activity, for example when it is destroyed. */
    public static void release(Activity activity) {
        closeMatching(activity, null);
    }

    /** Closes every tracked dialog and the loading dialog. */
    public static void dismissAll() {
        closeMatching(null, null);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
            }
        });
    }

    private static void closeMatching(final Activity activity, final Object config) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                List<Entry> matching = new ArrayList<>();
                synchronized (SHOWN) {
                    for (Entry e : SHOWN) {
                        if ((activity == null || e.activity == activity) && (config == null || e.config == config)) {
                            matching.add(e);
                        }
                    }
                }
                for (Entry e : matching) {
                    if (e.dialog.isShowing()) {
                        e.dialog.dismiss();
                    } else {
                        synchronized (SHOWN) {
                            SHOWN.remove(e);
                        }
                    }
                }
            }
        });
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MainThreadHandler.getInstance().post(task);
        }
    }
}
