package cn.bmob.mqtt;

/**
 * MqttException subtype for security failures, carrying only a message.
 */
public class MqttSecurityException extends MqttException {
	private static final long serialVersionUID = 1L;

	public MqttSecurityException(String message) {
		super(message);
	}
}
