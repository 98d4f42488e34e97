package folder;

import java.io.File;

/**
 * Decides which files of a folder become picker entries, and how they look.
 */
public abstract class BaseFolderItemFactory {

    /** The entry for file inside parent, or null to leave the file out. */
    public abstract FolderItem createFolderItem(DirectoryItem parent, File file);
}
