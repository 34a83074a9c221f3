package cn.bmob.mqtt;

/**
 * MqttException for a failed connection, carrying only a message.
 */
public class MqttConnectionException extends MqttException {
	private static final long serialVersionUID = 1L;

	public MqttConnectionException(String message) {
		super(message);
	}
}
