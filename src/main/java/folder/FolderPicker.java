package folder;

import android.app.Activity;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import executor.ThreadPool;

/**
 * Walks the device storage folder by folder. Folders are listed off the main thread and
 * reported to the listener on the host's main thread. Going down a level keeps the scroll
 * position of the level above, so going back can return to it.
 */
public class FolderPicker {

    /** Decides whether a folder may be opened. */
    public interface SubfolderChecker {
        /** Returns true to keep dir closed (root is the top of the tree). */
        boolean shouldBlock(DirectoryItem root, DirectoryItem dir);
    }

    private static final String[] AUDIO_EXTENSIONS = {
            ".mp3", ".m4a", ".aac", ".flac", ".wav", ".ogg", ".opus", ".wma", ".amr", ".mid", ".ape"
    };

    private final BaseFolderItemFactory factory;
    private final Deque<int[]> scrollStates = new ArrayDeque<>();
    private SubfolderChecker subfolderChecker;
    private FolderSelectListener listener;
    private Activity host;
    private DirectoryItem root;
    private DirectoryItem current;
    /** Raised by every new listing, so a late listing of a folder left meanwhile is dropped. */
    private int generation;
    private boolean released;

    public FolderPicker(BaseFolderItemFactory factory) {
        this.factory = factory;
    }

    public void setSubfolderChecker(SubfolderChecker checker) {
        this.subfolderChecker = checker;
    }

    public void setListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    public void setHost(Activity host) {
        this.host = host;
    }

    /** Shows the top of the device storage. */
    public void start() {
        File storage = Environment.getExternalStorageDirectory();
        root = new DirectoryItem(null);
        root.setTitle(storage.getName());
        root.setPath(storage.getAbsolutePath());
        show(root, false);
    }

    /**
     * Opens dir. When goingBack is false the subfolder checker may keep it closed; going back
     * always opens and tells the listener the view changed.
     */
    public void openFolder(DirectoryItem dir, boolean goingBack) {
        if (!goingBack && subfolderChecker != null && subfolderChecker.shouldBlock(root, dir)) {
            // The scroll state saved for this step is not needed.
            scrollStates.pollFirst();
            return;
        }
        show(dir, goingBack);
    }

    /** Goes up one level; false at the top, where the screen may close. */
    public boolean handleBackPressed() {
        if (current == null || current.isRoot()) {
            return false;
        }
        openFolder(current.getParent(), true);
        return true;
    }

    /** Keeps the list's position in the folder shown now, before a subfolder is opened. */
    public void saveScrollState(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        android.view.View first = layoutManager.findViewByPosition(position);
        int offset = first == null ? 0 : first.getTop();
        scrollStates.push(new int[]{Math.max(position, 0), offset});
    }

    /** Puts back the position kept by the last saveScrollState. */
    public void restoreScrollState(LinearLayoutManager layoutManager) {
        int[] state = scrollStates.pollFirst();
        if (state != null) {
            layoutManager.scrollToPositionWithOffset(state[0], state[1]);
        }
    }

    /** Stops reporting; listings still running are dropped. */
    public void release() {
        released = true;
        listener = null;
        host = null;
    }

    private void show(final DirectoryItem dir, final boolean viewChanged) {
        final int listing = ++generation;
        ThreadPool.getExecutor().execute(() -> {
            final List<FolderItem> children = list(dir);
            Activity activity = host;
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (released || listing != generation) {
                    return;
                }
                dir.setChildren(children);
                current = dir;
                if (listener != null) {
                    listener.onCurrentFolderChanged(dir, viewChanged);
                }
            });
        });
    }

    /** The entries of dir by title, each folder with its subfolder count and audio mark. */
    private List<FolderItem> list(DirectoryItem dir) {
        File[] files = new File(dir.getPath()).listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        List<FolderItem> items = new ArrayList<>();
        for (File file : files) {
            FolderItem item = factory.createFolderItem(dir, file);
            if (item == null) {
                continue;
            }
            if (item instanceof DirectoryItem) {
                describe((DirectoryItem) item, file);
            }
            items.add(item);
        }
        Collections.sort(items, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(
                a.getTitle() == null ? "" : a.getTitle(), b.getTitle() == null ? "" : b.getTitle()));
        return items;
    }

    private static void describe(DirectoryItem item, File folder) {
        File[] files = folder.listFiles();
        int subfolders = 0;
        boolean audio = false;
        if (files != null) {
            for (File file : files) {
                if (file.isHidden()) {
                    continue;
                }
                if (file.isDirectory()) {
                    subfolders++;
                } else if (!audio && isAudio(file.getName())) {
                    audio = true;
                }
            }
        }
        item.setSubfolderCount(subfolders);
        item.setHoldsAudio(audio);
    }

    private static boolean isAudio(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : AUDIO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
