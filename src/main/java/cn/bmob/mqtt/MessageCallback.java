/*
 * Callbacks for arrived messages; both methods may throw any Exception.
 */
package cn.bmob.mqtt;

/**
 * recevier的消息数据
 */
public interface MessageCallback {
	void messageArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception;
	void receive() throws Exception;
}
