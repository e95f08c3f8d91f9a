/*
 * Static checks that DownloadInfoDB runs before it treats a downloaded file as usable. One
 * confirms that the file exists, is readable and has the expected size; the other compares the
 * file's MD5 digest with a Content-MD5 value from the server. Both report every failure as false
 * instead of throwing.
 */
package com.quavovo.latin100.tools.music;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks on audio files on disk: complete and readable, and equal to a Content-MD5 value (the
 * Base64 form of the 16-byte MD5 digest, RFC 1864).
 */
public final class DownloadedAudioFiles {

    private DownloadedAudioFiles() {
    }

    /**
     * True when path names a readable, non-empty file whose first byte can be read and whose
     * length equals expectedSize; an expectedSize of 0 or less means the size is not known and
     * only the other checks apply.
     */
    public static boolean isReadableCompleteFile(String path, long expectedSize) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A missing path, a directory or a file without read permission all fail here, before the
        // size is checked.
        if (!file.isFile() || !file.canRead()) {
            return false;
        }
        long length = file.length();
        // E.g. a 4,000,000-byte file passes with expectedSize 4,000,000 or 0 and fails with
        // 3,999,999; an empty file always fails.
        if (length <= 0L || (expectedSize > 0L && length != expectedSize)) {
            return false;
        }
        try (InputStream input = new FileInputStream(file)) {
            // Reading one byte shows that the file can actually be opened and read, not only that
            // its metadata looks right.
            return input.read() >= 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True when the value decodes to a 16-byte digest.
     */
    public static boolean hasValidContentMd5(String contentMd5) {
        return decodeMd5(contentMd5) != null;
    }

    /**
     * True when the MD5 digest of the file equals the given Content-MD5 value; false for an
     * invalid value or a file that cannot be read.
     */
    public static boolean matchesContentMd5(String path, String contentMd5) {
        byte[] expected = decodeMd5(contentMd5);
        if (expected == null || TextUtils.isEmpty(path)) {
            return false;
        }
        try (InputStream input = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file goes through the digest in 64 KiB chunks, so its whole content is never
            // held in memory.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
            // Compares the decoded 16 expected bytes with the 16 bytes of the computed digest.
            return MessageDigest.isEqual(expected, digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    private static byte[] decodeMd5(String value) {
        if (value == null) {
            return null;
        }
        // A null, empty or blank value gives null without any decoding.
        String text = value.trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            // Only a 16-byte result, the length of an MD5 digest, is accepted; malformed Base64
            // throws IllegalArgumentException, which also ends in null.
            return bytes.length == 16 ? bytes : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
