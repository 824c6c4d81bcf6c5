/*
 * Mutable holder for one text string, null until assigned.
 */
package app.doc;

public final class TextResult {
	public String text;
}
