package Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: file types, moving files, the gallery, the clipboard, regular
 * expressions and entity decoding.
 */
public class allinone {

    public static float convertPixelsToDp(float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    private static boolean hasExtension(String path, String extensions) {
        return path.toLowerCase(Locale.US).matches(".*\\.(" + extensions + ")");
    }

    public static boolean isVideo(String path) {
        return hasExtension(path, "mp4|3gp|mkv|webm|avi|mov|flv|m4v|ts");
    }

    public static boolean isAudio(String path) {
        return hasExtension(path, "mp3|m4a|aac|wav|ogg|flac|amr");
    }

    public static boolean isImage(String path) {
        return hasExtension(path, "jpg|jpeg|png|gif|webp|bmp");
    }

    public static boolean isPDF(String path) {
        return hasExtension(path, "pdf");
    }

    /**
     * True when the link's path, before any query or fragment, names a video file.
     */
    public static boolean isRealVideo(String url) {
        return isVideo(url.split("[?#]")[0]);
    }

    /**
     * Moves the file into the folder under the same name.
     */
    public static void moveFile(File file, File folder) throws IOException {
        File target = new File(folder, file.getName());
        if (file.renameTo(target)) return;
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!file.delete()) throw new IOException("can't delete " + file);
    }

    public static void removeFromGallery(File file, Context context) {
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (SecurityException e) {
            // the media store may not hold the file, or not let this app remove it
        }
    }

    public static void addTogallery(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * The clipboard's text, or "" when it holds none.
     */
    public static String pasteText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * Group 1 of the first match, or "" when nothing matches.
     */
    public static String getRegexBack(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Group 1 of every match, in order.
     */
    public static ArrayList<String> getRegexBackArray(String text, String regex) {
        ArrayList<String> list = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }

    /**
     * Decodes HTML/XML entities: the named ones of XML and numeric ones (&#38; and &#x26;).
     */
    public static String xmlCharacterConverter(String text) {
        Matcher matcher = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|quot|amp|lt|gt|apos);").matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String entity = matcher.group(1);
            String character;
            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                character = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            } else if (entity.startsWith("#")) {
                character = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
            } else {
                character = entity.equals("quot") ? "\"" : entity.equals("amp") ? "&" : entity.equals("lt") ? "<" : entity.equals("gt") ? ">" : "'";
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(character));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
