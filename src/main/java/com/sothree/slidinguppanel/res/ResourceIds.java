package com.sothree.slidinguppanel.res;

final public class ResourceIds {
    final public static int contentId = 2131230809;
    final public static int dragViewId = 2131230852;
}
