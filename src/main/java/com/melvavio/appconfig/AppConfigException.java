/*
 * Checked exception thrown when a configuration source cannot be located, opened or closed,
 * optionally wrapping the underlying cause.
 */
package com.melvavio.appconfig;

public class AppConfigException extends Exception {

	public AppConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public AppConfigException(Throwable cause) {
		super(cause);
	}

	public AppConfigException(String message) {
		super(message);
	}

	public AppConfigException() {
		super();
	}

}
