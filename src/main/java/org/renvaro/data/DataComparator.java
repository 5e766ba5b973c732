/*
 * Computes MD5 digests of strings or of a container's compressed data, compares two digests byte
 * by byte, and renders a digest as Base64 text. The DataContainer overload passes the
 * getCompressedData result through the String overload, so two containers match exactly when their
 * compressed strings give the same UTF-8 bytes.
 */
package org.renvaro.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import org.renvaro.main.locale.MessageHandler;

public class DataComparator {
    public static byte[] toMD5(String data) {
        // UTF-8 is fixed so the same text gives the same digest whatever the platform's default
        // charset is.
        byte[] toBytes = data.getBytes(StandardCharsets.UTF_8);
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            MessageHandler.sendConsolePluginMessage("&4Failed to compare data for&8: &e" + data);
            e.printStackTrace();
        }
        return digest.digest(toBytes);
    }

    /**
     * For a 16-byte MD5 digest this gives 24 characters, ending in two '=' padding signs.
     */
    public static String getMD5String(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static boolean compareMD5(byte[] prev, byte[] next) {
        // Arrays.equals is true when both arrays are null and false when only one is.
        return Arrays.equals(prev, next);
    }

    public static byte[] toMD5(DataContainer data) {
        return toMD5(compressData(data));
    }

    public static boolean shouldSave(DataContainer data) {
        return false;
    }

    public static String compressData(DataContainer data) {
        return data.getCompressedData();
    }


}
