/*
 * Stand-in for the Khalti checkout SDK widgets (not reachable here): a plain clickable frame showing a
 * text, or a custom view in its place. Clicks go to the listener the app sets.
 */
package com.khalti.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.khalti.checkOut.api.Config;

public class KhaltiButton extends FrameLayout {
    private final TextView label;
    private ButtonStyle buttonStyle = ButtonStyle.BASIC;

    public KhaltiButton(Context context) {
        this(context, null);
    }

    public KhaltiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setCustomView(View view) {
        removeAllViews();
        addView(view);
    }

    public void setCheckOutConfig(Config config) {
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }
}
