/*
 * Byte-array helpers for the block ciphers and digests in this package. They pad data to a whole
 * number of fixed-size blocks, split it into blocks, concatenate and XOR arrays, and convert
 * between bytes and hex text. Padding and splitting let DESUtils and TDESUtils give a cipher that
 * adds no padding of its own an array whose length is a multiple of eight, and toString trims the
 * zero padding off again after decryption. All methods are static and keep no state, and hex
 * output is upper case.
 */
package com.landanix.common.other.security;

import java.io.UnsupportedEncodingException;

public class ByteUtils
{

    /**
     * Pads data with the byte value NUL until its length is a multiple of blockSize; e.g. 10 bytes
     * with blockSize 8 gain 6 pad bytes, for 16 in all. An array whose length is already a
     * multiple, including an empty one, is returned as the same object, not copied. The cast keeps
     * only the low 8 bits of NUL.
     */
    public static byte[] format(byte[] data, int blockSize, int NUL)
    {
        if (data.length % blockSize != 0) {
            byte[] temp = null;
            temp = new byte[data.length + (blockSize - (data.length % blockSize))];
            for (int i = 0; i < data.length; i++) {
                temp[i] = data[i];
            }
            for (int j = 0; j < (blockSize - (data.length % blockSize)); j++) {
                temp[data.length + j] = (byte)NUL;
            }
            data = temp;
        }

        return data;
    }


    /**
     * Same padding, but the j-th pad byte comes from NUL[j], so NUL needs at least blockSize - 1
     * elements. With 0x80 followed by zeros, as TDESUtils passes, 5 bytes gain 0x80, 0x00, 0x00.
     * Nothing is added when the length already fits.
     */
    public static byte[] format(byte[] data, int blockSize, byte[] NUL)
    {
        if (data.length % blockSize != 0) {
            byte[] temp = null;
            temp = new byte[data.length + (blockSize - (data.length % blockSize))];
            for (int i = 0; i < data.length; i++) {
                temp[i] = data[i];
            }
            for (int j = 0; j < (blockSize - (data.length % blockSize)); j++) {
                temp[data.length + j] = NUL[j];
            }
            data = temp;
        }

        return data;
    }


    /**
     * Returns a new array holding data1 followed by data2; neither input is changed.
     */
    public static byte[] append(byte[] data1, byte[] data2)
    {
        byte[] data = new byte[data1.length + data2.length];
        for (int i = 0; i < data1.length; i++) {
            data[i] = data1[i];
        }
        for (int i = 0; i < data2.length; i++) {
            data[data1.length + i] = data2[i];
        }

        return data;
    }


    /**
     * Cuts data into rows of blockSize bytes, rounding the row count up and filling the tail of
     * the last row with NUL. E.g. 10 bytes at blockSize 8 give two rows, the second holding 2 data
     * bytes and 6 pad bytes. Empty data gives zero rows.
     */
    public static byte[][] split(byte[] data, int blockSize, int NUL)
    {
    	int blockCount = 0;
        if (data.length % blockSize == 0) {
        	blockCount = data.length / blockSize;
        } else {
        	blockCount = data.length / blockSize + 1;
        }
        byte[][] datas = new byte[blockCount][blockSize];
        
        int index = 0;
        for (int i = 0; i < datas.length; i++) {
            for (int j=0; j<datas[i].length; j++){
            	if (index >= data.length) {
            		datas[i][j] = (byte)NUL;
            	} else {
            		datas[i][j] = data[index];
            		index++;
            	}
            }
        }

        return datas;
    }


    /**
     * XORs the arrays byte by byte into a new array; unequal lengths are rejected rather than
     * truncated.
     */
    public static byte[] xor(byte[] data1, byte[] data2) throws IllegalArgumentException
    {
        if (data1.length != data2.length) {
            throw new IllegalArgumentException("the two params length is not consistent");
        }

        byte[] data = new byte[data1.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte)(data1[i] ^ data2[i]);
        }

