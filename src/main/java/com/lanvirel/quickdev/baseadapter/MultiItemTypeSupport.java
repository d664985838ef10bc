/*
 * Maps each list position and item to a layout and view type.
 */
package com.lanvirel.quickdev.baseadapter;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int position, T t);

    int getViewTypeCount();
    int getItemViewType(int postion, T t);
}
