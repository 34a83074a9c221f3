/*
 * Static helpers that read and write MQTT's big-endian two-byte integers and its UTF-8 strings
 * with a two-byte length. They also slice and join the byte arrays that the packet classes
 * assemble and parse.
 */
package cn.bmob.mqtt;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Big-endian numbers and length-prefixed UTF-8 strings as MQTT writes them.
 */
public final class ByteUtil {

	public static int readUnsignedShort(byte[] bytes, int pos) {
		// Masking each byte with 0xFF stops sign extension, so {0x9C, 0x40} gives 156 * 256 + 64 =
		// 40000 rather than a negative number.
		return ((bytes[pos] & 0xFF) << 8) | (bytes[pos + 1] & 0xFF);
	}

	/**
	 * A two-byte length, then that many bytes of UTF-8.
	 */
	public static String readString(byte[] bytes, int pos) {
		try {
			// The length counts UTF-8 bytes, not characters.
			return new String(bytes, pos + 2, readUnsignedShort(bytes, pos), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public static byte[] readBytes(byte[] bytes, int pos, int length) {
		return Arrays.copyOfRange(bytes, pos, pos + length);
	}

	public static byte[] encodeString(String text) {
		try {
			byte[] utf8 = text.getBytes("UTF-8");
			byte[] encoded = new byte[utf8.length + 2];
			// The high byte of the byte count goes first; a string of two three-byte characters
			// gives 0x00, 0x06.
			encoded[0] = (byte) (utf8.length >> 8);
			encoded[1] = (byte) utf8.length;
			System.arraycopy(utf8, 0, encoded, 2, utf8.length);
			return encoded;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public static byte[] concat(byte[] first, byte[] second) {
		return spliceBytes(first, 0, first.length, second, 0, second.length);
	}

	/**
	 * first[firstPos, firstPos + firstLength) followed by second[secondPos, secondPos + secondLength).
	 */
	public static byte[] spliceBytes(byte[] first, int firstPos, int firstLength, byte[] second, int secondPos, int secondLength) {
		byte[] result = new byte[firstLength + secondLength];
		System.arraycopy(first, firstPos, result, 0, firstLength);
		System.arraycopy(second, secondPos, result, firstLength, secondLength);
		return result;
	}
}
