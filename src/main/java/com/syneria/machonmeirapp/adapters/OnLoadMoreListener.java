/*
 * Callback that LessonAdapter's scroll listener fires when more lessons are needed.
 */
package com.syneria.machonmeirapp.adapters;

public interface OnLoadMoreListener {
    void onLoadMore();
}
