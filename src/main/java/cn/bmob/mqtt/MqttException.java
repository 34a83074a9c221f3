/*
 * Checked base of the MQTT exceptions, built from a message alone.
 */
package cn.bmob.mqtt;

/**
 * MQTT异常
 */
public class MqttException extends Exception {
	private static final long serialVersionUID = 1L;

	public MqttException(String message) {
		super(message);
	}
}
