/*
 * Checks that the evaluator runs Spring expressions: arithmetic that follows operator precedence,
 * and a method call on a string literal.
 */
package com.soltanex.util.el;

import org.junit.Test;
import org.springframework.expression.spel.standard.SpelExpressionParser;

import static org.junit.Assert.assertEquals;

public class SpelEvaluatorTest {

    @Test
    public void evaluatesAnExpression() {
        SpelEvaluator evaluator = new SpelEvaluator(new SpelExpressionParser());
        assertEquals(7, evaluator.evaluate("1 + 2 * 3"));
        assertEquals("AB", evaluator.evaluate("'ab'.toUpperCase()"));
    }
}
