/*
 * Parses and builds the type-8 message: a message id, then topic entries each followed by one QoS
 * byte, held in the parallel arrays topics and qosLevels.
 */
package cn.bmob.mqtt;

import java.util.Vector;

public final class Subscribe extends MqttMessage {
	public byte[] qosLevels;
	public String[] topics;

	public Subscribe() {
		setType((short) 8);
	}

	public Subscribe(byte[] payload, int pos) {
		super(payload);
		setType((short) 8);
		setMsgId(ByteUtil.readUnsignedShort(payload, pos));
		byte[] payloadWithoutHeader = ByteUtil.readBytes(payload, pos + 2, payload.length - (pos+2));
		Vector<String> strVec;
		if (payloadWithoutHeader == null) {
			strVec = null;
		} else {
			// Each entry: 2-byte topic length, topic bytes, then one QoS byte
			strVec = new Vector<String>();
			int beginIndex = 0;
			// The loop needs at least four bytes left: two length bytes, one topic byte and the
			// QoS byte.
			int maxLength = payloadWithoutHeader.length - 4;
			while ( beginIndex <= maxLength  ) {
				int length = payloadWithoutHeader[beginIndex] & 0xFF;
				length <<= 8;
				length += (payloadWithoutHeader[beginIndex + 1] & 0xFF);
				StringBuffer buf = new StringBuffer(payloadWithoutHeader.length);
				int ln = beginIndex + 2;
				int lm = length + ln;
				// Each byte maps straight to a char; nothing is copied when the topic end would
				// reach the end of the array, which leaves buf empty.
				while ( ln < lm && lm < payloadWithoutHeader.length ) {
					buf.append((char) (payloadWithoutHeader[ln] & 0xFF));
					ln++;
				}
				if ( buf.toString().length() > 0 ) {
					// append(byte) adds the QoS as decimal text, so the entry 00 02 'a' 'b' 01
					// becomes "ab1".
					buf.append(payloadWithoutHeader[ln++]);
					String element = buf.toString();
					strVec.addElement(element);
					beginIndex = ln;
				} else {
					// An empty result skips only the two length bytes.
					beginIndex = ln;
				}
			}
		}
		int size = strVec.size();
		qosLevels = new byte[size];
		topics = new String[size];
		for (int i = 0; i < size; i++) {
			String element = strVec.elementAt(i);
			// Splits off the last char as the QoS, so "ab1" gives topic "ab" and level 1.
			topics[i] = element.substring(0, element.length() - 1);
			char key = element.charAt(element.length()-1);
			byte value = (byte) Character.digit(key, 10);
			qosLevels[i] = value;
		}
	}

	@Override
	public final void accept(MessageVisitor visitor) {
	}

	@Override
	public final byte[] toBytes() {
		buffer = new byte[3];
		buffer[0] = super.toBytes()[0];
		int msgId = getMsgId();
		buffer[1] = (byte) (msgId / 256);
		buffer[2] = (byte) (msgId % 256);
		for (int i = 0; i < topics.length; i++) {
			byte[] topicBytes = ByteUtil.encodeString(topics[i]);
			buffer = ByteUtil.spliceBytes(ByteUtil.concat(buffer, topicBytes), 0, buffer.length + topicBytes.length, qosLevels, i, 1);
		}
		encodeLength();
		return buffer;
	}
}
