/*
 * Tests a float value and reports whether it is accepted.
 */
package com.rallabex.foobarcon.view;

public interface FloatPredicate {
    public boolean accept(float x);
}
