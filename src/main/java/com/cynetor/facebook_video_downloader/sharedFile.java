package com.cynetor.facebook_video_downloader;

/**
 * Holds text shared into the app until HomeFragment looks it up; HomeFragment empties it then.
 */
public class sharedFile {
    public static String url = "";
}
