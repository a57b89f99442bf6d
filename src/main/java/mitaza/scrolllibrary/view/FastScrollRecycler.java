/*
 * Wraps a RecyclerView with a draggable handle and a label bubble, and pages data in through an
 * OnRecyclerDataLoader as the list scrolls. Ordinary scrolling moves the handle in proportion to
 * the last visible position. Dragging the handle does the reverse: its top margin maps to a
 * position, which the list scrolls to on release. The scroll listener is detached during a drag,
 * and the actionUp flag makes the first scroll event after release leave the handle where it was
 * dropped. setLayoutManager and setAdapter must both be called before scrolling, because position
 * lookups switch on the stored layout type and every mapping reads the adapter's item count.
 */
package mitaza.scrolllibrary.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mitaza.scrolllibrary.R;
import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;
import mitaza.scrolllibrary.adapter.AbstractViewHolder;
import mitaza.scrolllibrary.interfaces.OnRecyclerDataLoader;
import mitaza.scrolllibrary.interfaces.OnScrollHandlerListener;
import mitaza.scrolllibrary.model.AbstractAnimatorModel;

public class FastScrollRecycler<VH extends AbstractViewHolder, T extends AbstractAnimatorModel> extends LinearLayout {

    private static final float ALPHA_INVISIBLE_VALUE = 0f;
    private static final float ALPHA_VISIBLE_VALUE = 1f;
    private static final int BUBBLE_ANIMATION_DURATION = 1000;

    private static final String PROPERTY_ALPHA = "alpha";

    private RecyclerView recycler;
    private TextView scrollLabel;
    private ImageView scrollHandle;
    private LinearLayout scrollHandleLayout;

    /**
     * Set by every setLayoutManager call.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;

    private AbstractRecyclerAdapter<VH, T> adapter;

    private int[] lastScrollPositions;
    private int screenHeight;
    private RecyclerView.LayoutManager layoutManager;

    private PointF prevPoint;
    private OnRecyclerDataLoader<VH, T> callback;
    /**
     * Bounds of the last requested data window, start inclusive and end exclusive, compared with
     * the visible positions in getData.
     */
    private int lastTopPosition = 0;
    private int lastBottomPosition = 0;
    private OnScrollHandlerListener scrollCallback;

    private boolean fastScrollEnabled;
    /**
     * Set on release so the next onScrolled leaves the handle in place; that handler clears it
     * again.
     */
    private boolean actionUp = false;
    /**
     * True when content scrolls toward later items, or when a drag has moved below its touch-down
     * point.
     */
    private boolean scrollUp = false;
    /**
     * The running bubble fade, kept so that a new fade can cancel it.
     */
    private ObjectAnimator currentAnimator = null;

    private enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    public FastScrollRecycler(Context context) {
        this(context, null);
    }

