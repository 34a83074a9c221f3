/*
 * Models an MQTT PUBLISH message. The no-argument constructor starts an empty message for sending,
 * and the byte constructor parses received bytes into topic, message id and payload. toBytes
 * writes the first header byte, the topic and the id back out. accept hands the message to a
 * MessageVisitor, always calling prepare before visit.
 */
package cn.bmob.mqtt;

/**
 * <b>Description : </b>MQTT消息发布<br />
 */
public final class PublishMessage extends MqttMessage {
    /** 消息主题 **/
    public String topic;

    /**
     * <b>Description : </b>构造方法，初始化
     */
    public PublishMessage() {
        // 3 = PUBLISH 消息类型
        setType((short) 3);
    }

    /**
     * <b>Description : </b>构造方法，初始化<br />
     * @param input byte[]
     * @param offset int
     */
    public PublishMessage(final byte[] input, final int offset) {
        super(input);
        setType((short) 3);
        topic = ByteUtil.readString(input, offset);
        // 主题长度按UTF-8字节计算
        int topicLength = ByteUtil.readUnsignedShort(input, offset);
        if (getQos() > 0) {
            // For example, with offset 2 and a 5-byte topic the id is at bytes 9 and 10 and the
            // payload runs from 11 to the end; with QoS 0 there is no id and the payload starts at
            // 9.
            setMsgId(ByteUtil.readUnsignedShort(input, topicLength + offset + 2));
            setPayload(ByteUtil.readBytes(input, topicLength + offset + 4, input.length - (topicLength + offset + 4)));
        } else {
            setPayload(ByteUtil.readBytes(input, topicLength + offset + 2, input.length - (topicLength + offset + 2)));
        }
    }

    @Override
    public final void accept(final MessageVisitor visitor) {
        visitor.prepare();
        visitor.visit(this);
    }

    @Override
    public final byte[] toBytes() {
        byte[] topicBytes = ByteUtil.encodeString(topic);
        if (getQos() > 0) {
            encoded = new byte[topicBytes.length + 3];
        } else {
            encoded = new byte[topicBytes.length + 1];
        }
        encoded[0] = super.toBytes()[0];
        System.arraycopy(topicBytes, 0, encoded, 1, topicBytes.length);
        int idx = topicBytes.length + 1;
        if (getQos() > 0) {
            int msgId = getMsgId();
            // The id is written high byte first, so 300 becomes 1 followed by 44.
            encoded[idx++] = (byte) (msgId / 256);
            encoded[idx] = (byte) (msgId % 256);
        }
        clearCache();
        return encoded;
    }
}
