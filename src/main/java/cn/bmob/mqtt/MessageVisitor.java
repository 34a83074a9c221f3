/*
 * Double-dispatch target for MqttMessage.accept, with one visit method per handled packet type.
 */
package cn.bmob.mqtt;

/**
 * Handles each received message by type (MqttMessage.accept).
 */
public interface MessageVisitor {
	void prepare();

	void visit(PublishMessage message);

	void visit(PubRec message);

	void visit(PubRel message);
}
