/*
 * Maps the sliding panel's content and drag views to this app's layout IDs.
 */
package com.sothree.slidinguppanel.res;

import com.rallabex.foobarcon.R;

final public class ResourceIds {
    final public static int contentId = R.id.main_content;
    final public static int dragViewId = R.id.nowplaying;
}
