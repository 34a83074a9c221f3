/*
 * Builds the fixed ten-byte header of a trace file: two bytes of code, then eight bytes of time.
 */
package cn.bmob.mqtt.trace;

/**
 * 日志基类
 */
public class TraceBase {

	/**
	 * Header of a trace file: the code, big-endian, then the creation time in milliseconds.
	 */
	protected byte[] createHeader(short code) {
		long time = System.currentTimeMillis();
		byte[] header = new byte[10];
		header[0] = (byte) (code >> 8);
		header[1] = (byte) code;
		for (int i = 0; i < 8; i++) {
			// Shifts of 56, 48 and so on down to 0 write the time high byte first.
			header[2 + i] = (byte) (time >> (56 - 8 * i));
		}
		return header;
	}
}
