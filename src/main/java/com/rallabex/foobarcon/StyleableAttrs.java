package com.rallabex.foobarcon;

/**
 * The app's declared attribute sets (res/values/attrs.xml) under the names the views and
 * preferences read them by. Indices follow the order of each set.
 */
public final class StyleableAttrs {
    /** ListCheckPreference: 0 key of the checkbox's boolean, 1 summary, 2 title. */
    public static final int[] attrSet92 = R.styleable.ListCheckPreference;
    /** ListDndPreference: 0 emptyText, 1 entries, 2 entryValues, 3 hasCustom. */
    public static final int[] attrSet93 = R.styleable.ListDndPreference;
    /** SeekbarPreference: 0 max, 1 min, 2 step. */
    public static final int[] attrSet94 = R.styleable.SeekbarPreference;
    /** CustomGridView: 0 gradient color, 1 gradient mode, 2 fade offset. */
    public static final int[] customGridView = R.styleable.CustomGridView;
    /** CustomViewPager: 0 gradient color, 1 gradient mode, 2 fade offset. */
    public static final int[] customViewPager = R.styleable.CustomViewPager;
}
