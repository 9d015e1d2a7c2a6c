/*
 * Abstract result callback: onSuccess receives the response text, and onFailed receives an error
 * string.
 */
package cn.alrinix.ql.net;

public abstract class HttpCallback {
	public abstract void onSuccess(String result);
	public abstract void onFailed(String error);
}
