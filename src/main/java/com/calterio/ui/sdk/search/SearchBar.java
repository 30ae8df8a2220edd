/*
 * Composite search field inflated into this FrameLayout, with a tag label, an edit box and a clear
 * icon. A TextWatcher toggles the clear icon and reports the text, or its emptiness, to a single
 * OnSearchBarListener. The watcher is attached only while the view is in a window, so edits made
 * before attach or after detach produce no callbacks. Clicks on the clear icon or the edit box,
 * and IME search or go actions, are routed through the same listener. When that listener is null,
 * these events are dropped.
 */
package com.calterio.ui.sdk.search;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.calterio.base.sdk.utils.InputMethodUtils;
import com.calterio.ui.sdk.R;

/**
 * 搜索栏组件
 */
public class SearchBar extends FrameLayout implements View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener {

    private TextView mTagTextView;

    private AppCompatEditText mInputEditText;

    private ImageView mClearTextView;

    private OnSearchBarListener mSearchBarListener;

    /**
     * Reacts only after each edit; the before and during hooks are empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            // Empty text hides the clear icon with INVISIBLE, which keeps its space in the layout.
            if (TextUtils.isEmpty(input)) {
                mClearTextView.setVisibility(INVISIBLE);
                if (mSearchBarListener != null) {
                    mSearchBarListener.onEditTextEmpty();
                }
            } else {
                mClearTextView.setVisibility(VISIBLE);
                if (mSearchBarListener != null) {
                    mSearchBarListener.onEditTextChanged(input);
                }
            }
        }
    };

    public SearchBar(Context context) {
        super(context);
        initView(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views directly under this FrameLayout,
        // so the ids below are found inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.search_bar_layout, this);
        mTagTextView = view.findViewById(R.id.search_bar_text);
        mClearTextView = view.findViewById(R.id.search_bar_clear);
        mInputEditText = view.findViewById(R.id.search_bar_edit);

        mClearTextView.setOnClickListener(this);
        mInputEditText.setOnClickListener(this);
        mInputEditText.setOnEditorActionListener(this);

        // Focus is requested at construction, before the view is attached.
        mInputEditText.requestFocus();
    }

    /**
     * 重置输入框光标位置
     */
    private void setSelectionLocation() {
        Editable editable = mInputEditText.getText();
        if (editable != null) {
            // Placing both selection ends at length() leaves a caret after the last character.
            Selection.setSelection(editable, editable.length());
        }
    }

    /**
     * When the watcher is attached, the cleared text fires onEditTextEmpty first and
     * onClearClicked after it.
     */
    public void clearInputData() {
        if (mInputEditText != null) {
            mInputEditText.setText("");
            if (mSearchBarListener != null) {
                mSearchBarListener.onClearClicked();
            }
        }
    }

    public String getSearchText() {
        return mInputEditText.getText().toString();
    }

    public void hideInputMethod() {
        // Hides the keyboard only when InputMethodUtils reports it shown.
        if (InputMethodUtils.isImeShow(getContext())) {
            InputMethodUtils.hideInputMethod(getContext(), mInputEditText);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed on detach, so each attach adds one registration and
        // re-attaching does not stack duplicates.
        mInputEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_bar_clear) {
            clearInputData();
            showInputMethod();
        } else if (id == R.id.search_bar_edit) {
            showInputMethod();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mInputEditText.removeTextChangedListener(textWatcher);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only GO and SEARCH are forwarded; the listener's return decides consumption. Otherwise
        // false lets the editor apply its default handling.
        if ((actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH)) {
            if (mSearchBarListener != null) {
                return mSearchBarListener.onSearchAction();
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down presses are checked, so the matching key-up returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (mSearchBarListener != null) {
                    return mSearchBarListener.onSearchAction();
                }
            }
        }

        return false;
    }

    /**
     * Removes only the background; the text and visibility stay as they are.
     */
    public void setBlankTagBackground() {
        mTagTextView.setBackground(null);
    }

    public void setOnSearchBarListener(OnSearchBarListener listener) {
        mSearchBarListener = listener;
    }

    public void setSearchHint(String promptText) {
        mInputEditText.setHint(promptText);
    }

    public void setSearchText(CharSequence text) {
        mInputEditText.setText(text);
        // With the watcher attached, setText has already notified the listener; this then moves
        // the cursor after the new text.
        setSelectionLocation();
    }

    public void setTagText(String text) {
        if (mTagTextView != null) {
            // Null or empty text hides the tag with GONE, so it takes no space.
            if (!TextUtils.isEmpty(text)) {
                mTagTextView.setVisibility(VISIBLE);
                mTagTextView.setText(text);
            } else {
                mTagTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setTagVisibility(int visibility) {
        if (mTagTextView != null) {
            mTagTextView.setVisibility(visibility);
        }
    }

    public void showInputMethod() {
        InputMethodUtils.showInputMethod(getContext(), mInputEditText);
    }

    /**
     * Callbacks from this bar; onSearchAction's return tells the IME or key event whether it was
     * consumed.
     */
    public interface OnSearchBarListener {

        void onClearClicked();

        void onEditTextChanged(String input);

        void onEditTextEmpty();

        boolean onSearchAction();
    }
}
