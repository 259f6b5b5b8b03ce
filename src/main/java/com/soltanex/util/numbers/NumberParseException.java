/*
 * Unchecked wrapper that carries a parse failure as its cause.
 */
package com.soltanex.util.numbers;

public class NumberParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NumberParseException(Throwable t) {
		super(t);
	}
}
