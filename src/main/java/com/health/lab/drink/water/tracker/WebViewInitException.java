package com.health.lab.drink.water.tracker;

/**
 * Exception thrown if WebView initialization fails.
 */
public final class WebViewInitException extends Exception {
	/**
	 * Constructor of WebViewInitException.
	 *
	 * @param detailMessage detail message
	 * @param throwable     original cause of the exception
	 */
	public WebViewInitException(String detailMessage, Throwable throwable) {
		// The cause is kept so callers can see what failed during initialization.
		super(detailMessage, throwable);
	}
}
