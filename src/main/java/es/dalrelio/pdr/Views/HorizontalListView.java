/*
 * Shows every adapter item side by side in one row. refresh inflates one child per position,
 * onMeasure sizes the row to the sum of the children's widths and the tallest height, and onLayout
 * places the children left to right. The DataSetObserver ties refresh to adapter changes, and its
 * registration is paired with attach and detach.
 */
package es.dalrelio.pdr.Views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out one child per adapter item in a row, rebuilt whenever the adapter's data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Changed and invalidated are handled alike: both discard all children and build them again.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    // The adapter is observed only while this view is in a window.
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters only when attached, because only then was the observer registered. Android's
        // Observable throws IllegalStateException when asked to remove an observer it doesn't
        // hold, and also on a second register.
        if (this.adapter != null && isAttachedToWindow()) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null && isAttachedToWindow()) adapter.registerDataSetObserver(observer);
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) adapter.registerDataSetObserver(observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        super.onDetachedFromWindow();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Every position gets a new view from getView with no view to reuse, so all items exist at
     * once. A child keeps its own layout params, and defaults are used only when it has none.
     * Layout requests are held back while adding and made once at the end. A null adapter leaves
     * the row empty.
     */
    private void refresh() {
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            addViewInLayout(child, i, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // First pass: the child takes its natural width, unlimited by the row, under the row's
            // own height spec.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            // Measured again at the size it took, so that its match_parent views fill the cell.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize fits the totals to the parent's specs. For example, children of 100, 120 and
        // 80 px sum to 300; an AT_MOST 250 spec cuts that to 250, and an EXACTLY spec replaces it
        // with its own size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children start at x 0 and y 0; the row's padding and the children's margins are not
        // applied.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
