package Utils;

import java.util.ArrayList;

/**
 * Helpers for links, user agents and m3u8 playlists.
 */
public class webtools {

    /**
     * The http(s) link inside the text, or the text itself when it holds none.
     */
    public static String builderURL(String text) {
        String link = allinone.getRegexBack(text, "(http(s)?:\\/\\/[^\\s\"']+)");
        return link.isEmpty() ? text : link;
    }

    public static String getUserAgent(String type) {
        if (type.equalsIgnoreCase("mobile")) {
            return "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";
        }
        return "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36";
    }

    /**
     * The URI lines of an m3u8 playlist: every line that is neither empty nor a tag or comment.
     */
    public static ArrayList<String> getUrlFromM3U8(String playlist) {
        ArrayList<String> list = new ArrayList<>();
        for (String line : playlist.split("\r?\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                list.add(line);
            }
        }
        return list;
    }
}
