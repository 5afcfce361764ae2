package com.seldarel.commonlib.widget.recyclerview.listener;

/**
 * RecyclerView 的条目点击监听（addOnItemTouchListener），实现 SimpleOnItemClick 即可。
 * 行为与列表库的 OnItemClickListener 相同，这里只是给 app 一个统一的入口。
 */
public abstract class OnItemClickListener extends com.chad.library.adapter.base.listener.OnItemClickListener {
}
