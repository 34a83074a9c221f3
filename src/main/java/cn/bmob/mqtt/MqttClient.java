package cn.bmob.mqtt;

/**
 * mqs的消息服务
 * 连接、发布、订阅、取消订阅、消息接收
 * 
 */
public interface MqttClient {
	/**
	 * mqs链接建立
	 * @param serverURI      server地址 
	 * @param cleansession  是否清空session
	 * @param keepAlive     保持链接的时间间隔
	 * @throws MqttException
	 * @throws MqttPersistenceException
	 * @throws MqttConnectionException
	 * @throws MqttSecurityException
	 */
	public void connect(String serverURI, boolean cleansession, short keepAlive)  throws MqttException, MqttPersistenceException, MqttConnectionException, MqttSecurityException;
	
	/**
	 * mqs消息发布,mqs链接建立需要前提
	 * @param topic     主题ID
	 * @param message   发布的消息
	 * @param qos       服务质量级别
	 * @param retained  true:Server对此消息保存 ,false:不保存
	 * @return int
	 * @throws MqttSecurityException
	 * @throws MqttPersistenceException
	 * @throws MqttException
	 * @throws IllegalArgumentException
	 */
	int publish(String topic, byte[]message, int qos, boolean retained)  throws MqttSecurityException, MqttPersistenceException, MqttException, IllegalArgumentException;
	
	/**
	 * In MQTT each filter carries a requested QoS of 0, 1 or 2, so qos is read alongside
	 * topicFilters index by index.
	 */
	int subscribe(String[] topicFilters, int[] qos) throws MqttSecurityException, MqttException, IllegalArgumentException;
	
	/**
	 * Like subscribe, this returns an int and may reject bad arguments with
	 * IllegalArgumentException.
	 */
	int unsubscribe(String[] topicFilters) throws MqttSecurityException, MqttException, IllegalArgumentException ;
	
	boolean isConnected() ;
	
	void disconnect() throws MqttPersistenceException;
	
	void setCallback(MessageCallback callback);

}
