/*
 * Maps view types to layouts and data items to view types.
 */
package com.lanvirel.quickdev.baseadapter.recyler;

public interface MultiItemTypeSupportRecycler<T>
{
    int getLayoutId(int viewType);
    int getItemViewType(int postion, T t);
}
