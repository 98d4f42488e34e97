package path;

import com.lb.library.AESUtil;

import java.io.File;

/**
 * Where a file goes while it is hidden: the same folder, under its name encrypted (no extension,
 * so the media library leaves it out); unhiding decrypts the name back.
 */
public final class TitleIndexer {

    private TitleIndexer() {
    }

    public static String getHiddenPath(String path) {
        File file = new File(path);
        return new File(file.getParentFile(), AESUtil.encrypt(file.getName())).getPath();
    }

    public static String getUnhiddenPath(String hiddenPath) {
        File file = new File(hiddenPath);
        return new File(file.getParentFile(), AESUtil.decrypt(file.getName())).getPath();
    }
}
