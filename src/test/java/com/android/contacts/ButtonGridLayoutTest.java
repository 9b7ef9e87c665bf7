/*
 * Measures and lays out a ButtonGridLayout holding twelve keys under a 5, 10, 5, 10 padding. Every
 * cell takes child 0's minimum size plus that padding. The grid is three cells wide and four cells
 * tall, and a tall parent pushes it to the bottom.
 */
package com.android.contacts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonGridLayoutTest {

	@Test
	public void cellsTakeChildZerosSizePlusPaddingAndTheGridSitsAtTheBottom() {
		ButtonGridLayout grid = new ButtonGridLayout(RuntimeEnvironment.getApplication());
		grid.setPadding(5, 10, 5, 10);
		for (int i = 0; i < 12; i++) {
			View key = new View(RuntimeEnvironment.getApplication());
			// Only child 0's size counts: the others are larger.
			key.setMinimumWidth(i == 0 ? 100 : 150);
			key.setMinimumHeight(i == 0 ? 50 : 80);
			grid.addView(key);
		}

		// With no limits the width is 3 cells of 100 + 5 + 5 = 330 and the height is 4 rows of 50
		// + 10 + 10 = 280. The larger 150 x 80 children never widen a cell.
		grid.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(3 * 110, grid.getMeasuredWidth());
		assertEquals(4 * 70, grid.getMeasuredHeight());

		// AT_MOST caps the 330 px the grid wants at 200, and EXACTLY forces 500 in place of the
		// 280 it wants.
		grid.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
		assertEquals(200, grid.getMeasuredWidth());
		assertEquals(500, grid.getMeasuredHeight());

		// In 500 px of height the 280 px grid starts 220 px down, so child 0's top is 220 + 10 =
		// 230. Child 11 sits in column 2, row 3, and still gets child 0's 100 x 50 size.
		grid.layout(0, 0, 330, 500);
		View first = grid.getChildAt(0);
		assertEquals(5, first.getLeft());
		assertEquals(500 - 280 + 10, first.getTop());
		View last = grid.getChildAt(11);
		assertEquals(5 + 2 * 110, last.getLeft());
		assertEquals(500 - 280 + 10 + 3 * 70, last.getTop());
		assertEquals(100, last.getWidth());
		assertEquals(50, last.getHeight());
	}
}
