package com.callalin.core.util;

import android.text.GetChars;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class NXByteUtil {

    /**
     * char 배열을 byte 배열로 형변환 한다
     *
     * @param data
     * @param escape 문자열 이스케이핑(escaping) 여부
     * @return 형변환된 byte 배열
     */
    public static byte[] toBytes(char[] data, boolean escape) {
        if (!escape) {
            return charArrayToBytes(data);
        } else {
            return charArrayToBytes(NXCharUtil.escape(data));
        }
    }

    public static byte[] charArrayToBytes(char[] data) {
        CharBuffer charBuffer = CharBuffer.wrap(data);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(charBuffer.array(), '\u0000');
        Arrays.fill(byteBuffer.array(), (byte) 0);
        return bytes;
    }

    /**
     * GetChars 객체를 확장 character 배열을 byte 배열로 형변환 한다
     *
     * @param data
     * @param escape 문자열 이스케이핑(escaping) 여부
     * @return 형변환된 byte 배열
     */
    public static byte[] toBytes(GetChars data, boolean escape) {
        char[] tmp = new char[data.length()];
        data.getChars(0, data.length(), tmp, 0);
        return toBytes(tmp, escape);
    }


    /**
     * 16진수로 표현된 문자열을 바이트로 변환한다.
     *
     * @param toParsing 16진수 문자열
     * @return 변환된 바이트 배열
     */
    public static byte[] HexStringToBytes(String toParsing) {
        int i = 0;
        byte[] dest = null;
        dest = new byte[toParsing.length() / 2];

        for (int j = 0; j < toParsing.length(); ) {
            dest[i] = (byte) (Character.digit(toParsing.charAt(j), 16) << 4);
            j++;
            dest[i] += (byte) Character.digit(toParsing.charAt(j), 16);
            j++;
            i++;
        }

        return dest;
    }

    /**
     * byte 배열을 hex string 으로 변환한다
     *
     * @param data
     * @return 변환된 문자열
     */
    public static String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) return null;
        for (int i = 0; i < data.length; ++i) {
            sb.append(String.format(Locale.ENGLISH, "%02X", data[i]));
        }
        return sb.toString();
    }

    public static byte[] base64Decode(String data) {
        return base64Decode(data, Base64.DEFAULT);
    }

    public static byte[] base64Decode(String data, int flags) {
        return Base64.decode(data , flags);
    }

    public static boolean isEmptyBytes(byte[] data) {
        return (data == null || data.length == 0);
    }

    /**
     * 바이트 배열 replace 처리
     *
     * @param src
     * @param pattern  변경할 문자열 배열
     * @param replace  대체할 문자열 배열
     * @return
     */
    public static byte[] replace(byte[] src, byte[] pattern, byte[] replace) {
        if (isEmptyBytes(src) ||
                isEmptyBytes(pattern) ||
                replace == null) {
            return new byte[0];
        }

        final byte[] result = new byte[src.length + replace.length - pattern.length];
        for (int i=0; i<src.length; i++) {
            int j = i + pattern.length;
            if (src[i] == pattern[0] &&
                    j <= src.length) {
                byte[] nextData = Arrays.copyOfRange(src, i, i + pattern.length);
                String patternText = Arrays.toString(pattern);
                String candidateText = Arrays.toString(nextData);
                if (patternText.equals(candidateText)) {
                    System.arraycopy(src, 0, result, 0, i);
                    System.arraycopy(replace, 0, result, i, replace.length);
                    System.arraycopy(src, j, result, i + replace.length, src.length - j);
                    Arrays.fill(nextData, (byte) 0);
                    return result;
                }
            }
        }
        return src;
    }
}
