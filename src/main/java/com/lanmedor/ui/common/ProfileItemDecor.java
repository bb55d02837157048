/*
 * Gives every row the same fixed margin on all four sides, in whole pixels computed once from the
 * context's density.
 */
package com.lanmedor.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.common.Utility;

/**
 * Even spacing around the rows of a list of profiles (communities, loops).
 */
public class ProfileItemDecor extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 4;

    private final int space;

    public ProfileItemDecor(Context context) {
        space = Math.round(Utility.dpToPx(SPACE_DP, context));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Adjacent rows each contribute one margin, so the gap between two rows is twice the edge
        // gap: 8dp against 4dp.
        outRect.set(space, space, space, space);
    }
}
