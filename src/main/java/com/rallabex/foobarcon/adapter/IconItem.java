/*
 * Lets a list item supply an icon resource and say whether the theme's icon tint applies.
 */
package com.rallabex.foobarcon.adapter;

public interface IconItem {
	boolean isTinted();
	int getIconResId();
}
