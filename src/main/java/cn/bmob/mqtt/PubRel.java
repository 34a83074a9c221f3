/*
 * Type-6 counterpart of PubRec: one header byte, then the two-byte message id, read at pos when
 * parsing.
 */
package cn.bmob.mqtt;

public final class PubRel extends MqttMessage {
    public PubRel() {
        setType((short) 6);
    }

    public PubRel(byte[] payload, int pos) {
        super(payload);
        setType((short) 6);
        setMsgId(ByteUtil.readUnsignedShort(payload, pos));
    }

    @Override
    public final void accept(MessageVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public final byte[] toBytes() {
        buffer = new byte[3];
        // Only the first byte of the base encoding is kept; the id bytes are rebuilt here.
        buffer[0] = super.toBytes()[0];
        int msgId = getMsgId();
        buffer[1] = (byte) (msgId / 256);
        buffer[2] = (byte) (msgId % 256);
        encodeLength();
        return buffer;
    }
}
