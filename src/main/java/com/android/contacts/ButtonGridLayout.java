/*
 * Lays its children out as a fixed grid of three columns by four rows, every cell sized like the
 * first child. onMeasure must run before onLayout, because it fills the size fields that onLayout
 * reads. It measures all children unconstrained, adds padding to each cell and reports the grid
 * size; onLayout then places the children row by row, with the grid pinned to the bottom of the
 * view.
 */
package com.android.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ButtonGridLayout extends ViewGroup{
	
	private final int columns = 3;
	private final int rows = 4;
	private int childHeight;
	private int childWidth;
	private int columnWidth;
	private int rowHeight;
	private int gridHeight;

    public ButtonGridLayout(Context context) {
    	super(context);
    }
    
    public ButtonGridLayout(Context context, AttributeSet attributes) {
    	super(context, attributes);
    }
    
    public ButtonGridLayout(Context context, AttributeSet attributes, int defStyle) {
    	super(context, attributes, defStyle);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left, top;
    	// Offsetting from the view height bottom-aligns the grid: with a 400 px high view and a
    	// gridHeight of 280, the first row starts at 120 plus the top padding.
    	top = b - t - gridHeight + getPaddingTop();
    	int index = 0;
    	for (int i = 0; i < rows; i ++) {
    		left = getPaddingLeft();
    		for (int j = 0; j < columns; j ++) {
    			View child = getChildAt(index ++);
    			child.layout(left, top, left + childWidth, top + childHeight);
    			left += columnWidth;
    		}
    		top += rowHeight;
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	View probe = getChildAt(0);
    	probe.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    	for (int i = 1; i < getChildCount(); i ++) {
    		View child = getChildAt(i);
    		child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    	}
    	childWidth = probe.getMeasuredWidth();
    	childHeight = probe.getMeasuredHeight();
    	// Padding is added to every cell, not once around the grid: a 100 px child with 10 px side
    	// padding gives 120 px columns and a requested width of 360.
    	columnWidth = childWidth + getPaddingLeft() + getPaddingRight();
    	rowHeight = childHeight + getPaddingTop() + getPaddingBottom();
    	gridHeight = rowHeight * rows;
    	setMeasuredDimension(resolveSize(columnWidth * columns, widthMeasureSpec),
    			resolveSize(gridHeight, heightMeasureSpec));
    }
}
