/*
 * Runs ReceiverThread and MqttBaseClient against a local socket server that sends fixed bytes and
 * then closes. Each PUBLISH the callback gets is recorded as "topic|payload|qos|retained", along
 * with any lost-connection exception. A separate test builds PUBREC, PUBREL, SUBSCRIBE and PUBLISH
 * packets and parses them back, checking header bytes, lengths, ids and UTF-8 topics.
 */
package cn.bmob.mqtt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.bmob.mqtt.socket.SocketConnection;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * ReceiverThread and MqttBaseClient over a real socket on 127.0.0.1, and the packets' codecs.
 */
public class MqttReceiveTest {

	/** A server that writes the bytes to its first client, then closes. */
	private static int serve(final byte[] bytes) throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					Socket client = server.accept();
					OutputStream out = client.getOutputStream();
					out.write(bytes);
					out.flush();
					// Closing the socket ends the client's stream, which is what lets receive
					// return.
					client.close();
					server.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return server.getLocalPort();
	}

	private static class Client extends MqttBaseClient {
		final List<String> received;
		/**
		 * Stays null unless connectionLost runs.
		 */
		MqttException lost;

		Client(Connection connection, final List<String> received) {
			super(connection, new MessageCallback() {
				public void messageArrived(String topic, byte[] payload, int qos, boolean retained) {
					received.add(topic + "|" + new String(payload) + "|" + qos + "|" + retained);
				}

				public void receive() {
				}
			});
			this.received = received;
		}

		@Override
		public void connectionLost(MqttException e) {
			lost = e;
		}
	}

	private static Client run(byte[] bytes) throws Exception {
		SocketConnection connection = new SocketConnection();
		connection.open("tcp://127.0.0.1:" + serve(bytes), 5);
		Client client = new Client(connection, new ArrayList<String>());
		ReceiverThread thread = new ReceiverThread(client);
		thread.start();
		// The 10-second join puts a limit on a test whose stream never ends.
		thread.join(10000);
		return client;
	}

	@Test
	public void publishPacketsReachTheCallbackUntilTheStreamEnds() throws Exception {
		ByteArrayOutputStream packets = new ByteArrayOutputStream();
		// QoS 0: header, remaining length, topic "a/b", payload
		packets.write(new byte[] { 0x30, 7, 0, 3, 'a', '/', 'b', 'h', 'i' });
		// QoS 1, retained: topic "t", message id 7, payload
		packets.write(new byte[] { 0x33, 7, 0, 1, 't', 0, 7, 'y', 'o' });
		// a PUBREC is read and passed over
		packets.write(new PubRec().toBytes());
		Client client = run(packets.toByteArray());
		// The PUBREC never reaches the callback because receive passes on only type 3 packets.
		assertEquals("[a/b|hi|0|false, t|yo|1|true]", client.received.toString());
		assertEquals(null, client.lost);
	}

	@Test
	public void aPacketCutShortReportsTheLostConnection() throws Exception {
		// The length byte claims 10 bytes but only 3 follow, so readFully hits the end of the
		// stream.
		Client client = run(new byte[] { 0x30, 10, 0, 3, 'a' });
		assertTrue(client.lost.getCause() instanceof EOFException);
	}

	@Test
	public void packetsReadBackWhatToBytesWrote() {
		PubRec rec = new PubRec();
		rec.setMsgId(300);
		byte[] recBytes = rec.toBytes();
		// 300 = 1 * 256 + 44, and 2 is the remaining length of the id alone.
		assertArrayEquals(new byte[] { 0x50, 2, 1, 44 }, recBytes);
		assertEquals(300, new PubRec(recBytes, 2).getMsgId());

		PubRel rel = new PubRel();
		rel.setMsgId(65535);
		byte[] relBytes = rel.toBytes();
		// Type 6 shifted to 0x60, plus the QoS 1 that toBytes forces, gives 0x62.
		assertEquals(0x62, relBytes[0]);
		assertEquals(65535, new PubRel(relBytes, 2).getMsgId());

		Subscribe subscribe = new Subscribe();
		subscribe.setMsgId(9);
		subscribe.topics = new String[] { "news/a", "b" };
		subscribe.qosLevels = new byte[] { 1, 0 };
		byte[] subBytes = subscribe.toBytes();
		// Type 8 gives 0x80, with QoS 1 as for PUBREL.
		assertEquals((byte) 0x82, subBytes[0]);
		// One length byte is enough here, so the remaining length is the total minus the header
		// and this byte.
		assertEquals(subBytes.length - 2, subBytes[1]);
		Subscribe read = new Subscribe(subBytes, 2);
		assertEquals(9, read.getMsgId());
		assertArrayEquals(subscribe.topics, read.topics);
		assertArrayEquals(subscribe.qosLevels, read.qosLevels);

		PublishMessage publish = new PublishMessage(new byte[] { 0x32, 8, 0, 2, 'x', 'y', 1, 2, 'o', 'k' }, 2);
		assertEquals("xy", publish.topic);
		// Message id bytes 1 and 2 give 1 * 256 + 2 = 258; offset 2 skips the header and length
		// bytes.
		assertEquals(258, publish.getMsgId());
		assertArrayEquals("ok".getBytes(), publish.getPayload());

		// a topic's length counts its UTF-8 bytes, and ids above 32767 stay positive
		byte[] topic = ByteUtil.encodeString("\u5929\u6c14");
		byte[] rest = ByteUtil.concat(topic, new byte[] { (byte) 0x9c, 0x40, 'o', 'k' });
		// Each escaped character is three UTF-8 bytes, so the topic takes 2 + 6 bytes and rest is
		// 12 bytes with the id and payload.
		PublishMessage chinese = new PublishMessage(ByteUtil.concat(new byte[] { 0x32, (byte) rest.length }, rest), 2);
		assertEquals("\u5929\u6c14", chinese.topic);
		// 0x9C40 is 156 * 256 + 64 = 40000.
		assertEquals(40000, chinese.getMsgId());
		assertArrayEquals("ok".getBytes(), chinese.getPayload());
	}
}
