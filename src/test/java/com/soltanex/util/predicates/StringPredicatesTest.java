/*
 * Checks each StringPredicates factory on a matching and a non-matching name. It also checks that
 * contains returns false for a null string instead of throwing, and that isEqualIgnoreCase needs
 * the whole string to match.
 */
package com.soltanex.util.predicates;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringPredicatesTest {

    @Test
    public void stringPredicates() {
        assertTrue(StringPredicates.any().apply("x"));
        assertFalse(StringPredicates.none().apply("x"));
        assertTrue(StringPredicates.endsWith(".txt").apply("a.txt"));
        assertFalse(StringPredicates.endsWith(".txt").apply("a.csv"));
        assertTrue(StringPredicates.startsWith("a.").apply("a.txt"));
        assertFalse(StringPredicates.startsWith("a.").apply("b.txt"));
        assertTrue(StringPredicates.contains(".t").apply("a.txt"));
        assertFalse(StringPredicates.contains("csv").apply(null));
        assertTrue(StringPredicates.isEqualIgnoreCase("A.TXT").apply("a.txt"));
        assertFalse(StringPredicates.isEqualIgnoreCase("A.TXT").apply("a.txt2"));
    }
}