    public FastScrollRecycler(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecycler(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        float scrollHandlerMinHeight;
        // Reads the enable flag (default off) and the handle's minimum height (default 50 pixels)
        // from XML attributes.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FastScrollRecycler, 0, 0);
        try {
            fastScrollEnabled = typedArray.getBoolean(R.styleable.FastScrollRecycler_fastScrollEnabled, false);
            scrollHandlerMinHeight = typedArray.getDimension(R.styleable.FastScrollRecycler_scrollHandlerMinHeight, 50);

        } finally {
            // The finally block recycles the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the layout and attaches it to this view, so the findViewById calls below search
        // it. A layout returned by an override of getRecyclerLayoutId must contain all four ids.
        inflater.inflate(getRecyclerLayoutId(), this, true);
        recycler = findViewById(R.id.recycler);
        scrollHandleLayout = findViewById(R.id.imScrollerHandleLayout);
        scrollLabel = findViewById(R.id.txScrollerValue);
        scrollHandle = findViewById(R.id.imScrollerHandle);

        recycler.addOnScrollListener(onScrollListener);
        // When disabled, the handle layout keeps the visibility from the layout file and the
        // handle gets no touch listener.
        if (fastScrollEnabled) {
            scrollHandleLayout.setVisibility(VISIBLE);
            scrollHandle.setOnTouchListener(touchListener);
        }
        scrollHandleLayout.setMinimumHeight((int) scrollHandlerMinHeight);
        // Full display height in pixels, not the height of this view.
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getRecyclerLayoutId() {
        return R.layout.fast_scroll_recycler_view;
    }

    /**
     * Puts the new label in the same parent at the same child index, so sibling order is kept. A
     * null label throws before anything is removed. Text updates and fades read the field, so they
     * act on the new view.
     */
    public void setCustomScrollLabelView(TextView label) {
        if (label == null) throw new RuntimeException(" Resource does not exist ");
        ViewGroup parent = (ViewGroup) scrollLabel.getParent();
        int index = parent.indexOfChild(scrollLabel);
        parent.removeView(scrollLabel);
        scrollLabel = label;
        parent.addView(scrollLabel, index);
    }

    public void setCustomScrollHandleView(ImageView handle) {
        if (handle == null) throw new RuntimeException(" Resource does not exist ");
        ViewGroup parent = (ViewGroup) scrollHandle.getParent();
        int index = parent.indexOfChild(scrollHandle);
        parent.removeView(scrollHandle);
        scrollHandle = handle;
        parent.addView(scrollHandle, index);
        // The new handle is dragged like the one it replaces.
        if (fastScrollEnabled) {
            scrollHandle.setOnTouchListener(touchListener);
        }
    }

    public TextView getScrollLabel() {
        return scrollLabel;
    }

    public ImageView getScrollHandle() {
        return scrollHandle;
    }

    /**
     * The label is swapped first, so a null handle throws after the label has already been
     * replaced.
     */
    public void setCustomScrollViews(TextView textView, ImageView scrollHandleView) {
        setCustomScrollLabelView(textView);
        setCustomScrollHandleView(scrollHandleView);
    }

    /**
     * Returns -1 when no case matches. For a staggered grid it takes the largest last-visible
     * position over all spans: spans at 10, 12 and 11 give 12.
     */
    protected int getLastVisibleItemPosition() {
        int lastVisibleItemPosition = -1;
        switch (layoutManagerType) {
            case LINEAR:
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                lastVisibleItemPosition = findMax(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
                break;
            default:
                break;

        }
        return lastVisibleItemPosition;
    }

    protected int getFirstVisibleItemPosition() {
        int firstVisibleItemPosition = -1;
        switch (layoutManagerType) {
            case LINEAR:
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case GRID:
                firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                // For staggered grids, first uses the largest first-visible position across the
                // spans, and last the largest last-visible one.
                firstVisibleItemPosition = caseStaggeredGrid(layoutManager);
                break;
            default:
                break;

        }
        return firstVisibleItemPosition;
    }

    protected int caseStaggeredGrid(RecyclerView.LayoutManager layoutManager) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        // Allocated once per layout manager, sized by its span count, then reused.
        if (lastScrollPositions == null)
            lastScrollPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(lastScrollPositions);
        return findMax(lastScrollPositions);

    }

    /**
     * The checks must run in this order. GridLayoutManager extends LinearLayoutManager, so testing
     * for linear first would store grids as LINEAR. An unsupported manager is set on the
     * RecyclerView before the exception is thrown.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recycler.setLayoutManager(layoutManager);
        // Cleared so that caseStaggeredGrid sizes a new array for this manager's span count.
        lastScrollPositions = null;

        if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
        } else if (layoutManager instanceof LinearLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
        } else {
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

    }

    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        recycler.setItemAnimator(itemAnimator);
    }

    /**
     * Positions, labels and handle offsets all read this adapter's item count, so it must be set
     * before any scroll or drag.
     */
    public void setAdapter(AbstractRecyclerAdapter<VH, T> mAdapter) {
        adapter = mAdapter;
        recycler.setAdapter(adapter);
    }

    /**
     * prevPoint is set only here, so each move delta is measured from the touch-down point, not
     * from the previous move. Removing the scroll listener stops onScrolled from moving the handle
     * or requesting data during the drag.
     */
    private void actionDown(float y) {
        prevPoint = new PointF(0, y);
        int targetPosition = getTargetPosition(getHandlerTop());
        showBubbleAnimation();
        updateBubbleTextPosition(targetPosition);
        scrollHandle.setSelected(true);
        recycler.removeOnScrollListener(onScrollListener);
        if (scrollCallback != null) scrollCallback.startDragFastScroll();
    }

    /**
     * The flag is set before scrolling. The scrollToPosition below leads to a later onScrolled,
     * which then clears the flag instead of moving the handle away from where it was dropped. That
     * event still calls getData for the new range.
     */
    private void actionUp() {
        actionUp = true;
        float top = getHandlerTop();
        updateRecyclerViewPosition(top);
        scrollHandle.setSelected(false);
        recycler.addOnScrollListener(onScrollListener);
        hideBubbleAnimation();
        if (scrollCallback != null) scrollCallback.endDragFastScroll();
    }

    /**
     * Converts screen y to an offset within the recycler by subtracting its global top and half
     * the handle height, so the handle centres on the finger. With rect.top 200, a 60-pixel handle
     * and y 500, the offset is 270. Outside the open range from 0 to the real height, the handle
     * is clamped to that end and onDragFastScroll is not called.
     */
    private void actionMove(float y) {

        Rect rect = new Rect();
        recycler.getGlobalVisibleRect(rect);
        float deltaY = y - prevPoint.y;
        scrollUp = deltaY > 0;
        float offsetY = (y - rect.top - scrollHandle.getHeight() / 2);
        if (offsetY > 0f && offsetY < getRecycleRealHeight()) {
            updateScrollHandlerOffset(offsetY);
            if (scrollCallback != null) scrollCallback.onDragFastScroll(deltaY);
        } else if (offsetY <= 0f) {
            updateScrollHandlerOffset(0f);
        } else {
            updateScrollHandlerOffset(getRecycleRealHeight());
        }
    }

    /**
     * Moves the handle and updates its label from the same offset, but does not scroll the list.
     */
    public void updateScrollHandlerOffset(float offsetY) {
        updateScrollerHandlePosition(offsetY);
        updateBubbleTextPosition(getTargetPosition(offsetY));
    }

    /**
     * The handle layout's top margin is its offset along the track. The cast requires the layout
     * to sit in a FrameLayout.
     */
    private float getHandlerTop() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) scrollHandleLayout.getLayoutParams();
        return lp.topMargin;
    }

    private void updateRecyclerViewPosition(float y) {
        int targetPos = getTargetPosition(y);
        recycler.scrollToPosition(targetPos);

        String labelText = adapter.getScrollName(targetPos);
        if (labelText != null) {
            scrollLabel.setText(labelText);
        }
    }

    /**
     * A null name from the adapter leaves the previous text showing.
     */
    private void updateBubbleTextPosition(int targetPos) {
        String labelText = adapter.getScrollName(targetPos);
        if (labelText != null) {
            scrollLabel.setText(labelText);
        }
    }

    /**
     * The margin is read back after it is written, so the truncated integer value is what gets
     * mapped. The label then gets the mapped position plus one, which getScrollName shifts again:
     * position 9 shows "11".
     */
    private void updateRecycleScrollerHandlePosition(float y) {
        updateScrollerHandlePosition(y);
        int pos = getTargetPosition(getHandlerTop());
        updateBubbleTextPosition(pos + 1);
    }

    /**
     * The float margin is truncated toward zero, so 123.9 becomes 123.
     */
    private void updateScrollerHandlePosition(float margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollHandleLayout.getLayoutParams();
        layoutParams.topMargin = (int) margin;
        scrollHandleLayout.setLayoutParams(layoutParams);
    }

    /**
     * Linear map from offset to position: offset 0 gives 0, and the full real height gives
     * itemCount - 1. With 100 items, a real height of 900 and an offset of 450: 99 * 450 / 900 =
     * 49.5, cast to 49.
     */
    private int getTargetPosition(float y) {
        return (int) (((adapter.getItemCount() - 1) * y) / getRecycleRealHeight());
    }

    private float getToolBarHeight() {
        return screenHeight - recycler.getHeight() + scrollHandle.getHeight() / 2f;
    }

    /**
     * Length of the handle's track: the recycler's visible height minus the handle height, so a
     * margin equal to this puts the handle's bottom at the visible bottom. A visible height of
     * 1000 and a 60-pixel handle give 940.
     */
    public float getRecycleRealHeight() {
        Rect rect = new Rect();
        recycler.getLocalVisibleRect(rect);
        int height = rect.bottom - rect.top;
        return height - scrollHandle.getHeight();
    }

    /**
     * Each fade cancels the running one and starts from its fixed end value. Touching during a
     * hide therefore drops alpha to 0 at once before it fades back to 1 over one second.
     */
    private void showBubbleAnimation() {
        if (currentAnimator != null)
            currentAnimator.cancel();
        currentAnimator = ObjectAnimator.ofFloat(scrollLabel,
                PROPERTY_ALPHA, ALPHA_INVISIBLE_VALUE, ALPHA_VISIBLE_VALUE).setDuration(BUBBLE_ANIMATION_DURATION);
        currentAnimator.start();
    }

    private void hideBubbleAnimation() {
        if (currentAnimator != null)
            currentAnimator.cancel();
        currentAnimator = ObjectAnimator.ofFloat(scrollLabel,
                PROPERTY_ALPHA, ALPHA_VISIBLE_VALUE, ALPHA_INVISIBLE_VALUE).setDuration(BUBBLE_ANIMATION_DURATION);
        currentAnimator.start();
    }


    /**
     * Places the handle at the top when the first item is visible, and otherwise in proportion to
     * the last visible position. With a 940-pixel track, 100 items and last visible item 49: 940 /
     * 100 * 49 = 460.6. Every scroll event then checks whether a new page is needed, including the
     * event skipped after a release.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!actionUp) {
                scrollUp = dy > 0;
                float position = getFirstVisibleItemPosition() == 0
                        ? 0
                        : getLastVisibleItemPosition();
                float handleOffset = getRecycleRealHeight() / adapter.getItemCount() * position;
                updateRecycleScrollerHandlePosition(handleOffset);
            } else {
                actionUp = false;
            }
            getData();
        }
    };

    public void addOnRecyclerDataLoader(OnRecyclerDataLoader<VH, T> dataLoader) {
        this.callback = dataLoader;
    }

    public void addOnScrollHandlerListener(OnScrollHandlerListener onScrollHandlerListener) {
        this.scrollCallback = onScrollHandlerListener;
    }

    /**
     * Down, move, up, cancel and outside return true so the handle keeps receiving the gesture;
     * any other action reports false. Raw y is in screen coordinates, which actionMove converts
     * with the recycler's global rect.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = true;
            float rawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    actionDown(rawY);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    actionMove(rawY);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE: {
                    actionUp();
                    break;
                }
                default:
                    handled = false;
                    break;
            }
            return handled;
        }
    };

    /**
     * Returns Integer.MIN_VALUE for an empty array. Spans reporting -1 lose to any real position.
     */
    private int findMax(int[] lastPositions) {
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    // Requests the page(s) around the visible range once scrolling leaves the last requested window.
    private void getData() {
        // Example with a limit of 100, 1000 items, items 195 to 205 visible and a window of 0 to
        // 200. Since 205 ≥ 200 the check passes, giving offset 200 and limit 100. Position 195
        // lies in page 100, so offset drops to 100 and the limit grows to 200. Positions 100 to
        // 299 are requested and become the new window.
        int lastPosition = getLastVisibleItemPosition();
        int firstPosition = getFirstVisibleItemPosition();
        int visibleItems = lastPosition - firstPosition;
        // The first test passes when the last visible item reaches the window's end. The second
        // passes when the last visible item is within one screenful of the window's start. Both
        // bounds start at 0, so the first check always passes.
        if (lastPosition >= lastBottomPosition
                || (lastTopPosition + visibleItems) >= lastPosition) {
            int offset = getOffset(lastPosition);
            int loadLimit = getLimit(offset);
            if (offset > 0 && offset != getOffset(lastPosition - visibleItems)) {
                offset -= adapter.getLoadingLimit();
                loadLimit += getLimit(offset);
            }
            loadDataOffset(offset, loadLimit);
            lastTopPosition = offset;
            lastBottomPosition = offset + loadLimit;
        }
    }

    /**
     * Rounds a position down to the start of its page: with a limit of 100, position 257 gives
     * 200. A loading limit of 0 throws ArithmeticException.
     */
    private int getOffset(int position) {
        return adapter.getLoadingLimit() * (position / adapter.getLoadingLimit());
    }

    /**
     * Shortens the last page to fit the item count. With 1000 items and a limit of 100, start 950
     * gives 50, and start 900 gives the full 100 because 1000 is not greater than 1000.
     */
    private int getLimit(int position) {
        return adapter.getLoadingLimit() + position > adapter.getItemCount()
                ? adapter.getItemCount() - position
                : adapter.getLoadingLimit();
    }

    /**
     * No request is made when containsRange finds the window's first, last and middle keys loaded.
     * Otherwise the pending load is cancelled before the new one is requested, so a loader must
     * already be set through addOnRecyclerDataLoader.
     */
    private void loadDataOffset(int offset, int limit) {
        if (!adapter.containsRange(offset, offset + limit)) {
            callback.cancelDataLoader();
            callback.getData(adapter, offset, limit);
        }

    }

    /**
     * Resetting both window bounds to 0 makes the next scroll event request data again. This
     * variant sets the item count to -1.
     */
    public void clearData() {
        adapter.clearAdapterData(-1);
        lastTopPosition = 0;
        lastBottomPosition = 0;
    }

    public void clearData(int size) {
        adapter.clearAdapterData(size);
        lastTopPosition = 0;
        lastBottomPosition = 0;
    }

    /**
     * Changes only the reported count. Stored models are kept and no notify call is made.
     */
    public void updateAdapterValuesCount(int size) {
        adapter.changeSize(size);
    }

    /**
     * When scrollUp is false, the target moves ahead by the visible span minus one: position 50
     * with last minus first equal to 10 scrolls to 59. A negative span is clamped to 0, which
     * gives position - 1.
     */
    public void scrollToPosition(int position) {
        int cnt = getLastVisibleItemPosition() - getFirstVisibleItemPosition();
        int scrollPosition = position;
        if (!scrollUp) {
            if (cnt < 0) {
                cnt = 0;
            }
            scrollPosition = position + cnt - 1;
        }
        recycler.scrollToPosition(scrollPosition);
    }

    public LinearLayout getScrollHandleLayout() {
        return scrollHandleLayout;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public boolean isScrollUp() {
        return scrollUp;
    }

}
