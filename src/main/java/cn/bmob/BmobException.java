package cn.bmob;

/**
 * Checked exception that carries a numeric code beside its message. BmobFile uses 999 for all of
 * its failures.
 */
public class BmobException extends Exception {
	public static final int PS_ERROR1 = 7001;
	public static final int PS_ERROR2 = 7002;
	private static final long serialVersionUID = 1L;
	private int code;

	/**
	 * 构造函数
	 * 
	 * @param code
	 *            异常码
	 * @param message
	 *            异常描述
	 */
	public BmobException(int code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * 获取异常码
	 * 
	 * @return 异常码
	 */
	public int getCode() {
		return code;
	}
}
