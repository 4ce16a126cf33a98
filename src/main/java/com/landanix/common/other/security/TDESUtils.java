/*
 * Two-key triple DES and two MAC calculations built from DESUtils single-DES calls. The key is
 * split into left and right halves K1 and K2. Encryption runs DES encrypt with K1, decrypt with
 * K2, then encrypt with K1, and decryption undoes this in reverse order. The string encrypt and
 * decrypt mirror DESUtils but pad the key to 16 bytes. The MAC string methods take data and key as
 * hex and return upper-case hex, and they throw on non-hex input instead of returning an empty
 * string.
 */
package com.landanix.common.other.security;

import java.io.UnsupportedEncodingException;

public class TDESUtils
{

    /**
     * UTF-8 data is zero-padded to 8-byte blocks and the key to a multiple of 16, so a 10-byte key
     * gains 6 zero bytes and splits into two 8-byte halves.
     */
    public static String encrypt(String data, String key)
    {
        if ((data != null) && (key != null) && (!data.equals("")) && (!key.equals(""))) {
        	byte[] data8;
        	try {
        		data8 = data.getBytes("UTF-8");
        	} catch (UnsupportedEncodingException e) {
        		return "";
        	}
            data8 = ByteUtils.format(data8, 8, 0);
            
            byte[] key16;
        	try {
        		key16 = key.getBytes("UTF-8");
        	} catch (UnsupportedEncodingException e) {
        		return "";
        	}
            key16 = ByteUtils.format(key16, 16, 0);

            return ByteUtils.toHexString(encrypt(data8, key16));
        } else {
            return "";
        }
    }


    /**
     * With equal halves the three steps reduce to a single DES encryption, because the decrypt
     * undoes the first encrypt. A key longer than 16 bytes gives longer halves, of which
     * DESKeySpec uses only the first 8 each; e.g. a 32-byte key uses bytes 0-7 and 16-23.
     */
    public static byte[] encrypt(byte[] data, byte[] key)
    {
        byte[] key1 = leftHalf(key);
        byte[] key2 = rightHalf(key);

        return DESUtils.encrypt(DESUtils.decrypt(DESUtils.encrypt(data, key1), key2), key1);
    }


    public static String decrypt(String data, String key) {
        if ((data != null) && (key != null) && (!data.equals("")) && (!key.equals(""))) {
        	byte[] data8;
        	try {
        		data8 = ByteUtils.hexString2Bytes(data);
        	} catch (IllegalArgumentException e) {
        		return "";
        	}
            
            byte[] key16;
        	try {
        		key16 = key.getBytes("UTF-8");
        	} catch (UnsupportedEncodingException e) {
        		return "";
        	}
            key16 = ByteUtils.format(key16, 16, 0);

        	try {
        		return ByteUtils.toString(decrypt(data8, key16), "UTF-8");
        	} catch (IllegalArgumentException e) {
        		return "";
        	}
        } else {
            return "";
        }
    }


    /**
     * Inverts encrypt by running the steps backwards: decrypt with K1, encrypt with K2, then
     * decrypt with K1.
     */
    public static byte[] decrypt(byte[] data, byte[] key)
    {
        byte[] key1 = leftHalf(key);
        byte[] key2 = rightHalf(key);

        return DESUtils.decrypt(DESUtils.encrypt(DESUtils.decrypt(data, key1), key2), key1);
    }


    /**
     * With an odd-length key the middle byte belongs to neither half; the string paths pad keys to
     * 16 bytes, so they never hit this.
     */
    private static byte[] leftHalf(byte[] key)
    {
        byte[] newKey = new byte[key.length / 2];
        for (int i = 0; i < key.length / 2; i++) {
            newKey[i] = key[i];
        }
        return newKey;
    }


    private static byte[] rightHalf(byte[] key) {
        byte[] newKey = new byte[key.length / 2];
        for (int i = 0; i < key.length / 2; i++) {
            newKey[i] = key[(key.length / 2 + i)];
        }
        return newKey;
    }


    /**
     * Data gets 0x80 and then zeros only when its length is not already a multiple of 8; e.g. 5
     * bytes gain 0x80, 0x00, 0x00. The key is parsed from hex and zero-padded to 16 bytes, and the
     * chain starts from eight zero bytes.
     */
    public static String MAC_PBOC_TDES(String data, String key) {
        if ((data != null) && (key != null) && (!data.equals("")) && (!key.equals(""))) {
            byte[] iv = ByteUtils.hexString2BCD("0000000000000000");

            byte[] data8 = ByteUtils.hexString2BCD(data);
            byte[] nul8 = new byte[8];
            nul8[0] = -128;
            data8 = ByteUtils.format(data8, 8, nul8);

            byte[] key16 = ByteUtils.hexString2BCD(key);
            key16 = ByteUtils.format(key16, 16, 0);

            return ByteUtils.toHexString(MAC_PBOC_TDES(data8, key16, iv));
        } else {
            return "";
        }
    }


    /**
     * Each block is XORed with the running value and DES-encrypted with K1, so every result feeds
     * the next block. Only the final value gets the decrypt with K2 and the encrypt with K1. iv
     * must be 8 bytes for the XOR; two blocks give E1(D2(E1(B2 xor E1(B1 xor iv)))).
     */
    public static byte[] MAC_PBOC_TDES(byte[] data, byte[] key, byte[] iv)
    {
        byte[] key1 = leftHalf(key);
        byte[] key2 = rightHalf(key);
        byte[][] blocks = ByteUtils.split(data, 8, 0);
        for (int i = 0; i < blocks.length; i++) {
            iv = DESUtils.encrypt(ByteUtils.xor(blocks[i], iv), key1);
        }

        iv = DESUtils.decrypt(iv, key2);
        return DESUtils.encrypt(iv, key1);
    }


    /**
     * Unlike MAC_PBOC_TDES, no 0x80 pad is added; the byte form pads the data with zeros only.
     */
    public static String MAC_ECB(String data, String key) {
        if ((data != null) && (key != null) && (!data.equals("")) && (!key.equals(""))) {
            byte[] data8 = ByteUtils.hexString2BCD(data);

            byte[] key16 = ByteUtils.hexString2BCD(key);
            key16 = ByteUtils.format(key16, 16, 0);

            return ByteUtils.toHexString(MAC_ECB(data8, key16));
        } else {
            return "";
        }
    }


    /**
     * data must not be empty, because it would give no blocks and blocks[0] would throw. All
     * blocks are XORed into one 8-byte value, e.g. B1 xor B2 xor B3, so block order does not
     * change the result.
     */
    public static byte[] MAC_ECB(byte[] data, byte[] key)
    {
        byte[] data8 = ByteUtils.format(data, 8, 0);
        byte[][] blocks = ByteUtils.split(data8, 8, 0);
        byte[] temp = blocks[0];
        for (int i = 1; i < blocks.length; i++) {
            temp = ByteUtils.xor(blocks[i], temp);
        }

        byte[] key1 = leftHalf(key);
        byte[] key2 = rightHalf(key);

        temp = DESUtils.encrypt(temp, key1);
        // XORing with 0x80 followed by seven zeros flips only the top bit of the first byte,
        // between the single K1 encryption and the full triple-DES step.
        byte[] nul8 = new byte[8];
        nul8[0] = -128;
        temp = ByteUtils.xor(temp, nul8);
        temp = DESUtils.encrypt(temp, key1);
        temp = DESUtils.decrypt(temp, key2);
        temp = DESUtils.encrypt(temp, key1);

        return temp;
    }
}
