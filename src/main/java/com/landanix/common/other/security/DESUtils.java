/*
 * Single DES encryption and decryption in ECB mode with no cipher padding, in a byte-array form
 * and a string form built on it. The string encrypt turns UTF-8 text and key into zero-padded
 * multiples of 8 bytes, encrypts, and returns upper-case hex. The string decrypt parses hex,
 * decrypts, and trims the padding through ByteUtils.toString. String methods return an empty
 * string for null, empty or unusable input, while byte methods turn checked JCA exceptions into
 * unchecked ones that TDESUtils can compose freely.
 */
package com.landanix.common.other.security;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtils
{

    /**
     * Both arrays are zero-padded to a multiple of 8 because the cipher adds no padding; e.g.
     * "abc" becomes 8 bytes and the result is 16 hex characters. Padding the key also guarantees
     * the 8 bytes DESKeySpec needs, and it ignores any bytes past the first 8.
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
            
            byte[] key8;
        	try {
        		key8 = key.getBytes("UTF-8");
        	} catch (UnsupportedEncodingException e) {
        		return "";
        	}
            key8 = ByteUtils.format(key8, 8, 0);

            return ByteUtils.toHexString(encrypt(data8, key8));
        } else {
            return "";
        }
    }


    /**
     * data length must be a multiple of 8, or doFinal throws and the call ends in
     * IllegalArgumentException. A bad key or bad data maps to IllegalArgumentException and a
     * missing algorithm or padding to IllegalStateException, so callers only ever catch unchecked
     * exceptions.
     */
    public static byte[] encrypt(byte[] data, byte[] key)
    {
        byte[] encryptedData = null;
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);

            // ECB encrypts each 8-byte block on its own, so equal blocks under one key give equal
            // output.
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

            encryptedData = cipher.doFinal(data);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        } catch (NoSuchPaddingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalBlockSizeException e) {
            throw new IllegalArgumentException(e);
        } catch (BadPaddingException e) {
            throw new IllegalArgumentException(e);
        }

        return encryptedData;
    }


    /**
     * Non-hex input and a failed decryption, such as a length that is not a multiple of 8, both
     * return an empty string. The trim in ByteUtils.toString removes the zero padding added by
     * encrypt, but also any leading or trailing whitespace of the original text.
     */
    public static String decrypt(String data, String key) {
        if ((data != null) && (key != null) && (!data.equals("")) && (!key.equals(""))) {
        	byte[] data8;
        	try {
        		data8 = ByteUtils.hexString2Bytes(data);
        	} catch (IllegalArgumentException e) {
        		return "";
        	}
            
            byte[] key8;
        	try {
        		key8 = key.getBytes("UTF-8");
        	} catch (UnsupportedEncodingException e) {
        		return "";
        	}
            key8 = ByteUtils.format(key8, 8, 0);

        	try {
        		return ByteUtils.toString(decrypt(data8, key8), "UTF-8");
        	} catch (IllegalArgumentException e) {
        		return "";
        	}
        } else {
            return "";
        }
    }


    /**
     * Mirrors the byte encrypt in DECRYPT_MODE with the same exception mapping; the caller pads
     * the key, not this method.
     */
    public static byte[] decrypt(byte[] data, byte[] key)
    {
        byte[] decryptedData = null;
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);

            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

            decryptedData = cipher.doFinal(data);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        } catch (NoSuchPaddingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalBlockSizeException e) {
            throw new IllegalArgumentException(e);
        } catch (BadPaddingException e) {
            throw new IllegalArgumentException(e);
        }

        return decryptedData;
    }
}
