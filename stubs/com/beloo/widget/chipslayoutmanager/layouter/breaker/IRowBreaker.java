/* Stand-in for the ChipsLayoutManager library's IRowBreaker (a chip-flow RecyclerView layout): lets the app end a row after a given item. */
package com.beloo.widget.chipslayoutmanager.layouter.breaker;

public interface IRowBreaker {

    /** True to end the row after the item at this adapter position. */
    boolean isItemBreakRow(int position);
}
