package com.rallabex.foobarcon.view;

/**
 * Maps one float to another. Used as the auto-scroll speed profile.
 */
public interface FloatTransform {
    /**
     * Returns a transformed value of <code>x</code>.
     * @param x a value to be transformed
     * @return transformed value
     */
    float transform(float x);
}
