/*
 * Pads every grid cell evenly, using an inset fixed when the decoration is built.
 */
package com.elnorix.BulldogWallpaperHDAG;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid: each cell gets half the spacing on every side, so neighbours are
 * the whole spacing apart.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int halfSpacing;

  /**
   * @param spacingDp The space between two cells, in dp.
   */
  public GridSpacingDecoration(Context context, float spacingDp) {
    // The spacing is converted to pixels, halved and rounded once. For example, 4 dp at density 1
    // gives 2 px per side and a 4 px gap, while 3 dp gives round(1.5) = 2 per side, so the gap
    // comes out as 4 px, not 3.
    halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
