package com.prisario.mediaplayer.lyric.entity;

/**
 * A subtitle (lyric) file of a video: where it is and the title it is listed under.
 */
public class VideoLyricFile {
    private String path;
    private String title;

    public VideoLyricFile(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
