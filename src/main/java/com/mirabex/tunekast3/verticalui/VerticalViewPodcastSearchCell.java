/*
 * Runs a podcast search box inside the vertical list. Focusing the edit text enters search mode:
 * the block factory's data-set notifications and the auto-scroll timer are paused, and the cancel
 * button is widened. Typing toggles between the hint and the clear button. The IME search action
 * broadcasts the query with the stored next-screen url and title. Search, cancel and the initial
 * setup all move focus back onto the cell itself, so the edit text's focus-loss branch runs and
 * undoes search mode. Every focus gain therefore depends on a later focus loss to restart
 * scrolling and notifications.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.MenuActions;
import com.axhive.utils.StringUtils;

public class VerticalViewPodcastSearchCell extends VerticalItemView {
    /**
     * Stays null until setNextScreenUrl is called, and is then sent as-is with each query.
     */
    private String nextScreenUrl;

    private String nextScreenTitle;

    private View cancelSearchButton;
    private View clearSearchButton;
    private View searchHintTextView;
    private EditText searchEdit;

    public VerticalViewPodcastSearchCell(Context context) {
        super(context);
    }

    public VerticalViewPodcastSearchCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalViewPodcastSearchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNextScreenUrl(String nextScreenUrl) {
        this.nextScreenUrl = nextScreenUrl;
    }

    public void setNextScreenTitle(String nextScreenTitle) {
        this.nextScreenTitle = nextScreenTitle;
    }

    /**
     * Hides the cancel button by setting its width to zero instead of changing visibility.
     * WRAP_CONTENT brings back its natural width.
     */
    private void showSearchButton(boolean show) {
        if (show) {
            ViewGroup.LayoutParams params = cancelSearchButton.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            cancelSearchButton.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = cancelSearchButton.getLayoutParams();
            params.width = 0;
            cancelSearchButton.setLayoutParams(params);
        }
    }

    @Override
    public void initialize() {
        super.initialize();

        searchEdit = findViewById(R.id.podcast_search_edit);
        cancelSearchButton = findViewById(R.id.podcast_search_cancel);
        clearSearchButton = findViewById(R.id.podcast_search_clear);
        searchHintTextView = findViewById(R.id.podcast_search_icon_layout);

        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == searchEdit) {
                    if (hasFocus) {
                        // Entering search mode pauses list notifications and auto-scroll. The else
                        // branch below is the only place that turns both back on.
                        controller.getBlockFactory().disableNotifyDataSetChanged();
                        controller.disableAutoScrollTimer();

                        showSearchButton(true);
                        controller.cancelAutoScrollTimer();
                    } else {
                        showSearchButton(false);
                        controller.enableAutoScrollTimer();
                        controller.startAutoScrollTimer();

                        controller.getBlockFactory().enableNotifyDataSetChanged();
                        // Clearing the text fires onTextChanged with length 0, which brings the
                        // hint back and hides the clear button.
                        searchEdit.setText("");

                        hideKeyboard();
                    }
                }
            }
        });

        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the field already has focus, onFocusChange does not fire again, so the
                // cancel button is shown directly as well.
                searchEdit.requestFocus();
                showSearchButton(true);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    searchHintTextView.setVisibility(View.GONE);
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    searchHintTextView.setVisibility(View.VISIBLE);
                    clearSearchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false lets the system process any
                // other editor action as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The query is read before the field is cleared. searchPodcasts ignores an
                    // empty query, so nothing is broadcast for it.
                    searchPodcasts(v.getText().toString());
                    searchEdit.setText("");
                    showSearchButton(false);

                    hideKeyboard();
                    // The cell is focusable in touch mode, so taking focus here removes it from
                    // the edit text and triggers its exit branch.
                    requestFocus();

                    return true;
                }

                return false;
            }
        });

        clearSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus stays in the field, so search mode continues with an empty query.
                searchEdit.getText().clear();
                searchEdit.requestFocus();
            }
        });

        cancelSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the clear button, empties the field and moves focus to the cell,
                // which leaves search mode through the focus listener.
                clearSearchButton.setVisibility(View.GONE);
                searchEdit.getText().clear();
                requestFocus();
                hideKeyboard();
            }
        });

        // Each next-focus id points at the cell's own id, so directional focus moves from this
        // cell come back to it.
        setFocusable(true);
        setNextFocusDownId(this.getId());
        setNextFocusUpId(this.getId());
        setNextFocusLeftId(this.getId());
        setNextFocusRightId(this.getId());
        setFocusableInTouchMode(true);
        // The cell takes focus at start-up, so the edit text starts unfocused and search mode is
        // off.
        requestFocus();
    }

    private void searchPodcasts(String searchQuery) {
        // Only a non-empty query is broadcast, together with the next-screen url and title, which
        // may be null if never set.
        if (!StringUtils.isEmpty(searchQuery)) {
            Intent intent = new Intent();
            intent.setAction("com.mirabex.KLIFFM.menuItemClicked");
            intent.putExtra("com.mirabex.KLIFFM.USE_NAME", true);
            intent.putExtra("nxt_scrn_title", nextScreenTitle);
            intent.putExtra("nxt_scrn_url", nextScreenUrl);
            intent.putExtra("com.mirabex.KLIFFM.menuItemExtras", MenuActions.PODCAST_MENU_NAME);
            intent.putExtra("com.mirabex.KLIFFM.EXTRA_SEARCH_TEXT", searchQuery);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    private void hideKeyboard() {
        // Uses the edit text's window token, which requires initialize to have assigned
        // searchEdit.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();

        // Clears the field and closes the keyboard on reuse. Focus is not changed here.
        searchEdit.setText("");
        hideKeyboard();
    }
}
