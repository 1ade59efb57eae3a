/*
 * Holds one saved file's path, the title its row shows and its last-modified time, all set at
 * construction and only read back through getters.
 */
package com.cynetor.facebook_video_downloader;

/**
 * One saved file of the Files screen.
 */
public class recylerview_map_adapter {
    private String path;
    private String title;
    private Long lastModified;

    public recylerview_map_adapter(String path, String title, Long lastModified) {
        this.path = path;
        this.title = title;
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public Long getLastModifed() {
        return lastModified;
    }
}
