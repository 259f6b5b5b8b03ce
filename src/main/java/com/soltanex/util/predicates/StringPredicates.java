/*
 * Factories for Guava string predicates. The matching ones call commons-lang StringUtils, which
 * compares without throwing on null input. Each is an anonymous class created in a static method,
 * so it holds no enclosing instance, only the captured string, and can be serialized.
 */
package com.soltanex.util.predicates;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import org.apache.commons.lang.StringUtils;

public class StringPredicates {

	private StringPredicates() {
	}

	/**
	 * any and none ignore their input and always answer true or false respectively.
	 */
	public static Predicate<String> any() {
		return Predicates.alwaysTrue();
	}

	public static Predicate<String> none() {
		return Predicates.alwaysFalse();
	}

	public static SerializablePredicate<String> endsWith(final String suffix) {
		return new SerializablePredicate<String>() {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean apply(String input) {
				return StringUtils.endsWith(input, suffix);
			}
		};
	}

	public static SerializablePredicate<String> startsWith(final String prefix) {
		return new SerializablePredicate<String>() {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean apply(String input) {
				return StringUtils.startsWith(input, prefix);
			}
		};
	}

	public static SerializablePredicate<String> contains(final String portion) {
		return new SerializablePredicate<String>() {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean apply(String input) {
				return StringUtils.contains(input, portion);
			}
		};
	}

	public static SerializablePredicate<String> isEqualIgnoreCase(final String text) {
		return new SerializablePredicate<String>() {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean apply(String input) {
				// Only case is ignored and the whole string must match: "ABC" matches "abc" but
				// not "abcd".
				return StringUtils.equalsIgnoreCase(input, text);
			}
		};
	}
}