        return data;
    }

    /**
     * Decodes with the named charset and trims. Trim removes every char up to U+0020, so it strips
     * the zero bytes left by block padding and also any leading or trailing spaces of the real
     * text. An unknown charset prints the stack trace and yields an empty string.
     */
    public static String toString(byte[] data, String charsetName) {
    	String str = "";
		try {
			str = new String(data, charsetName);
			str = str.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
    }


    /**
     * Masking with 0xFF turns the sign-extended int back into 0..255, and a single-digit result
     * gets a leading zero. E.g. byte -1 becomes 255 and then "FF"; byte 10 becomes "a" and then
     * "0A".
     */
    public static String toHexString(byte b)
    {
        StringBuffer buffer = new StringBuffer();
        int intTmp = b;
        intTmp &= 0x000000FF;
        String hexStringTmp = Integer.toHexString(intTmp);
        if (hexStringTmp.length() % 2 != 0) {
            buffer.append(0);
        }
        buffer.append(hexStringTmp);

        return buffer.toString().toUpperCase();
    }


    public static String toHexString(byte[] data)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buffer.append(toHexString(data[i]));
        }

        return buffer.toString().toUpperCase();
    }


    /**
     * Upper-cases and validates first, so an empty or non-hex string throws. Each pair of
     * characters then gives one byte, with the high digit shifted left four, e.g. "1f" becomes
     * 0x1F. With an odd length the final digit is dropped, because ret has length / 2 entries.
     */
    public static byte[] hexString2Bytes(String src) throws IllegalArgumentException {
        src = src.toUpperCase();
        if (!isHexString(src)) {
            throw new IllegalArgumentException("the params is not hexString");
        }

        byte[] ret = new byte[src.length() / 2];
        byte[] tmp = src.getBytes();
        for (int i = 0; i < ret.length; i++) {
            // & binds tighter than |, so the 0xFF mask applies only to the low digit; both digits
            // are 0..15 after validation either way.
            ret[i] = (byte)((char2Byte((char)tmp[i * 2]) << 4) | char2Byte((char)tmp[i * 2 + 1]) & 0xFF);
        }

        return ret;
    }


    /**
     * Like hexString2Bytes, but an odd-length string is padded with a zero byte that maps to
     * nibble 0. So "ABC" gives 0xAB, 0xC0 instead of dropping the last digit. Empty or non-hex
     * input throws before any conversion.
     */
    public static byte[] hexString2BCD(String src) throws IllegalArgumentException {
        src = src.toUpperCase();
        if (!isHexString(src)) {
            throw new IllegalArgumentException("the params is not hexString");
        }

        byte[] unpaired = src.getBytes();
        if (unpaired.length % 2 != 0) {
            byte[] tmp = new byte[1];
            unpaired = append(unpaired, tmp);
        } 
        byte[] ret = new byte[unpaired.length / 2];
        int lef = 0;
        int rig = 0;
        for (int i = 0; i < (unpaired.length / 2); i++) {
            // Maps the high character to a nibble: the zero pad byte to 0, digit codes to 0-9 and
            // letters A-F in either case to 10-15. Any other byte throws.
            if (unpaired[i * 2] == 0) {
                lef = 0;
            } else if ((unpaired[i * 2] >= 48) && (unpaired[i * 2] <= 57)) {
                lef = unpaired[i * 2] - 48;
            } else if ((unpaired[i * 2] == 97) || (unpaired[i * 2] == 65)) {
                lef = 10;
            } else if ((unpaired[i * 2] == 98) || (unpaired[i * 2] == 66)) {
                lef = 11;
            } else if ((unpaired[i * 2] == 99) || (unpaired[i * 2] == 67)) {
                lef = 12;
            } else if ((unpaired[i * 2] == 100) || (unpaired[i * 2] == 68) || (unpaired[i * 2] == 61)) {
                lef = 13;
            } else if ((unpaired[i * 2] == 101) || (unpaired[i * 2] == 69)) {
                lef = 14;
            } else if ((unpaired[i * 2] == 102) || (unpaired[i * 2] == 70)) {
                lef = 15;
            } else {
                throw new IllegalArgumentException("not BCD Byte");
            }
            if (unpaired[(i * 2 + 1)] == 0) {
                rig = 0;
            } else if ((unpaired[(i * 2 + 1)] >= 48) && (unpaired[(i * 2 + 1)] <= 57)) {
                rig = unpaired[(i * 2 + 1)] - 48;
            } else if ((unpaired[(i * 2 + 1)] == 97) || (unpaired[(i * 2 + 1)] == 65)) {
                rig = 10;
            } else if ((unpaired[(i * 2 + 1)] == 98) || (unpaired[(i * 2 + 1)] == 66)) {
                rig = 11;
            } else if ((unpaired[(i * 2 + 1)] == 99) || (unpaired[(i * 2 + 1)] == 67)) {
                rig = 12;
            } else if ((unpaired[(i * 2 + 1)] == 100) || (unpaired[(i * 2 + 1)] == 68) || (unpaired[(i * 2 + 1)] == 61)) {
                rig = 13;
            } else if ((unpaired[(i * 2 + 1)] == 101) || (unpaired[(i * 2 + 1)] == 69)) {
                rig = 14;
            } else if ((unpaired[(i * 2 + 1)] == 102) || (unpaired[(i * 2 + 1)] == 70)) {
                rig = 15;
            } else {
                throw new IllegalArgumentException("not BCD Byte");
            }
            ret[i] = (byte)((lef << 4) + rig);
        }

        return ret;
    }


    /**
     * Returns the digit's value 0-15. A character outside 0-9A-F, including lower case, yields -1,
     * so callers upper-case and validate first.
     */
    public static byte char2Byte(char c) {
        return (byte)"0123456789ABCDEF".indexOf(c);
    }


    /**
     * Upper-cases, then fails on the first character outside 0-9A-F. flag stays false for an empty
     * string, so "" is not a hex string.
     */
    public static boolean isHexString(String str) {
        boolean flag = false;
        str = str.toUpperCase();
        for (int i = 0; i < str.length(); i++) {
            char cc = str.charAt(i);
            if ((cc != '0') && (cc != '1') && (cc != '2') && (cc != '3') && (cc != '4') && (cc != '5') && (cc != '6') && (cc != '7') && (cc != '8') && (cc != '9') && (cc != 'A') && (cc != 'B') && (cc != 'C') && (cc != 'D') && (cc != 'E') && (cc != 'F')) {
                return false;
            }
            flag = true;
        }

        return flag;
    }
}
