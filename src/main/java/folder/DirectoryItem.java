package folder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * A folder in the picker's tree. The item without a parent is the root, the device storage. Its
 * children are filled in by FolderPicker when the folder is listed.
 */
public class DirectoryItem extends FolderItem {
    private final DirectoryItem parent;
    private List<FolderItem> children = Collections.emptyList();
    private int subfolderCount;
    private boolean holdsAudio;

    public DirectoryItem(DirectoryItem parent) {
        this.parent = parent;
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public DirectoryItem getParent() {
        return parent;
    }

    /** The entries listed in this folder; empty until the folder was listed. */
    public List<FolderItem> getChildren() {
        return children;
    }

    void setChildren(List<FolderItem> children) {
        this.children = new ArrayList<>(children);
    }

    /** Visible subfolders, as counted when the parent folder was listed. */
    public int getSubfolderCount() {
        return subfolderCount;
    }

    void setSubfolderCount(int subfolderCount) {
        this.subfolderCount = subfolderCount;
    }

    void setHoldsAudio(boolean holdsAudio) {
        this.holdsAudio = holdsAudio;
    }

    /**
     * A note for folders that hold audio files themselves, so they stand out when choosing what
     * to scan; 0 (the plain folder picture) for the others.
     */
    public int getIconRes() {
        return holdsAudio ? R.drawable.th_music : 0;
    }
}
