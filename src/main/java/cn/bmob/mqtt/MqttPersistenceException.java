package cn.bmob.mqtt;

/**
 * MqttException subtype for persistence failures, carrying only a message.
 */
public class MqttPersistenceException extends MqttException {
	private static final long serialVersionUID = 1L;

	public MqttPersistenceException(String message) {
		super(message);
	}
}
