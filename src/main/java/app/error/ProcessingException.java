/*
 * Unchecked exception carrying ErrorDetails alongside its message.
 */
package app.error;

import errors.ErrorDetails;

public final class ProcessingException extends RuntimeException {
	public final ErrorDetails error;

	public ProcessingException(ErrorDetails error, String message) {
		super(message);
		this.error = error;
	}
}
