package rename;

/**
 * Path arithmetic for renaming a folder: the paths of the files inside it move along.
 */
public final class NameReplacer {

    private NameReplacer() {
    }

    /**
     * path with its leading folder oldFolder replaced by newFolder; a path outside oldFolder comes
     * back unchanged.
     */
    public static String replace(String path, String oldFolder, String newFolder) {
        if (path == null || oldFolder == null || newFolder == null) {
            return path;
        }
        String prefix = oldFolder.endsWith("/") ? oldFolder : oldFolder + "/";
        if (!path.startsWith(prefix)) {
            return path;
        }
        String target = newFolder.endsWith("/") ? newFolder : newFolder + "/";
        return target + path.substring(prefix.length());
    }
}
