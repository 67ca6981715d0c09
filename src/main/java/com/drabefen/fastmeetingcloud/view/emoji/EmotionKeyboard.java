/*
 * Coordinates three views for chat input: a panel container, an EditText and a toggle button, plus
 * an optional content view to relayout. The builder calls only store the views and attach
 * listeners, and build() fills an empty panel with a six-column grid of the SpanStringUtils
 * emojis. Panel state is read from the panel's visibility alone. The button switches between the
 * panel and the soft keyboard, and touching the input, pressing back or a configuration change
 * closes the panel.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the chat input between the soft keyboard and the emotion panel. Built with
 * with(activity).setEmotionView(panel).bindToContent(list).bindToEditText(input)
 * .bindToEmotionButton(button).build(); build() fills the panel with the emotion grid, and a
 * picked emotion is inserted into the input as its tag.
 */
public class EmotionKeyboard {

    private final Activity activity;
    private final InputMethodManager inputManager;
    private ViewGroup emotionLayout;
    private View contentView;
    private EditText editText;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
        // Taken once from the activity and used for every later hide and show of the soft
        // keyboard.
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard setEmotionView(ViewGroup emotionView) {
        this.emotionLayout = emotionView;
        return this;
    }

    public EmotionKeyboard bindToContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public EmotionKeyboard bindToEditText(EditText editText) {
        this.editText = editText;
        // Touching the input while the panel is up swaps the panel for the soft keyboard.
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShown()) {
                hideEmotionLayout(true);
            }
            // Returning false lets the EditText still handle the touch, such as placing the cursor
            // and taking focus.
            return false;
        });
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        // The click reads the panel state at click time, so the button works as a toggle.
        emotionButton.setOnClickListener(v -> {
            if (isEmotionShown()) {
                hideEmotionLayout(true);
            } else {
                showEmotionLayout();
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        // The grid is added only to an empty panel, so calling build() twice, or passing a panel
        // that already has children, never adds a second grid.
        if (emotionLayout != null && emotionLayout.getChildCount() == 0) {
            emotionLayout.addView(createEmotionGrid(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    private View createEmotionGrid() {
        // Keys and values are copied from the same ordered map, so position i in the grid shows
        // emoji i and inserts tag i. With 18 entries and 6 columns that makes 3 rows.
        final List<String> tags = new ArrayList<>(SpanStringUtils.EMOTIONS.keySet());
        List<String> emojis = new ArrayList<>(SpanStringUtils.EMOTIONS.values());
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(6);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(24);
                return textView;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> insertEmotion(tags.get(position)));
        return gridView;
    }

    private void insertEmotion(String tag) {
        // A disabled input ignores picks, and so does an unbound one.
        if (editText == null || !editText.isEnabled()) {
            return;
        }
        if (editText instanceof EmotionEditText) {
            ((EmotionEditText) editText).insertEmotion(tag);
        } else {
            // A plain EditText gets the tag inserted at the selection start without replacing any
            // selected text, unlike EmotionEditText.
            int start = Math.max(editText.getSelectionStart(), 0);
            editText.getText().insert(start, tag);
        }
    }

    public boolean isEmotionShown() {
        return emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE;
    }

    private void showEmotionLayout() {
        if (emotionLayout == null) {
            return;
        }
        if (editText != null) {
            // The keyboard is hidden before the panel becomes visible so that the two do not show
            // at the same time.
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        emotionLayout.setVisibility(View.VISIBLE);
        if (contentView != null) {
            // Asks the bound content view to measure and lay out again now that the panel is
            // visible.
            contentView.requestLayout();
        }
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        if (emotionLayout != null) {
            emotionLayout.setVisibility(View.GONE);
        }
        if (showSoftInput && editText != null) {
            editText.requestFocus();
            // Posted so the keyboard request runs after the focus change has been handled.
            editText.post(() -> inputManager.showSoftInput(editText, 0));
        }
    }

    /**
     * Closes the emotion panel; returns true if it was open (the back press is used up).
     */
    public boolean interceptBackPress() {
        if (isEmotionShown()) {
            // Closing on back does not bring the keyboard up again.
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /**
     * The panel is closed on rotation so it does not cover the re-laid-out screen.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // The new configuration is not read; the panel is closed on every change.
        hideEmotionLayout(false);
    }
}
