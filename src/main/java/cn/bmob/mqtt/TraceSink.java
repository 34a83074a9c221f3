package cn.bmob.mqtt;

/**
 * Where MqttLog's trace output goes.
 */
public interface TraceSink {
}
