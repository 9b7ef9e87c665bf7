/*
 * One list row: an icon followed by a text label on a horizontal line, built from a CallLogItem.
 * The setters let CallLogAdapter refill a recycled row.
 */
package com.velrenor.CallLogDisplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconifiedTextView extends LinearLayout {
  private TextView text;
  private ImageView icon;

  public IconifiedTextView(Context context, CallLogItem aItem) {
    super(context);
    this.setOrientation(HORIZONTAL);

    icon = new ImageView(context);
    icon.setImageDrawable(aItem.getIcon());
    // A 2 px top padding nudges the icon down, and 5 px on the right separates it from the text.
    icon.setPadding(0, 2, 5, 0);
    // left, top, right, bottom
    addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    text = new TextView(context);
    text.setText(aItem.getText());
    // Size 20 is in scaled pixels, the default unit of TextView.setTextSize.
    text.setTextSize(20);
    addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

  }

  public void setIcon(Drawable aIcon) {
	  icon.setImageDrawable(aIcon);
  }
  
  public void setText(String words) {
	  text.setText(words);
  }
}
