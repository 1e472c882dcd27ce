/*
 * ItemDecoration that gives every RecyclerView item the same pixel inset on all four sides.
 * Because neighbouring insets add up, items end up twice the spacing apart from each other and one
 * spacing from the list edges.
 */
package com.gp.universalremote;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds the same spacing around every item of a list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int px) {
        spacing = px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
