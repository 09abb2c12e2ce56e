/*
 * Draws a divider under each visible RecyclerView child, using the drawable the theme supplies for
 * list dividers and spanning the list's width inside its left and right padding.
 */
package com.callebex.reservation.app.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{

  private static final int[] ATTRS = new int[] {android.R.attr.listDivider};

  private Drawable divider;

  /**
   * Default divider will be used
   */
  public DividerItemDecoration( Context context )
  {
    final TypedArray styledAttributes = context.obtainStyledAttributes( ATTRS );
    // ATTRS holds a single attribute, so index 0 is the theme's list divider drawable.
    divider = styledAttributes.getDrawable( 0 );
    // The TypedArray must be recycled once the drawable has been read from it.
    styledAttributes.recycle();
  }

  @Override
  public void onDraw( Canvas c, RecyclerView parent, RecyclerView.State state )
  {

    // left and right

    final int left = parent.getPaddingLeft();

    // The right edge stops at the padding, so the divider lines up with the list content.
    final int right = parent.getWidth() - parent.getPaddingRight();

    final int childCount = parent.getChildCount();

    // Only the children currently attached are walked, so items off screen get no divider.
    for( int i = 0; i < childCount; i++ )
    {
      final View child = parent.getChildAt( i );
      final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

      // divider sits right below each child
      final int top = child.getBottom() + lp.bottomMargin;
      // For a child whose bottom is 200 with a bottom margin of 4, the divider runs from 204 down
      // to 204 plus the drawable's own height.
      final int bottom = top + divider.getIntrinsicHeight();
      divider.setBounds( left, top, right, bottom );

      divider.draw( c );

    }

  }

}
