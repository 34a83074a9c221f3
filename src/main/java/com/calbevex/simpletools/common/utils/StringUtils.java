/*
 * One string check that treats null and empty alike.
 */
package com.calbevex.simpletools.common.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * True for null or "".
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}
}
