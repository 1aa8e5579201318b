/*
 * Converts between primitives and big-endian byte arrays, most significant byte at index 0. Each
 * decoder masks every byte so its sign bit does not spread into higher bits, and reads only the
 * first 2, 4 or 8 elements; shorter arrays throw ArrayIndexOutOfBoundsException. Float and double
 * travel as their IEEE 754 bit patterns, so a value encoded here decodes to the same value.
 */
package com.galdarix.uhome.upbase.util;

public class ByteUtils {
    private ByteUtils() {}

    public static char bytes2Char(byte[] bytes) {
        // Example: {0x12, 0x34} gives 0x1234; without the 0xFF mask a byte such as (byte)0x80
        // would sign-extend to 0xFFFFFF80 and corrupt the high bits.
        return (char) ((bytes[0] << 8 & 0xFF00) | (bytes[1] & 0xFF));
    }

    public static short bytes2Short(byte[] bytes) {
        return (short) ( ((bytes[0] << 8) & 0xFF00) | (bytes[1] & 0xFF) );
    }

    public static int bytes2Int(byte[] bytes) {
        return ( (bytes[0] << 24) & 0xFF000000) | ( (bytes[1] << 16) & 0xFF0000) |
                ( (bytes[2] << 8) & 0xFF00) | (bytes[3] & 0xFF) ;
    }

    public static long bytes2Long(byte[] bytes) {
        return ( (long) bytes[0] << 56 & 0xFF00000000000000L ) |
            ( (long) bytes[1] << 48 & 0x00FF000000000000L) |
            ( (long) bytes[2] << 40 & 0x0000FF0000000000L) |
            ( (long) bytes[3] << 32 & 0x000000FF00000000L) |
            ( (long) bytes[4] << 24 & 0x00000000FF000000L) |
            ( (long) bytes[5] << 16 & 0x0000000000FF0000L) |
            ( (long) bytes[6] << 8 & 0x000000000000FF00L) |
            (bytes[7] & 0x00000000000000FFL);
    }

    public static byte[] float2Bytes(final float num) {
        return int2Bytes(Float.floatToIntBits(num));
    }

    public static float bytes2Float(final byte[] bytes) {
        int value = bytes2Int(bytes);
        return Float.intBitsToFloat(value);
    }

    public static byte[] double2Bytes(final double num) {
        return long2Bytes(Double.doubleToLongBits(num));
    }

    public static double bytes2Double(final byte[] bytes) {
        long value = bytes2Long(bytes);
        return Double.longBitsToDouble(value);
    }

    public static byte[] char2Bytes(char num) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ( (num & 0xFF00) >> 8);
        bytes[1] = (byte) (num & 0xFF);
        return bytes;
    }

    public static byte[] int2Bytes(int num) {
        byte[] bytes = new byte[4];
        // The arithmetic shift may leave sign bits above bit 7, but the byte cast keeps only the
        // low eight bits.
        bytes[0] = (byte) ( (num & 0xFF000000) >> 24) ;
        bytes[1] = (byte) ( (num & 0XFF0000) >> 16);
        bytes[2] = (byte) ( (num & 0XFF00) >> 8);
        bytes[3] = (byte) (num & 0xFF);
        return bytes;
    }

    public static byte[] long2Bytes(long num) {
        byte[] bytes = new byte[8];
        for (int index = 0; index < bytes.length; index++) {
            // Precedence makes this (num >> (56 - index*8)) & 0xFF: index 0 takes bits 56..63,
            // index 7 takes bits 0..7.
            bytes[index] = (byte) (num >> 56 - index * 8 & 0xFF);
        }
        return bytes;
    }

    public static byte[] short2Bytes(short num) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ( (num & 0xFF00) >> 8);
        bytes[1] = (byte) (num & 0xFF) ;
        return bytes;
    }
}
