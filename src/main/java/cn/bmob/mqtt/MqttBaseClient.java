/*
 * Turns the connection's byte stream into MQTT packets: a header byte, a remaining length of seven
 * bits per byte, then that many bytes. Only PUBLISH packets reach the callback, as topic, payload,
 * QoS and retain flag; other types are read and dropped. connectionLost only logs, and the test
 * subclass overrides it to keep the failure.
 */
package cn.bmob.mqtt;

import cn.bmob.util.Logger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads MQTT packets from a Connection and hands each PUBLISH to the MessageCallback (run by
 * ReceiverThread).
 */
public class MqttBaseClient {
	private Connection connection;
	private MessageCallback callback;

	public MqttBaseClient(Connection connection, MessageCallback callback) {
		this.connection = connection;
		this.callback = callback;
	}

	/**
	 * Returns when the stream ends between two packets; a packet cut short throws EOFException.
	 */
	public void receive() throws Exception {
		DataInputStream in = new DataInputStream(connection.getInputStream());
		int header;
		while ((header = in.read()) != -1) {
			int length = 0;
			int multiplier = 1;
			int digit;
			do {
				digit = in.read();
				if (digit < 0) {
					throw new EOFException("stream ended inside a remaining length");
				}
				// Worked example: bytes 0xC1 0x02 give 65 + 2 * 128 = 321.
				length += (digit & 0x7F) * multiplier;
				multiplier *= 128;
			} while ((digit & 0x80) != 0);
			// The array holds the header byte and the body but not the length bytes, so a packet
			// with remaining length 7 is 8 bytes long.
			byte[] packet = new byte[length + 1];
			packet[0] = (byte) header;
			in.readFully(packet, 1, length);
			// 3 = PUBLISH; its variable header starts right after the fixed header byte here
			if ((header >> 4) == 3) {
				PublishMessage message = new PublishMessage(packet, 1);
				callback.messageArrived(message.topic, message.getPayload(), message.getQos(), message.isRetained());
			}
		}
	}

	public void close(boolean force) throws IOException {
		connection.close();
	}

	/**
	 * Called by ReceiverThread when receiving failed; the cause is the failure.
	 */
	public void connectionLost(MqttException e) {
		Logger.error("MQTT connection lost: " + e.getCause());
	}
}
