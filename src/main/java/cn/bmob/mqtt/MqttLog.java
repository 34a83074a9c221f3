package cn.bmob.mqtt;

/**
 * 日志管理
 */
public final class MqttLog {
	/**
	 * Volatile, so a value written on one thread is seen by logging calls on other threads without
	 * locking.
	 */
	private static volatile TraceSink sink = null;
	private static String nullMarker = "<null>";
	private static volatile long mask = ~ (1 << 23);

	/**
	 * 日志管理
	 * @param source  来源对象
	 * @param level   级别
	 * @param code    内容
	 */
	public static void log(Object source, short level, long code) {
	}

	/**
	 *  日志管理
	 * @param source 来源对象
	 * @param level  级别
	 * @param code   内容
	 * @param arg0   参数
	 */
	public static void log(Object source, short level, long code, Object arg0) {
	}

	/**
	 *  日志管理
	 * @param source 来源对象
	 * @param level   级别
	 * @param code   内容
	 * @param arg0   1参数
	 * @param arg1   2参数
	 */
	public static void log(Object source, short level, long code, Object arg0, Object arg1) {
	}

	/**
	 *  日志管理
	 * @param source  来源对象
	 * @param level  级别
	 * @param code   内容
	 * @param arg0   1参数
	 * @param arg1   2参数
	 * @param arg2   3参数
	 */
	public static void log(Object source, short level, long code, Object arg0, Object arg1, Object arg2) {
	}

	/**
	 *  日志管理
	 * @param source  来源对象
	 * @param level  级别
	 * @param code   内容
	 * @param arg0   1参数
	 * @param arg1   2参数
	 * @param arg2   3参数
	 * @param arg3   4参数
	 */
	public static void log(Object source, short level, long code, Object arg0, Object arg1, Object arg2, Object arg3) {
	}
}
