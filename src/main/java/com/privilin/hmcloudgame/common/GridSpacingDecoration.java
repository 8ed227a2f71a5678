package com.privilin.hmcloudgame.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gap around the cells of a grid: half the spacing on each side of every cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int half;

    public GridSpacingDecoration(int spacingPx) {
        // Integer division drops an odd pixel: spacing 5 gives 2 per side, so 4 between
        // neighbouring cells.
        half = spacingPx / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
