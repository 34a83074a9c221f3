/*
 * Runs a client's receive call on its own thread.
 */
package cn.bmob.mqtt;

/**
 * receiver的线程
 */
public final class ReceiverThread extends Thread {
	private MqttBaseClient client = null;

	/**
	 * mqs的传接收消息client建立
	 * @param client mqs的传接收消息client
	 */
	public ReceiverThread(MqttBaseClient client) {
		this.client = client;
	}

	/**
	 * 接收消息线程运行
	 */
	@Override
	public final void run() {
		// A normal return closes the client; any Throwable, even one from close, is wrapped as the
		// cause of an MqttException passed to connectionLost.
		try {
			client.receive();
			client.close(false);
		} catch (Throwable e) {
			MqttException mqttEx = new MqttException("ConnectionLost exception caught");
			mqttEx.initCause(e);
			client.connectionLost(mqttEx);
		}
	}
}
