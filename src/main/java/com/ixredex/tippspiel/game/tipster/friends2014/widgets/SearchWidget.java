/*
 * FrameLayout that inflates widget_search into itself and wires three inputs. The search button
 * and the keyboard's search action both call search(), which hands the trimmed text to the
 * Listener. The cancel button empties the field and tells the Listener. The listener is optional
 * and can be set at any time; with none set, cancel still clears the field but nothing is
 * reported.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.ixredex.tippspiel.game.tipster.friends2014.R;

/**
 * Search field with a search and a cancel button. Search (button or keyboard action) reports the
 * typed text; cancel clears the field and reports the cancel.
 */
public class SearchWidget extends FrameLayout {

    private EditText searchText;
    private Listener listener;

    public SearchWidget(Context context) {
        super(context);
        // Every constructor runs init, so the views and handlers exist whichever constructor
        // inflation uses.
        init(context);
    }

    public SearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attached to this view, so findViewById on the widget reaches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.widget_search, this, true);
        searchText = (EditText) findViewById(R.id.search_text);

        findViewById(R.id.search_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        findViewById(R.id.search_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared even when no listener is set.
                searchText.setText("");
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        if (listener != null) {
            // Trimmed: "  foo " is reported as "foo", and a blank field as an empty string.
            listener.onSearchClick(searchText.getText().toString().trim());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setHint(@StringRes int hint) {
        searchText.setHint(hint);
    }

    /**
     * Sets the field only; no search is reported.
     */
    public void setText(String text) {
        searchText.setText(text);
    }

    public interface Listener {
        void onSearchClick(String text);

        void onCancelClick();
    }
}
