package com.dordetro.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose cells can be dragged. startEditMode, called from the long-click listener, picks
 * up the long-pressed cell; moving it over another cell reorders the adapter's items, and releasing
 * ends the drag. Listener coordinates are relative to the grid.
 */
public class DynamicGridView extends GridView {
    private OnDropListener onDropListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;
    private int touchX, touchY;

    public interface OnDropListener {
        void onActionDrag(int x, int y);

        void onActionDrop(int x, int y);

        void onActionMove(int x, int y);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    // Запоминаем позицию долгого нажатия: её и будем перетаскивать
    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                return listener.onItemLongClick(parent, view, position, id);
            }
        });
    }

    public void startEditMode() {
        editMode = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        onDropListener.onActionDrag(touchX, touchY);
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        if (!editMode) return super.onTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition(touchX, touchY);
                if (position != INVALID_POSITION && position != dragPosition) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(dragPosition, position);
                    dragPosition = position;
                }
                onDropListener.onActionMove(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Отпускание не должно стать кликом по ячейке: GridView получает отмену
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                onDropListener.onActionDrop(touchX, touchY);
                break;
        }
        return true;
    }
}
