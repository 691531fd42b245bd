/*
 * Chosen playlist index and name, passed as a command payload; prepare builds "append_" plus the
 * index from it.
 */
package com.rallabex.foobarcon.library;

final class PlaylistTarget {

    final LibraryListController owner;//媒体列表管理柄
    int index;//索引
    String name;//名称

    PlaylistTarget(LibraryListController owner, int index, String s) {
        this.owner = owner;
        this.index = index;
        name = s;
    }
}
