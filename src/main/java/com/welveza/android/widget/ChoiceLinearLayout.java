/*
 * A LinearLayout that can fill itself from a ListAdapter and keep its children in step with it
 * through a data set observer, or hold ordinary children. Clicks on Checkable children check them
 * according to a choice mode read from XML, and touches can instead be forwarded to another view,
 * re-centred. Adapter-built children are removed on detach and rebuilt by setAdapter on attach, so
 * they never outlive the window.
 */
package com.welveza.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.welveza.ResourceIds;
import com.welveza.android.compound.ViewUtils;

public class ChoiceLinearLayout extends LinearLayout implements View.OnClickListener {
    public interface ChoiceListener {}

    public interface ItemClickListener {}

    public static final class ChoiceMode {
        public static final int NONE = 1;

        public static final int SINGLE = 2;

        public static final int MULTIPLE = 3;

        /**
         * The order matters: the XML choiceMode value is a zero-based index into this array, and
         * values() hands out a copy so callers cannot reorder it.
         */
        private static final int[] values = new int[]{NONE, SINGLE, MULTIPLE};

        public static int[] values() {
            return values.clone();
        }
    }

    private View passthroughView;
    private ChoiceListener choiceListener;
    private ItemClickListener itemClickListener;
    /**
     * Half of the current size, set in onSizeChanged; it stays (0,0) until the first size change.
     */
    private final Point center = new Point();
    /**
     * Position of the last ACTION_DOWN, reused as the shift origin for every later event of that
     * gesture.
     */
    private final Point downPoint = new Point();
    private ListAdapter adapter;
    private int choiceMode = ChoiceMode.NONE;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public final void onChanged() {
            syncChildren();
        }
    };

    public ChoiceLinearLayout(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    public ChoiceLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0, 0);
    }

    public ChoiceLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChoiceLinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(attrs, defStyle, defStyleRes);
    }

    private void readAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.LinearLayout, defStyle, defStyleRes);
        // The stored attribute is an index, not a mode: the default 0 gives values()[0] = NONE,
        // and 1 gives SINGLE (2). A value outside 0..2 throws ArrayIndexOutOfBoundsException.
        choiceMode = ChoiceMode.values()[a.getInt(ResourceIds.Styleable.LinearLayout_choiceMode, ChoiceMode.NONE - 1)];
        a.recycle();

        ViewUtils.applyMaxWidth(this, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // With an adapter set, neither this view nor its children save state, since those children
        // are recreated from the adapter when the view is attached again.
        if (adapter == null) {
            super.dispatchSaveInstanceState(container);
        }

    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setTouchEventPassthrough(View view) {
        this.passthroughView = view;
    }

    public void setOnItemClickedListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.x = w / 2;
        center.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a passthrough view is set, this view never handles touches itself; each event is
        // changed in place and dispatched to that view.
        if (passthroughView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.x = (int) event.getX();
                    downPoint.y = (int) event.getY();
                    break;
            }
            // Shift the gesture so that it starts at this view's centre before handing it on
            event.offsetLocation(center.x - downPoint.x, center.y - downPoint.y);
            return passthroughView.dispatchTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Checked only as each child is added, so the listeners and choice mode must be set before
        // the children arrive to take effect on them.
        if (itemClickListener != null || (choiceMode != 0 && choiceMode != ChoiceMode.NONE && child instanceof Checkable)) {
            child.setOnClickListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Rebuilds the children removed in onDetachedFromWindow and registers the observer again.
        if (adapter != null) {
            setAdapter(adapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null) {
            removeAllViews();
        }

        super.onDetachedFromWindow();
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first keeps the observer registered with at most one adapter.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }

        // Clearing all children means syncChildren starts from zero here and asks the adapter for
        // every view with a null convertView. A null adapter leaves the layout empty.
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);

            syncChildren();
        }
    }

    public ListAdapter getAdapter() {
        return this.adapter;
    }

    private void syncChildren() {
        int children = getChildCount();
        int newChildren = adapter == null ? 0 : adapter.getCount();

        // Example: 5 children and a count of 3 reuse positions 0..2 and drop the last two; 2
        // children and a count of 4 reuse 0..1 and append 2 and 3.
        int commonChildren = Math.min(children, newChildren);

        for (int i = 0; i < commonChildren; i++) {
            View current = getChildAt(i);
            // The existing child is offered as the convertView; it is only swapped out if the
            // adapter returns a different view.
            View newView = adapter.getView(i, current, this);
            if (newView != current) {
                removeViewAt(i);
                addView(newView, i);
            }
        }

        if (newChildren > commonChildren) {
            for (int i = 0; i < newChildren - commonChildren; i++) {
                View newView = adapter.getView(commonChildren + i, null, this);
                if (itemClickListener != null) {
                    newView.setOnClickListener(this);
                }
                addView(newView);
            }
        } else if (children > commonChildren) {
            // Removes from the end so the reused leading children keep their positions.
            for (int i = 0; i < children - commonChildren; i++) {
                removeViewAt(getChildCount() - 1);
            }
        }
    }

    /**
     * Returns the first checked Checkable child, so in MULTIPLE mode this is the lowest checked
     * index; -1 when none is checked.
     */
    public int getCheckedItemPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable && ((Checkable) child).isChecked()) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless ViewUtils.isClickAllowed returns true.
        if (ViewUtils.isClickAllowed()) {
            if (choiceMode != 0 && choiceMode != ChoiceMode.NONE) {
                final int index = indexOfChild(v);
                if (v instanceof Checkable) {
                    // MULTIPLE mode flips only the clicked child.
                    if (choiceMode != ChoiceMode.SINGLE) {
                        final Checkable checkable = (Checkable) v;
                        checkable.toggle();
                        checkable.isChecked();
                    } else if (choiceMode == ChoiceMode.SINGLE) {
                        // SINGLE mode checks the clicked child and unchecks every other Checkable
                        // child.
                        for (int i = 0; i < getChildCount(); i++) {
                            final View child = getChildAt(i);
                            if (child instanceof Checkable) {
                                ((Checkable) child).setChecked(i == index);
                            }
                        }
                    } else {
                        final View child = getChildAt(index);
                        if (child instanceof Checkable) {
                            ((Checkable) child).setChecked(true);
                        }
                    }
                }
            }

            if (itemClickListener != null) {
                indexOfChild(v);
            }

        }
    }

    public void setHeight(int height) {
        // Needs layout params to exist, that is, the view must already have them from a parent or
        // from setLayoutParams.
        getLayoutParams().height = height;
        requestLayout();
    }
}
