package com.alralix.mansetler.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView whose cells can be dragged to a new place. In edit mode with a cell being dragged,
 * moving the finger over another cell moves the dragged item there through the adapter's
 * {@link DynamicGridAdapterInterface#reorderItems}; lifting the finger ends the drag.
 */
public class DynamicGridView extends GridView {

    /** Told when the finger is lifted after a drag. */
    public interface OnDropListener {
        void onActionDrop();
    }

    /** Told when a drag starts and each time the dragged item changes place. */
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean editMode;
    private int dragPosition = INVALID_POSITION;
    private OnDropListener onDropListener;
    private OnDragListener onDragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    /**
     * Turns edit mode on and starts dragging the cell at position; an invalid position turns
     * edit mode on without a drag.
     */
    public void startEditMode(int position) {
        editMode = true;
        if (position < 0 || position >= getCount()) {
            return;
        }
        dragPosition = position;
        // Keeps a scrolling parent from taking the finger while the cell is dragged.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
    }

    /** Turns edit mode off and drops any drag in progress without reporting it. */
    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return editMode;
    }

    private boolean isDragging() {
        return editMode && dragPosition != INVALID_POSITION;
    }

    /** While dragging, every touch comes to this view rather than to the cell under it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    /**
     * While dragging: a move over another cell reorders the items, and lifting or cancelling
     * ends the drag and reports the drop. Other touches are the GridView's own.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != dragPosition
                        && getAdapter() instanceof DynamicGridAdapterInterface) {
                    int oldPosition = dragPosition;
                    ((DynamicGridAdapterInterface) getAdapter()).reorderItems(oldPosition, target);
                    dragPosition = target;
                    if (onDragListener != null) {
                        onDragListener.onDragPositionsChanged(oldPosition, target);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                // The GridView sees a cancel, so it resets its touch state without a click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (onDropListener != null) {
                    onDropListener.onActionDrop();
                }
                return true;
            default:
                return true;
        }
    }
}
