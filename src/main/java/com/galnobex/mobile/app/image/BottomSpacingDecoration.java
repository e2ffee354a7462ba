/*
 * Adds a fixed pixel gap below each RecyclerView item.
 */
package com.galnobex.mobile.app.image;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int bottomSpacing;

    public BottomSpacingDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state)
    {
        // Only the bottom offset is set, so the last item also gets the gap, and the other sides
        // stay as the RecyclerView supplied them.
        outRect.bottom = bottomSpacing;
    }
}
