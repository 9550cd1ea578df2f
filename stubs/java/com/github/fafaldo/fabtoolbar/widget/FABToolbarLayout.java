/*
 * Stand-in for FABToolbarLayout of the fab-toolbar library (com.github.fafaldo.fabtoolbar), written
 * from the app's callers (Word, PopupWord). No reveal animation.
 * The fab is the direct child whose id is named "fabtoolbar_fab" (or a direct child that is a
 * FloatingActionButton); every other direct child is toolbar content. At first the fab shows and the
 * toolbar content is hidden; show() swaps that, hide() swaps it back.
 */
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FABToolbarLayout extends RelativeLayout {

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hide();
    }

    public void show() {
        showToolbar(true);
    }

    public void hide() {
        showToolbar(false);
    }

    private void showToolbar(boolean toolbar) {
        int fabId = getResources().getIdentifier("fabtoolbar_fab", "id", getContext().getPackageName());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isFab = child.getId() == fabId || child instanceof FloatingActionButton;
            child.setVisibility(isFab == toolbar ? GONE : VISIBLE);
        }
    }
}
