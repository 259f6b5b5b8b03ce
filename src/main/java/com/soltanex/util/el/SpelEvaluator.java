/*
 * Parses an expression string with the injected Spring SpEL parser and evaluates it with no root
 * object, parsing again on every call.
 */
package com.soltanex.util.el;

import javax.inject.Inject;

import org.springframework.expression.spel.standard.SpelExpressionParser;

public class SpelEvaluator {
    private final SpelExpressionParser parser;

    @Inject
    public SpelEvaluator(SpelExpressionParser parser) {
        this.parser = parser;
    }

    public Object evaluate(String expression) {
        return parser.parseExpression(expression).getValue();
    }
}
