/*
 * One pager page: the fragment class, its title string resource, the owning adapter, and
 * arguments, which this constructor always sets to null.
 */
package com.rallabex.foobarcon;

import android.os.Bundle;

final class PageInfo {
    final MainPagerAdapter adapter;
    final Class<?> fragmentClass;
    final Bundle args;
    final int titleResId;

    PageInfo(final MainPagerAdapter adapter, final Class clss, final int titleResId) {
        this.adapter = adapter;
        this.fragmentClass = clss;
        this.args = null;
        this.titleResId = titleResId;
	}
}
