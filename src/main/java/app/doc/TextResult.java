package app.doc;

import model.ProcessingResultValue;

/**
 * Mutable. equals is not overridden, so two instances compare by identity only.
 */
public final class TextResult implements ProcessingResultValue {
	public String text;
}
