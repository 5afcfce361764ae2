/*
 * Exercises a SettingAdapter inside a real RecyclerView under Robolectric by feeding it lists of
 * SettingItemBean and then forcing a measure-and-layout pass. The rows become child views only
 * after that pass, so every data change in a test is followed by layout() before anything is read.
 * setUp gives each test a fresh RecyclerView and adapter, and rowText reads a row's TextView by
 * child index.
 */
package com.seldarel.commonlib.base.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.person.setting.SettingAdapter;
import com.syvovan.palmmetro.module.person.setting.SettingItemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SuperAdapter as the settings screen uses it: two item types, each with its own layout. */
@RunWith(RobolectricTestRunner.class)
public class SuperAdapterTest {

    private RecyclerView rv;
    private SettingAdapter adapter;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        rv = new RecyclerView(context);
        // Without a layout manager the RecyclerView lays out no children, so every getChildAt call
        // below would fail.
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SettingAdapter(context);
        rv.setAdapter(adapter);
    }

    /**
     * Builds a plain TYPE_ITEM row. The click callback must return Unit.INSTANCE explicitly
     * because it is a Kotlin function type called from a Java lambda.
     */
    private static SettingItemBean item(String text) {
        return new SettingItemBean(R.drawable.pic_default_head, text, SettingItemBean.TYPE_ITEM, "", () -> Unit.INSTANCE);
    }

    /**
     * The view is forced to exactly 360 by 4000 px so that every row of these short lists fits and
     * is bound at once. A shorter height could leave later rows without a child view.
     */
    private void layout() {
        rv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 360, 4000);
    }

    /**
     * row is a child index, and it equals the adapter position here only because the list is never
     * scrolled.
     */
    private String rowText(int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void eachItemTypeIsBoundInItsOwnLayout() {
        // The test expects the head layout to show this first argument as "ID:42" in tvId.
        SettingItemBean head = new SettingItemBean(42, "Alice", SettingItemBean.TYPE_HEAD, "", () -> Unit.INSTANCE);
        adapter.resetData(Arrays.asList(head, item("关于我们")));
        layout();

        assertEquals(2, rv.getChildCount());
        assertEquals(SettingItemBean.TYPE_HEAD, adapter.getItemViewType(0));
        assertEquals("Alice", rowText(0, R.id.tvName));
        assertEquals("ID:42", rowText(0, R.id.tvId));
        assertEquals(SettingItemBean.TYPE_ITEM, adapter.getItemViewType(1));
        assertEquals("关于我们", rowText(1, R.id.tv));
        // Item rows are inflated from a layout that has no tvName, which shows that each view type
        // gets its own layout.
        assertEquals(null, rv.getChildAt(1).findViewById(R.id.tvName));
    }

    @Test
    public void resetAddAndClearDataChangeTheRows() {
        List<SettingItemBean> list = new ArrayList<>(Arrays.asList(item("a"), item("b")));
        adapter.resetData(list);
        list.add(item("ignored"));  // resetData copies the list
        layout();
        // The item appended to list after the call must not be counted, so the count stays at 2.
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, rv.getChildCount());

        adapter.addData(Arrays.asList(item("c")));
        layout();
        assertEquals(3, adapter.getItemCount());
        assertEquals("c", rowText(2, R.id.tv));

        // resetData replaces the rows rather than appending to them, so three rows become one.
        adapter.resetData(Arrays.asList(item("d")));
        layout();
        assertEquals(1, rv.getChildCount());
        assertEquals("d", rowText(0, R.id.tv));

        // After clearData, a layout pass must also remove every child view, not only bring the
        // count to zero.
        adapter.clearData();
        layout();
        assertEquals(0, adapter.getItemCount());
        assertEquals(0, rv.getChildCount());
    }
}
