/*
 * DomainState carrying a failure Exception, with equality and hashing based on that exception and
 * a toString of the form ERROR(error=...).
 */
package app.doc;

import a2.h;

public final class ErrorResult implements DomainState {
	public final Exception error;

	public ErrorResult(Exception error) {
		this.error = error;
	}

	@Override
	public int hashCode() {
		// Throws NullPointerException if error was null.
		return this.error.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof ErrorResult) {
				ErrorResult result = (ErrorResult) other;
				if (h.a(this.error, result.error)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		return "ERROR(error=" + this.error + ")";
	}
}
