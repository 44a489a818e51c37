/*
 * Unchecked exception that carries only a message.
 */
package cn.jalmenia.dgdj.util;

public class AppException extends RuntimeException {

	public AppException(String s) {
		super(s);
	}

}
