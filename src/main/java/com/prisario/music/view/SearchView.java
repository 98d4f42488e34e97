/*
 * Builds its children in code: a text field that takes the spare width and a clear button that
 * empties it. Every edit runs through afterTextChanged, which shows or hides the button, copies
 * the field's text colour to it and passes the text to the listener. The keyboard's search action,
 * or IME_NULL as sent for Enter, runs through onEditorAction to onQueryTextSubmit. A listener can
 * be set at any time; without one, edits still update the button and a submit is not consumed.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DensityUtils;

/**
 * Search box for a toolbar: a rounded field (theme tag "searchViewBackground") holding a text
 * input (theme tag "editText") and a clear button shown while there is text. The listener hears
 * every text change and the search key.
 */
public class SearchView extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener {

    /**
     * Hears the query as it is typed and when it is submitted.
     */
    public interface OnQueryListener {
        boolean onQueryTextChange(String query);

        boolean onQueryTextSubmit(String query);
    }

    private final EditText editText;
    private final TextView clearButton;
    private OnQueryListener listener;

    public SearchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(context, 10f);
        setPadding(padding, 0, padding / 2, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x1F808080);
        background.setCornerRadius(DensityUtils.dp2px(context, 18f));
        setBackground(background);
        setTag("searchViewBackground");
        setMinimumHeight(DensityUtils.dp2px(context, 36f));

        editText = new EditText(context);
        editText.setTag("editText");
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setTextSize(15f);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        // Width 0 with weight 1 lets the field take whatever width the clear button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new TextView(context);
        clearButton.setText("\u00D7");
        clearButton.setTextSize(20f);
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setPadding(padding, 0, padding, 0);
        clearButton.setVisibility(GONE);
        // setText("") fires afterTextChanged, so clearing hides the button and reports an empty
        // query to the listener.
        clearButton.setOnClickListener(v -> editText.setText(""));
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnQueryTextListener(OnQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
        // The colour is copied on every edit so the × matches the field's current text colour,
        // including one set later by a theme.
        clearButton.setTextColor(editText.getCurrentTextColor());
        if (listener != null) {
            listener.onQueryTextChange(s.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action; with no listener it returns false, so the editor
        // goes on with its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            return listener != null && listener.onQueryTextSubmit(editText.getText().toString());
        }
        return false;
    }
}
