/*
 * Computes MD5 digests of strings and files as upper-case hex and compares them. All three digest
 * methods share one MessageDigest created when the class loads. Each is therefore synchronized and
 * relies on digest() resetting it after every result. Strings are hashed as UTF-8 and files either
 * mapped whole into memory or streamed in 8 KB chunks; the Check methods compare those results
 * ignoring case. Failures yield an empty string.
 */
package com.landanix.common.other.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils
{
    /**
     * Lower-case digits; every public result is upper-cased afterwards.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Shared by every call, and a MessageDigest is not thread-safe, which is why the methods using
     * it are synchronized.
     */
    private static MessageDigest digest = null;
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Null or empty input returns an empty string without touching the digest; otherwise the
     * result is 32 hex characters for the 16-byte MD5.
     */
    public static synchronized String getMD5(String data) {
        if ((data == null) || (data.equals("")))
            return "";
        String str = "";
        try {
            byte[] bytes = data.getBytes("UTF-8");
            digest.update(bytes);
            str = bytesToHex(digest.digest());
            str = str.toUpperCase();
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }


    /**
     * Maps the whole file read-only and hashes it in a single update; a missing or unreadable file
     * prints the error and returns an empty string.
     */
    public static synchronized String getFileMD5(String filepath) {
        String str = "";
        File file = new File(filepath);
        try (FileInputStream in = new FileInputStream(file)) {
            FileChannel ch = in.getChannel();
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0L, file
                .length());
            digest.update(byteBuffer);
            str = bytesToHex(digest.digest());
            str = str.toUpperCase();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Reads in 8192-byte chunks, so memory use does not grow with file size. If a read fails
     * partway, reset() discards the partial input so the next call on the shared digest starts
     * clean.
     */
    public static synchronized String getBigFileMD5(String filepath) {
        String str = "";
        File file = new File(filepath);
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            str = bytesToHex(digest.digest());
            str = str.toUpperCase();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            digest.reset();
            e.printStackTrace();
        }
        return str;
    }


    /**
     * The comparison ignores case, so md5 may be given in either case.
     */
    public static boolean CheckMD5(String data, String md5) {
        return getMD5(data).toUpperCase().equals(md5.toUpperCase());
    }


    /**
     * An empty hash means the first file could not be read, so two unreadable files are reported
     * as different rather than equal.
     */
    public static boolean CheckFileMD5(String filepath1, String filepath2) {
        String md5 = getFileMD5(filepath1).toUpperCase();
        return !md5.equals("") && md5.equals(getFileMD5(filepath2).toUpperCase());
    }


    public static boolean CheckBigFileMD5(String filepath1, String filepath2) {
        String md5 = getBigFileMD5(filepath1).toUpperCase();
        return !md5.equals("") && md5.equals(getBigFileMD5(filepath2).toUpperCase());
    }


    private static String bytesToHex(byte[] bytes) {
        int len = bytes.length;
        StringBuffer strBuffer = new StringBuffer(len * 2);
        for (int i = 0; i < len; i++) {
            byte tmp = bytes[i];
            // Masking with 0xF0 before the shift keeps sign-extended bits out, so the index stays
            // 0-15; e.g. 0xA7 gives 'a' then '7'.
            char c0 = HEX_DIGITS[((tmp & 0xF0) >> 4)];
            char c1 = HEX_DIGITS[(tmp & 0xF)];
            strBuffer.append(c0);
            strBuffer.append(c1);
        }
        return strBuffer.toString();
    }
}
