/*
 * Builds and shows a full-screen-themed alert dialog whose title, message, checkbox, two buttons
 * and optional custom view come from its own layout rather than the AlertDialog controller.
 * Builder collects settings, and create() copies them onto a new CustomDialog through setters that
 * only store fields. No view is touched until show(). On the first call, super.show() runs
 * onCreate, which inflates the layout, looks up the views and sizes the container. show() then
 * binds each stored field to its view. Message gravity and half-screen mode are read only in
 * onCreate, so they must be set before the first show().
 */
package com.calterio.ui.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calterio.core.login.LoginCommon;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.layout.MaxHeightLayout;

/**
 * 类说明: 弹窗
 */
public class CustomDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Computed once when the class loads as 80% of screen width and 70% of screen height,
     * truncated to int; a 1080x2340 screen gives 864 and 1638. Later screen changes, such as
     * rotation, do not update them.
     */
    public static final int DIALOG_WIDTH = (int) (LoginCommon.getScreenWidth() * 0.8);
    public static final int DIALOG_HEIGHT = (int) (LoginCommon.getScreenHeight() * 0.7);
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    private int titleSize;
    private int messageSize;

    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private boolean messageSelectable = false;
    private boolean messageLinked = false;
    /**
     * Applied to the message view only in onCreate. It stays 0 when the dialog is configured
     * without Builder, which always supplies Gravity.LEFT.
     */
    private int messageGravity;
    /**
     * A positive layout id wins over mCustomView: setupCustom inflates it on every show and
     * replaces mCustomView with the result.
     */
    private int mCustomViewLayoutId;
    private View mCustomView;
    private CharSequence mCheckBoxText;
    private CheckBoxClickListener mCheckBoxClickListener;

    private boolean isCancelable = true;
    private boolean autoDismiss = true;
    private boolean showCheckBox = false;
    private boolean showHalfScreen = false;

    private TextView mTitleView,mMessageView;
    private TextView mPositiveBtn, mNegativeBtn;
    private FrameLayout mCustomPanel;
    private CheckBox mCheckBox;
    private MaxHeightLayout mainContainer;
    private View bottomContainer;

    /**
     * Both single-context paths default to R.style.FullScreenDialog. The constructors are
     * protected, so code outside this package and its subclasses obtains instances through
     * Builder.
     */
    protected CustomDialog(Context context) {
        this(context, R.style.FullScreenDialog);
    }

    protected CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(Context context, boolean cancelable,
                           OnCancelListener cancelListener) {
        this(context, R.style.FullScreenDialog);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * Depth-first search for any view that reports itself as a text editor. It checks v itself,
     * then each child from last to first, and returns true at the first hit; a non-group view that
     * is not an editor yields false.
     */
    private boolean canTextInput(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }
        if (!(v instanceof ViewGroup)) {
            return false;
        }
        ViewGroup vg = (ViewGroup) v;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            v = vg.getChildAt(i);
            if (canTextInput(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles FLAG_ALT_FOCUSABLE_IM on the dialog window. The flag is cleared when the custom view
     * contains an editor, so the window can take keyboard input, and set otherwise to mark the
     * window as not needing the input method. A null view or missing window leaves the flags
     * untouched.
     */
    private void checkCanTextInput(View v) {
        if (v == null) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (canTextInput(v)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Centered mode fixes the container width to DIALOG_WIDTH and caps its height at
     * DIALOG_HEIGHT. It needs the layout params set by the inflated layout, so it can only run
     * after setContentView.
     */
    private void setContainerBounds() {
        ViewGroup.LayoutParams pl = mainContainer.getLayoutParams();
        pl.width = DIALOG_WIDTH;
        mainContainer.setLayoutParams(pl);
        mainContainer.setMaxHeight(DIALOG_HEIGHT);
    }

    /**
     * Bottom mode uses the full screen width, anchors the container to the parent bottom instead
     * of centering it, caps its height at DIALOG_HEIGHT and paints the bottom area white. The cast
     * requires mainContainer's parent in the layout to be a RelativeLayout.
     */
    private void setContainerHalfScreen() {
        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
        pl.width = LoginCommon.getScreenWidth();
        pl.removeRule(RelativeLayout.CENTER_IN_PARENT);
        pl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainContainer.setLayoutParams(pl);
        mainContainer.setMaxHeight(DIALOG_HEIGHT);
        bottomContainer.setBackgroundColor(Color.WHITE);
    }

    private void setupCustom() {
        if (mCustomViewLayoutId > 0) {//如果自定义的View是通过LayoutId设置的
            // Inflating against mCustomPanel with attachToRoot false gives the view layout params
            // from the panel without adding it yet.
            View view = LayoutInflater.from(getContext()).inflate(mCustomViewLayoutId, mCustomPanel, false);
            if (view != null) {
                mCustomView = view;
            }
        }
        if (mCustomView != null) {
            // Clearing the panel first lets show() run again without adding a second copy. It also
            // avoids re-adding a view that still has this panel as its parent.
            mCustomPanel.removeAllViews();
            // -1 is MATCH_PARENT for both dimensions, used when a view passed through
            // setView(View) carries no layout params.
            mCustomPanel.addView(mCustomView, mCustomView.getLayoutParams() == null ? new ViewGroup.LayoutParams(-1, -1) : mCustomView.getLayoutParams());
        } else {
            // With no custom view, the panel is hidden so it takes no space.
            mCustomPanel.setVisibility(View.GONE);
        }
        checkCanTextInput(mCustomView);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered with this listener in onCreate. Any other id would
        // still fall through to the auto-dismiss step.
        int id = v.getId();
        if (id == R.id.positiveBtn) {
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (id == R.id.negativeBtn) {
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        // Dismissal happens after the listener runs, even when no listener is set. With
        // autoDismiss false the dialog stays open, and the listener must dismiss it.
        if (autoDismiss) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edits the window's live attributes before Dialog.show() adds the window, so the full
        // width and height apply without a setAttributes call.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = LoginCommon.getScreenWidth();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setContentView(R.layout.dialog_custom_layout);
        mainContainer = findViewById(R.id.mainContainer);
        bottomContainer = findViewById(R.id.bottomContent);
        mTitleView = findViewById(R.id.titleView);
        mMessageView = findViewById(R.id.messageView);
        // messageGravity is read only here, so calling setMessageGravity after the first show has
        // no effect.
        mMessageView.setGravity(messageGravity);
        mPositiveBtn = findViewById(R.id.positiveBtn);
        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn = findViewById(R.id.negativeBtn);
        mNegativeBtn.setOnClickListener(this);
        mCustomPanel = findViewById(R.id.customPanel);
        mCheckBox = findViewById(R.id.checkbox);
        // showHalfScreen is likewise read only here, at creation.
        if (showHalfScreen) {
            setContainerHalfScreen();
        } else {
            setContainerBounds();
        }
    }

    public void setAutoDismiss(boolean auto) {
        autoDismiss = auto;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        isCancelable = flag;
    }

    /**
     * showCheckBox is a boxed Boolean unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setCheckBox(CharSequence checkBoxText, Boolean showCheckBox, CheckBoxClickListener listener) {
        mCheckBoxText = checkBoxText;
        this.showCheckBox = showCheckBox;
        mCheckBoxClickListener = listener;
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setMessageGravity(int gravity) {
        messageGravity = gravity;
    }

    public void setMessageLinked(boolean linked) {
        messageLinked = linked;
    }

    public void setMessageSelectable(boolean messageSelectable) {
        this.messageSelectable = messageSelectable;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
    }

    public void setShowHalfScreen(boolean showHalfScreen) {
        this.showHalfScreen = showHalfScreen;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    @Override
    public void setView(View view) {
        mCustomView = view;
    }

    public void setView(int resLayoutId) {
        mCustomViewLayoutId = resLayoutId;
    }

    @Override
    public void show() {
        // super.show() must come first: on the first call it runs onCreate, which assigns every
        // view field used below. Before that, those fields are null.
        super.show();
        // Runs on every show, so a layout id is inflated afresh each time.
        setupCustom();
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        // Sizes are in dp, and 0 means keep the size from the layout. A size applied once is not
        // reset by a later show with 0.
        if (titleSize != 0) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(mMessage);
        } else {
            mMessageView.setVisibility(View.GONE);
        }
        if (messageSize != 0) {
            mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);
        }
        // Selectability is applied on every show, whereas link handling is only ever turned on,
        // never reset.
        mMessageView.setTextIsSelectable(messageSelectable);
        if (messageLinked) {
            mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The checkbox appears only when its text is non-empty and showCheckBox is true. Its
        // listener reports every checked-state change with the new value.
        if (!TextUtils.isEmpty(mCheckBoxText) && showCheckBox) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setText(mCheckBoxText);
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mCheckBoxClickListener != null) {
                        mCheckBoxClickListener.onClick(CustomDialog.this, isChecked);
                    }
                }
            });
        } else {
            mCheckBox.setVisibility(View.GONE);
        }
        // A button with empty text is hidden, so its listener can never fire.
        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            mPositiveBtn.setVisibility(View.VISIBLE);
            mPositiveBtn.setText(mPositiveButtonText);
        } else {
            mPositiveBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setText(mNegativeButtonText);
        } else {
            mNegativeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides the AlertDialog.Builder setters to keep values in its own fields. create() never
     * calls super.create(), so anything set through setters not overridden here, such as items or
     * icons, is dropped.
     */
    public static class Builder extends AlertDialog.Builder {

        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;
        private CharSequence mCheckBoxText;
        private int mTitleSize;
        private int mMessageSize;
        private int bannerResId;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private DialogInterface.OnClickListener mNegativeButtonListener;
        private CheckBoxClickListener mCheckBoxClickListener;
        private int mMessageGravity = Gravity.LEFT;
        private boolean messageSelectable = false;
        private boolean messageLinked = false;
        private boolean isCancelable = true;
        private boolean autoDismiss = true;
        private Boolean showCheckBox = true;
        private int mCustomViewLayoutId;
        private View mCustomView;
        private boolean isHalfScreen = false;

        public Builder(Context context) {
            super(context);
        }

        public Builder setAutoDismiss(boolean auto) {
            this.autoDismiss = auto;
            return this;
        }

        /**
         * Unlike the other setters, this returns void and cannot be chained.
         */
        public void setCheckBox(CharSequence checkBoxText, Boolean showCheckBox, CheckBoxClickListener listener) {
            mCheckBoxText = checkBoxText;
            this.showCheckBox = showCheckBox;
            mCheckBoxClickListener = listener;
        }

        public Builder setIsHalfScreen(boolean isHalfScreen) {
            this.isHalfScreen = isHalfScreen;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            mMessageGravity = gravity;
            return this;
        }

        public Builder setMessageLinked(boolean linked) {
            this.messageLinked = linked;
            return this;
        }

        public Builder setMessageSelectable(boolean messageSelectable) {
            this.messageSelectable = messageSelectable;
            return this;
        }

        @Override
        public CustomDialog create() {
            // The dialog always uses its own FullScreenDialog theme, not the builder's theme.
            CustomDialog dialog = new CustomDialog(getContext());
            // Empty text and zero sizes are skipped, leaving the dialog's defaults of null and 0,
            // which show() treats as unset.
            if (!TextUtils.isEmpty(mTitle)) {
                dialog.setTitle(mTitle);
            }
            if (mTitleSize != 0) {
                dialog.setTitleSize(mTitleSize);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                dialog.setMessage(mMessage);
            }
            if (mMessageSize != 0) {
                dialog.setMessageSize(mMessageSize);
            }
            // When both a view and a layout id are set, both are passed on, and the dialog's
            // setupCustom lets the layout id win.
            if (mCustomView != null) {
                dialog.setView(mCustomView);
            }
            if (mCustomViewLayoutId > 0) {
                dialog.setView(mCustomViewLayoutId);
            }
            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                dialog.setPositiveButton(mPositiveButtonText, mPositiveButtonListener);
            }
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                dialog.setNegativeButton(mNegativeButtonText, mNegativeButtonListener);
            }
            // The checkbox is configured only when text is present; the showCheckBox flag alone
            // does nothing.
            if (!TextUtils.isEmpty(mCheckBoxText)) {
                dialog.setCheckBox(mCheckBoxText, showCheckBox, mCheckBoxClickListener);
            }

            // These are copied unconditionally, including the Gravity.LEFT default for message
            // gravity.
            dialog.setMessageSelectable(messageSelectable);
            dialog.setMessageLinked(messageLinked);
            dialog.setMessageGravity(mMessageGravity);
            dialog.setAutoDismiss(autoDismiss);
            // The dialog's setCancelable override also forwards the flag to the AlertDialog
            // itself.
            dialog.setCancelable(isCancelable);
            dialog.setShowHalfScreen(isHalfScreen);
            return dialog;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            this.isCancelable = cancelable;
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        @Override
        public Builder setView(View view) {
            mCustomView = view;
            return this;
        }

        @Override
        public Builder setMessage(int message) {
            // Resolved with getString, which drops styled spans, whereas setTitle(int) uses
            // getText and keeps them.
            mMessage = getContext().getString(message);
            return this;
        }

        @Override
        public Builder setTitle(int title) {
            mTitle = getContext().getText(title);
            return this;
        }

        @Override
        public Builder setView(int resLayoutId) {
            mCustomViewLayoutId = resLayoutId;
            return this;
        }

        /**
         * Same as setMessage, plus a size in dp; 0 keeps the layout size.
         */
        public Builder setMessage(CharSequence message, int messageSize) {
            this.mMessage = message;
            this.mMessageSize = messageSize;
            return this;
        }

        @Override
        public Builder setNegativeButton(int msgId, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = getContext().getString(msgId);
            mNegativeButtonListener = listener;
            return this;
        }

        @Override
        public Builder setPositiveButton(int msgId, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = getContext().getString(msgId);
            mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Same as setTitle, plus a size in dp; 0 keeps the layout size.
         */
        public Builder setTitle(CharSequence title, int textSize) {
            this.mTitle = title;
            this.mTitleSize = textSize;
            return this;
        }
    }

    /**
     * Called with the dialog and the new checked state each time the checkbox changes.
     */
    public interface CheckBoxClickListener {
        void onClick(DialogInterface dialogInterface, boolean checked);
    }
}
