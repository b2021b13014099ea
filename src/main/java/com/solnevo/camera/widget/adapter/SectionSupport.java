/*
 * Supplies a sectioned adapter's header layout, title view id and each item's title.
 */
package com.solnevo.camera.widget.adapter;

public interface SectionSupport<T> {

    int sectionHeaderLayoutId();

    int sectionTitleTextViewId();

    String getTitle(T t);
}
