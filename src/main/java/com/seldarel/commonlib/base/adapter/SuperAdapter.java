/*
 * Multi-layout list adapter: subclasses register a layout per view type, map each item to a type,
 * and bind through a convert that also receives the item's data position. onBindViewHolder stores
 * that position in a shared field just before the superclass binds, and the final convert passes
 * it on. The grid helpers turn adapter positions past the header rows into data positions and
 * count full-width rows for the divider.
 */
package com.seldarel.commonlib.base.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多布局通用adapter：addItemType 登记 类型 -> 布局，getDefItemViewType(bean) 决定每项的类型，
 * convert 额外带上数据位置。
 */
public abstract class SuperAdapter<T> extends BaseQuickAdapter<T> {

    /**
     * GridDivide 收到这个值时，这一项不加任何间距（头部、加载更多、占满一行的项）
     */
    public static final int SPAN_NOT_DEAL = -1000;

    /** Type used by addItemType(layout) and by getDefItemViewType(bean) unless overridden. */
    private static final int DEFAULT_TYPE = 0;

    /**
     * Maps view type to layout resource id; filled by addItemType and read when view holders are
     * created.
     */
    private final SparseIntArray mLayouts = new SparseIntArray();

    /** Data position of the row being bound, handed to convert(position, helper, bean). */
    private int mBindPosition;

    public SuperAdapter(Context context) {
        super(new ArrayList<T>());
        mContext = context;
    }

    /**
     * 只有一种布局时使用
     */
    protected void addItemType(int layoutResId) {
        addItemType(DEFAULT_TYPE, layoutResId);
    }

    protected void addItemType(int type, int layoutResId) {
        // Registering a type again replaces its earlier layout.
        mLayouts.put(type, layoutResId);
    }

    /**
     * @param position 数据中的位置（不含头部）
     */
    protected abstract void convert(int position, BaseViewHolder helper, T bean);

    @Override
    protected final void convert(BaseViewHolder helper, T item) {
        // The position read here is the one onBindViewHolder stored just before, so it is only
        // meaningful during a bind.
        convert(mBindPosition, helper, item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers come before the data: with one header, adapter position 3 is data position 2,
        // and header rows give negative values.
        mBindPosition = position - getHeaderLayoutCount();
        super.onBindViewHolder(holder, position);
    }

    /**
     * 每项的布局类型，多布局时重写
     */
    public int getDefItemViewType(T bean) {
        return DEFAULT_TYPE;
    }

    @Override
    public int getDefItemViewType(int position) {
        return getDefItemViewType(getItem(position));
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // A type with no layout of its own falls back to the single default layout.
        int layoutResId = mLayouts.get(viewType, mLayouts.get(DEFAULT_TYPE, mLayoutResId));
        // With only addItemType(layout) called, every type resolves to that layout under type 0;
        // with nothing registered the superclass's mLayoutResId is used.
        BaseViewHolder holder = createBaseViewHolder(parent, layoutResId);
        initViewHolder(holder, viewType);
        return holder;
    }

    /**
     * 视图创建后调用一次（不是每次绑定），用于设置只需做一次的东西
     */
    protected void initViewHolder(BaseViewHolder helper, int viewType) {
    }

    /**
     * 用新数据替换全部数据；传入的列表被复制，之后对它的修改不会影响adapter
     */
    public void resetData(List<? extends T> list) {
        List<T> data = new ArrayList<>();
        if (list != null) {
            data.addAll(list);
        }
        setNewData(data);
    }

    public void clearData() {
        setNewData(new ArrayList<T>());
    }

    /**
     * 加载更多失败：关闭加载更多，不再自动重试（避免失败后立即再次触发请求）
     */
    public void loadMoreFailure() {
        loadComplete();
    }

    /**
     * GridDivide 用：返回 adapter 位置对应的数据位置；头部、加载更多以及在网格中占满一行的项返回
     * {@link #SPAN_NOT_DEAL}
     */
    public int isSpanSizeDeal(RecyclerView recyclerView, int position) {
        int dataPosition = position - getHeaderLayoutCount();
        // Positions before the data (headers) or after it (such as the load-more row) are
        // excluded.
        if (dataPosition < 0 || dataPosition >= getData().size()) {
            return SPAN_NOT_DEAL;
        }
        if (isFullSpan(recyclerView, position)) {
            return SPAN_NOT_DEAL;
        }
        return dataPosition;
    }

    /**
     * GridDivide 用：此位置之前占满一行的数据项个数
     */
    public int getMatchSpaceSize(RecyclerView recyclerView, int position) {
        int headerCount = getHeaderLayoutCount();
        int count = 0;
        // Scans adapter positions from the first data row up to, but not including, position,
        // stopping at the end of the data; with one header and position 5 it checks positions 1 to
        // 4.
        for (int i = headerCount; i < position && i - headerCount < getData().size(); i++) {
            if (isFullSpan(recyclerView, i)) {
                count++;
            }
        }
        return count;
    }

    private boolean isFullSpan(RecyclerView recyclerView, int adapterPosition) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager has spans; under any other manager no row counts as full width.
        if (!(manager instanceof GridLayoutManager)) {
            return false;
        }
        GridLayoutManager grid = (GridLayoutManager) manager;
        // A span size equal to or above the span count fills the whole row, as with size 3 in a
        // grid of 3 spans.
        return grid.getSpanSizeLookup().getSpanSize(adapterPosition) >= grid.getSpanCount();
    }
}
