/*
 * Stand-in for SwipeLayout of the AndroidSwipeLayout library (com.daimajia.swipe), written from the
 * app's callers (adapters/ListAdapter, adapters/ListAdapterSearch). Only a drag from the left edge.
 * The surface is the last child; the bottom view is the view given to addDrag (else the first child),
 * laid out at the left under the surface and kept invisible while the row is closed. A horizontal drag
 * moves the surface to the right by up to the bottom view's width; on release the row opens when
 * dragged past half that width, else it closes.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Only Left exists here; the library's DragEdge also has Right, Top and Bottom.
     */
    public enum DragEdge {
        Left
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private View bottomView;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startOffset;
    private VelocityTracker velocity;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeAllSwipeListener() {
        listeners.clear();
    }

    public void addDrag(DragEdge dragEdge, View child) {
        bottomView = child;
        child.setVisibility(INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottom().setVisibility(INVISIBLE);
    }

    private View bottom() {
        return bottomView != null ? bottomView : getChildAt(0);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        if (velocity == null)
            velocity = VelocityTracker.obtain();
        velocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    for (SwipeListener l : listeners) {
                        if (open)
                            l.onStartClose(this);
                        else
                            l.onStartOpen(this);
                    }
                }
                if (dragging)
                    moveTo(startOffset + dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocity.computeCurrentVelocity(1000);
                    for (SwipeListener l : listeners)
                        l.onHandRelease(this, velocity.getXVelocity(), velocity.getYVelocity());
                    // Only the position decides here, and the velocity passed to onHandRelease is
                    // ignored; in the library a fast enough fling also opens or closes the row.
                    settle(surface().getTranslationX() > bottom().getWidth() / 2f);
                }
                dragging = false;
                velocity.recycle();
                velocity = null;
                break;
        }
    }

    private void moveTo(float offset) {
        float x = Math.max(0, Math.min(offset, bottom().getWidth()));
        View surface = surface();
        surface.setTranslationX(x);
        bottom().setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        for (SwipeListener l : listeners)
            l.onUpdate(this, surface.getLeft() + (int) x, surface.getTop());
    }

    private void settle(boolean toOpen) {
        // The surface jumps to its end position, and onOpen or onClose fires in this same call;
        // the library slides the surface there in an animation and reports the end afterwards.
        moveTo(toOpen ? bottom().getWidth() : 0);
        open = toOpen;
        for (SwipeListener l : listeners) {
            if (open)
                l.onOpen(this);
            else
                l.onClose(this);
        }
    }
}
