/*
 * Stand-in for the LabelledSpinner widget (com.satsuware.usefulviews, not served by any registry): a
 * vertical LinearLayout of a label (the layout's android:text), an android Spinner and an error text.
 */
package com.satsuware.usefulviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class LabelledSpinner extends LinearLayout {

    /**
     * Nothing in this stub calls these methods or offers a way to register such a listener,
     * whereas the library passes the inner spinner's selection events on to one.
     */
    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    private final TextView label;
    private final Spinner spinner;
    private final TextView errorLabel;

    public LabelledSpinner(Context context) {
        this(context, null);
    }

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        spinner = new Spinner(context);
        errorLabel = new TextView(context);
        errorLabel.setTextColor(0xffd32f2f);
        errorLabel.setVisibility(GONE);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
            label.setText(a.getText(0));
            a.recycle();
        }
        addView(label);
        addView(spinner);
        addView(errorLabel);
    }

    public void setItemsArray(int arrayResId) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), arrayResId,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setDefaultErrorText(CharSequence errorText) {
        errorLabel.setText(errorText);
        errorLabel.setVisibility(VISIBLE);
    }
}
