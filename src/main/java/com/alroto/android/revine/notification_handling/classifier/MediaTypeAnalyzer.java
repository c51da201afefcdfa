/*
 * Maps a file name to IMAGE, VIDEO, AUDIO or OTHER by its extension, compared in upper case
 * against three fixed lists.
 */
package com.alroto.android.revine.notification_handling.classifier;

import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.MediaType;

import org.apache.commons.io.FilenameUtils;

public class MediaTypeAnalyzer {

    public static final String[] IMG_TYPES = new String[]{
        "JPG",
        "PNG",
        "BMP",
        "JPEG",
        "WEBP"
    };
    public static final String[] VIDEO_TYPES = new String[]{
        "MP4",
        "AVI",
        "WEBM",
        "MKV",
        "FLV",
        "VOB",
        "WMV",
        "QT",
        "OGV",
        "OGG",
        "M4P",
        "M4V",
        "MPG",
        "MPEG",
        "3GP",
    };
    public static final String[] AUDIO_TYPES = new String[]{
        "MP3",
        "WMA",
        "WAV",
        "AIFF",
        "AU",
        "M4A",
        "M4B",
        "M4P"
    };

    /**
     * The lists are checked in order image, video, audio, and the first hit wins. For example,
     * "clip.mp4" gives "MP4" and VIDEO, and "song.m4p" gives VIDEO because M4P is in both the
     * video and audio lists. "notes" has extension "" and gives OTHER. The filename must be
     * non-null.
     */
    public static MediaType getMediaType(String filename)
    {
        String extension = FilenameUtils.getExtension(filename).toUpperCase();
        if(arrayContainsItem(IMG_TYPES, extension)) {
            return MediaType.IMAGE;
        }

        if(arrayContainsItem(VIDEO_TYPES, extension)) {
            return MediaType.VIDEO;
        }

        if(arrayContainsItem(AUDIO_TYPES, extension)) {
            return MediaType.AUDIO;
        }

        return MediaType.OTHER;
    }

    /**
     * Exact, case-sensitive comparison, which is why the caller upper-cases the extension first.
     */
    private static boolean arrayContainsItem(String[] array, String item)
    {
        for(String s : array) {
            if(s.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
