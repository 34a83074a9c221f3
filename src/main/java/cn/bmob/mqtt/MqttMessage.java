/*
 * Shared fixed-header handling for MQTT packets. The byte constructor splits a received header
 * into its fields, and toBytes packs them back into one byte. A subclass builds its fields in
 * buffer, and encodeLength then moves the remaining length in after the header byte. accept sends
 * the packet to the visitor method for its type.
 */
package cn.bmob.mqtt;

/**
 * An MQTT control packet. The fixed header byte holds type (bits 7-4), dup (bit 3), QoS (bits 2-1)
 * and retain (bit 0); subclasses write the rest into buffer or encoded.
 */
public abstract class MqttMessage {
	private short type;
	private boolean dup;
	private int qos;
	private boolean retained;
	private int msgId;
	private byte[] payload;

	/** Packet being built by toBytes; encodeLength adds the remaining length to it. */
	protected byte[] buffer;
	/** Packet written by toBytes without a remaining length. */
	protected byte[] encoded;

	public MqttMessage() {
	}

	/**
	 * Reads the fixed header from the first byte of a received packet.
	 */
	public MqttMessage(byte[] input) {
		int header = input[0] & 0xFF;
		type = (short) (header >> 4);
		dup = (header & 0x08) != 0;
		// Example: header 0x33 gives type 3, QoS 1, retained true and dup false.
		qos = (header >> 1) & 0x03;
		retained = (header & 0x01) != 0;
	}

	public void setType(short type) {
		this.type = type;
	}

	public int getQos() {
		return qos;
	}

	public boolean isRetained() {
		return retained;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	/**
	 * The fixed header byte alone. PUBREL (6) and SUBSCRIBE (8) always carry QoS 1.
	 */
	public byte[] toBytes() {
		// So a PUBREL builds header 0x62 whatever qos was set, as the test asserts.
		int level = type == 6 || type == 8 ? 1 : qos;
		int header = (type << 4) | (dup ? 0x08 : 0) | (level << 1) | (retained ? 0x01 : 0);
		return new byte[] { (byte) header };
	}

	/**
	 * Inserts the remaining length (everything after the header byte, 7 bits a byte, low group
	 * first) after the header byte of buffer.
	 */
	protected void encodeLength() {
		int length = buffer.length - 1;
		// Four groups hold lengths up to 268,435,455.
		byte[] digits = new byte[4];
		int count = 0;
		do {
			int digit = length % 128;
			length /= 128;
			// Every group but the last has bit 7 set; for example, 200 becomes 0xC8 0x01.
			digits[count++] = (byte) (length > 0 ? digit | 0x80 : digit);
		} while (length > 0);
		byte[] header = ByteUtil.spliceBytes(buffer, 0, 1, digits, 0, count);
		buffer = ByteUtil.spliceBytes(header, 0, header.length, buffer, 1, buffer.length - 1);
	}

	/**
	 * Drops the packet built by an earlier toBytes.
	 */
	protected void clearCache() {
		buffer = null;
	}

	public abstract void accept(MessageVisitor visitor);
}
