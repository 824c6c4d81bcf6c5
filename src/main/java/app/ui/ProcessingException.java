/*
 * Checked exception with no message, cause or fields of its own.
 */
package app.ui;

public final class ProcessingException extends Exception {}
