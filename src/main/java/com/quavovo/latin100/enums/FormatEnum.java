/*
 * Gives each known file extension an icon resource and its extension text, so a file list can show
 * a fitting icon. getFormat walks the constants in declaration order and compares each TYPE with
 * its argument, ignoring case. It skips FOLDER and UNKNOWN, so the strings "folder" and "unknown"
 * never select them, and a string with no match falls back to UNKNOWN. getFormat never returns
 * FOLDER, so a directory entry must name it directly.
 */
package com.quavovo.latin100.enums;

import onez.latin100.R;

/**
 * File formats by extension, each with the icon that stands for it and its TYPE (the lower-case
 * extension). FOLDER stands for a directory; UNKNOWN for any extension not listed.
 */
public enum FormatEnum {

    FOLDER(R.drawable.file_icon_folder, "folder"),

    MP3(R.drawable.file_icon_audio, "mp3"),
    WAV(R.drawable.file_icon_audio, "wav"),
    AAC(R.drawable.file_icon_audio, "aac"),
    M4A(R.drawable.file_icon_audio, "m4a"),
    FLAC(R.drawable.file_icon_audio, "flac"),
    OGG(R.drawable.file_icon_audio, "ogg"),
    AMR(R.drawable.file_icon_audio, "amr"),

    MP4(R.drawable.file_icon_video, "mp4"),
    M4V(R.drawable.file_icon_video, "m4v"),
    MOV(R.drawable.file_icon_video, "mov"),
    AVI(R.drawable.file_icon_video, "avi"),
    MKV(R.drawable.file_icon_video, "mkv"),
    FLV(R.drawable.file_icon_video, "flv"),
    WMV(R.drawable.file_icon_video, "wmv"),
    THREE_GP(R.drawable.file_icon_video, "3gp"),

    JPG(R.drawable.file_icon_image, "jpg"),
    JPEG(R.drawable.file_icon_image, "jpeg"),
    PNG(R.drawable.file_icon_image, "png"),
    GIF(R.drawable.file_icon_image, "gif"),
    BMP(R.drawable.file_icon_image, "bmp"),
    WEBP(R.drawable.file_icon_image, "webp"),

    TXT(R.drawable.file_icon_text, "txt"),
    LRC(R.drawable.file_icon_text, "lrc"),
    PDF(R.drawable.file_icon_text, "pdf"),
    DOC(R.drawable.file_icon_text, "doc"),
    DOCX(R.drawable.file_icon_text, "docx"),

    ZIP(R.drawable.file_icon_archive, "zip"),
    RAR(R.drawable.file_icon_archive, "rar"),
    SEVEN_Z(R.drawable.file_icon_archive, "7z"),

    APK(R.drawable.file_icon_apk, "apk"),

    UNKNOWN(R.drawable.file_icon_unknown, "unknown");

    /**
     * Drawable resource of the icon.
     */
    public final int ICON;

    /**
     * The lower-case extension ("folder" and "unknown" for the two special entries).
     */
    public final String TYPE;

    /**
     * Formats of one category share an icon, so ICON cannot tell two formats apart; TYPE can.
     */
    FormatEnum(int icon, String type) {
        ICON = icon;
        TYPE = type;
    }

    /**
     * The format of an extension such as "mp3" (any case); UNKNOWN when none matches.
     */
    public static FormatEnum getFormat(String fileName) {
        // The argument must be the bare extension: "song.mp3" matches nothing and gives UNKNOWN,
        // while "MP3" gives MP3. Null also gives UNKNOWN, as equalsIgnoreCase returns false for
        // it.
        for (FormatEnum format : values()) {
            if (format != FOLDER && format != UNKNOWN && format.TYPE.equalsIgnoreCase(fileName)) {
                return format;
            }
        }
        return UNKNOWN;
    }
}
