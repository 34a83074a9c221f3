/*
 * Transport beneath the MQTT client: MqttBaseClient reads packets from getInputStream, and each
 * direction can be closed alone or the whole link at once.
 */
package cn.bmob.mqtt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The link to the MQTT server; url is "tcp://host:port", timeout in seconds.
 */
public interface Connection {
	void open(String url, int timeout) throws IOException;

	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;

	void close() throws IOException;

	void closeInputStream() throws IOException;

	void closeOutputStream() throws IOException;
}
