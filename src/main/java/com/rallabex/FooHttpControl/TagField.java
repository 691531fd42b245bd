/*
 * Pairs a tag pattern, with each '|' stored as "`@", with a display-name resource id.
 */
package com.rallabex.FooHttpControl;

final class TagField {
	String pattern;
	int resId;

	TagField(String pattern, int resId) {
		this.pattern = pattern.replaceAll("\\|", "`@");
		this.resId = resId;
	}
}
