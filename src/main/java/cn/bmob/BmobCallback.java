/*
 * Base of the typed callbacks; each one turns internalDone into its own done method.
 */
package cn.bmob;

/**
 * Receives the result or the BmobException of a background task (CallbackTask).
 */
public abstract class BmobCallback<T> {
	public abstract void internalDone(T returnValue, BmobException e);
}
