package app.image;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Placeholder pictures for covers, chosen by set id: the built-in sets have their own icons
 * (favourite 1, all tracks -1, recently played -2, recently added -3, most played -11); artists
 * (-4), albums (-5), genres (-8) and folders (-6) have generic pictures in a small and a large
 * (grid) size.
 */
public final class ThumbnailIcons {

    private ThumbnailIcons() {
    }

    private static int getBuiltInIcon(int setId) {
        switch (setId) {
            case 1:
                return R.drawable.ic_favourite;
            case -1:
                return R.drawable.ic_all_music;
            case -2:
                return R.drawable.ic_recent_play;
            case -3:
                return R.drawable.ic_recent_add;
            case -11:
                return R.drawable.ic_most_play;
            default:
                return 0;
        }
    }

    /**
     * Wide picture for a set row: the built-in icon, else a generic cover drawn for light themes
     * or for dark ones.
     */
    public static int getLandscapeIcon(int setId, boolean lightTheme) {
        int icon = getBuiltInIcon(setId);
        if (icon != 0) {
            return icon;
        }
        return lightTheme ? R.drawable.th_album_land : R.drawable.th_album_land_night;
    }

    /**
     * Small picture for a row of a list: a note for tracks (-1), else the set type's picture.
     */
    public static int getListIcon(int setId) {
        return setId == -1 ? R.drawable.th_music : getListIconForType(setId, false);
    }

    /**
     * Picture for a set of the given type, large in grid mode.
     */
    public static int getListIconForType(int setId, boolean grid) {
        switch (setId) {
            case -4:
                return grid ? R.drawable.th_artist_large : R.drawable.th_artist;
            case -8:
                return grid ? R.drawable.th_genre_large : R.drawable.th_genre;
            case -6:
                return getFolderIcon();
            default:
                int icon = getBuiltInIcon(setId);
                if (icon != 0) {
                    return icon;
                }
                return grid ? R.drawable.th_album_large : R.drawable.th_album;
        }
    }

    public static int getFolderIcon() {
        return R.drawable.th_folder;
    }

    /**
     * Picture for an entry of the folder list by its extension: entries with an extension are
     * files and get a note, the rest are folders.
     */
    public static int getFolderIconByExtra(String extension) {
        return extension == null || extension.isEmpty() ? getFolderIcon() : R.drawable.th_music;
    }
}
