/*
 * Builds and parses the type-5 acknowledgement message, which carries only a message id after the
 * header.
 */
package cn.bmob.mqtt;

public final class PubRec extends MqttMessage {
	public PubRec() {
		setType((short) 5);
	}

	public PubRec(byte[] payload, int pos) {
		super(payload);
		setType((short) 5);
		setMsgId(ByteUtil.readUnsignedShort(payload, pos));
	}

	@Override
	public final void accept(MessageVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public final byte[] toBytes() {
		buffer = new byte[3];
		buffer[0] = super.toBytes()[0];
		int msgId = getMsgId();
		// Big-endian split: id 300 gives bytes 1 and 44.
		buffer[1] = (byte) (msgId / 256);
		buffer[2] = (byte) (msgId % 256);
		encodeLength();
		return buffer;
	}
}
