/*
 * Snapshot of one library level kept in the controller's cache: its rows, joined level path, label
 * and title, plus the scroll offset, selection and filter text that are restored when the level is
 * shown again.
 */
package com.rallabex.foobarcon.library;

import java.util.ArrayList;

//媒体状态
final class LibraryState {

    String filter;//过滤器
    int firstVisible;//可视的第一个
    ArrayList entries;//条目
    int selection;//选择
    String title;//标题
    String queryInfo;//查询信息
    String queryExtra;//查询额外
    final LibraryListController owner;//媒体列表管理柄
    int topOffset;//前端偏移

    LibraryState(LibraryListController owner, String title, ArrayList entries, String queryInfo, String queryExtra) {
        this.owner = owner;
        this.title = title;
        this.entries = entries;
        this.queryInfo = queryInfo;
        this.queryExtra = queryExtra;
        reset();
    }

    public final String toString() {
        return title;
    }

    /**
     * Returns to the top of the list with no selection (-1) and no filter.
     */
    final void reset() {
        topOffset = firstVisible = 0;
        selection = -1;
        filter = "";
    }
}
