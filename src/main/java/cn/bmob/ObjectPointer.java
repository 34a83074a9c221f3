package cn.bmob;

/**
 * A ObjectPointer refers to a Bmob object via its class name and object id.
 */

final class ObjectPointer {
	/**
	 * Both fields are public and non-final, so callers can change them after construction.
	 */
	public String className;
	public String objectId;

	public ObjectPointer(String theClassName, String theObjectId) {
		className = theClassName;
		objectId = theObjectId;
	}
}
