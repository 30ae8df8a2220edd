/*
 * Shows an alert dialog built from its own layout, with an optional banner, icon, title, message,
 * custom view and up to two buttons. The dialog's setters only store values. onCreate sets the
 * layout and looks up the views. show() calls super.show() first, so that onCreate has run, then
 * applies the stored values and hides each view whose value is absent. The nested Builder collects
 * the same values, and create() copies the non-empty ones onto a new dialog. Clicking either
 * button runs its listener, if any, and then dismisses the dialog.
 */
package com.calterio.ui.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calterio.web.image.WebImageView;
import com.calterio.ui.sdk.R;

public class MfwAlertDialog extends AlertDialog {

    /**
     * Stored by the setters and read on each show(), so a change made while the dialog is visible
     * appears only when show() runs again.
     */
    private Drawable mBanner;
    private Drawable mIcon;
    private String mIconUri;
    private CharSequence mTitle;
    private CharSequence mMessage;
    /**
     * Read only in onCreate, which runs once when the dialog is first created, so it must be set
     * before the first show().
     */
    private int mMessageGravity;
    private CharSequence mPositiveButtonText;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private CharSequence mNegativeButtonText;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private View mCustomView;
    /**
     * A value above 0 makes setupCustom inflate this layout on each show(), replacing any View
     * given through setView(View).
     */
    private int mCustomViewLayoutId;

    /**
     * Bound in onCreate from the dialog_mfw_text layout, and null before that.
     */
    private WebImageView mBannerView;
    private WebImageView mIconView;
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private FrameLayout mCustomPanel;
    private View mBtnDivider;

    public MfwAlertDialog(@NonNull Context context) {
        super(context);
    }

    public MfwAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MfwAlertDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void setBanner(Drawable banner) {
        this.mBanner = banner;
    }

    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }

    public void setIcon(String iconUri) {
        this.mIconUri = iconUri;
    }

    public void setMessage(CharSequence message) {
        this.mMessage = message;
    }

    public void setTitle(CharSequence title) {
        this.mTitle = title;
    }

    /**
     * The listener is stored even when the text is empty. show() then hides the button, so the
     * listener cannot be reached by a click.
     */
    public void setPositiveButton(CharSequence text,
                                  final OnClickListener listener) {
        this.mPositiveButtonText = text;
        this.mPositiveButtonListener = listener;
    }

    public void setNegativeButton(CharSequence text,
                                  final OnClickListener listener) {
        this.mNegativeButtonText = text;
        this.mNegativeButtonListener = listener;
    }

    public void setMessageGravity(int gravity) {
        this.mMessageGravity = gravity;
    }

    public void setView(View view) {
        this.mCustomView = view;
    }

    public void setView(int layoutResId) {
        this.mCustomViewLayoutId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces whatever content super.onCreate installed with this layout, whose views the
        // rest of the class reads.
        setContentView(R.layout.dialog_mfw_text);
        mBannerView = (WebImageView) findViewById(R.id.bannerView);
        mIconView = (WebImageView) findViewById(R.id.iconView);
        mTitleView = (TextView) findViewById(R.id.titleView);
        mMessageView = (TextView) findViewById(R.id.messageView);
        mPositiveBtn = (TextView) findViewById(R.id.positiveBtn);
        mNegativeBtn = (TextView) findViewById(R.id.negativeBtn);
        mCustomPanel = (FrameLayout) findViewById(R.id.customPanel);
        mBtnDivider = findViewById(R.id.btnDivider);
        mMessageView.setGravity(mMessageGravity);
    }

    @Override
    public void show() {
        // The first call to super.show() triggers onCreate, which binds the view fields used
        // below; reading them any earlier would hit null.
        super.show();
        setupCustom();
        if (mBanner != null) {
            mBannerView.setVisibility(View.VISIBLE);
            mBannerView.setBackground(mBanner);
        } else {
            mBannerView.setVisibility(View.GONE);
        }
        // A drawable icon takes priority, and the URI is loaded only when no drawable is set.
        if (mIcon != null) {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageDrawable(mIcon);
        } else if (!TextUtils.isEmpty(mIconUri)) {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageUrl(mIconUri);
        } else {
            mIconView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(mMessage);
        } else {
            mMessageView.setVisibility(View.GONE);
        }
        // The divider appears only when both buttons have text; with one button or none it is
        // hidden.
        if (TextUtils.isEmpty(mPositiveButtonText) || TextUtils.isEmpty(mNegativeButtonText)) {
            mBtnDivider.setVisibility(View.GONE);
        } else {
            mBtnDivider.setVisibility(View.VISIBLE);
        }
        // The shared click listener is attached even when the button is hidden, and it tells the
        // two buttons apart by identity.
        mPositiveBtn.setOnClickListener(mClickListener);
        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            mPositiveBtn.setVisibility(View.VISIBLE);
            // Html.fromHtml parses the text as markup, so tags such as <b> take effect. Any spans
            // on the original CharSequence are lost through toString().
            mPositiveBtn.setText(Html.fromHtml(mPositiveButtonText.toString()));
        } else {
            mPositiveBtn.setVisibility(View.GONE);
        }
        mNegativeBtn.setOnClickListener(mClickListener);
        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            mNegativeBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setText(Html.fromHtml(mNegativeButtonText.toString()));
        } else {
            mNegativeBtn.setVisibility(View.GONE);
        }
    }

    private void setupCustom() {

        // A layout id above 0 is inflated afresh on every show() and overrides a View passed to
        // setView(View). Passing the panel without attaching lets the layout resolve its root
        // params against it.
        if (mCustomViewLayoutId > 0) {
            View custom = LayoutInflater.from(getContext()).inflate(mCustomViewLayoutId, mCustomPanel, false);
            if (custom != null) {
                mCustomView = custom;
            }
        }
        if (mCustomView != null) {
            // Clearing first keeps repeated show() calls from stacking copies. Without it,
            // re-adding the same view would throw, because the view already has a parent.
            mCustomPanel.removeAllViews();
            mCustomPanel.addView(mCustomView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT)
            );
        }

        // Runs even when there is no custom view; checkCanTextInput then returns without touching
        // the window flags.
        checkCanTextInput(mCustomView);
    }

    /**
     * Sets FLAG_ALT_FOCUSABLE_IM when the custom view holds no text editor and clears it when it
     * does. As a result, the window interacts with the input method only when there is something
     * to type into.
     */
    private void checkCanTextInput(View customView) {
        if (customView == null) {
            return;
        }

        Window window = getWindow();
        if (window == null) {
            return;
        }

        if (canTextInput(customView)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            );
        }
    }

    /**
     * Depth-first search that returns true at the first view whose onCheckIsTextEditor() is true,
     * visiting children from last to first. For a layout holding a plain TextView and then an
     * EditText, index 1 (the EditText) is checked first and the result is true.
     */
    private boolean canTextInput(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }

        if (!(view instanceof ViewGroup)) {
            return false;
        }

        ViewGroup vg = (ViewGroup) view;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            View child = vg.getChildAt(i);
            if (canTextInput(child)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs the listener for whichever button was pressed, passing BUTTON_POSITIVE or
     * BUTTON_NEGATIVE. It then always dismisses, even when no listener was set.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPositiveBtn) {
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(MfwAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            } else if (v == mNegativeBtn) {
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(MfwAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
            dismiss();
        }
    };


    /**
     * Keeps its own copy of every value instead of using AlertDialog.Builder's parameters.
     * create() reads only these fields, so inherited setters not overridden here do not reach the
     * built dialog.
     */
    public static class Builder extends AlertDialog.Builder {

        private Drawable mBanner;
        private Drawable mIcon;
        private String iconUri;
        private CharSequence mTitle;
        private CharSequence mMessage;
        /**
         * The message is left-aligned by default, whereas a dialog created directly holds 0 until
         * setMessageGravity is called.
         */
        private int mMessageGravity = Gravity.LEFT;
        private CharSequence mPositiveButtonText;
        private OnClickListener mPositiveButtonListener;
        private CharSequence mNegativeButtonText;
        private OnClickListener mNegativeButtonListener;
        private View mCustomView;
        private int mCustomViewLayoutId;

        /**
         * Applied in create() through setCancelable, and true unless changed.
         */
        private boolean mIsCancelable = true;

        public Builder(@NonNull Context context) {
            super(context);
        }

        public Builder(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        public Builder setBanner(Drawable banner) {
            this.mBanner = banner;
            return this;
        }

        public Builder setBanner(@DrawableRes int banner) {
            this.mBanner = getContext().getResources().getDrawable(banner);
            return this;
        }

        @Override
        public Builder setIcon(Drawable icon) {
            this.mIcon = icon;
            return this;
        }

        public Builder setIcon(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        @Override
        public Builder setIcon(@DrawableRes int icon) {
            this.mIcon = getContext().getResources().getDrawable(icon);
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        @Override
        public Builder setTitle(@StringRes int title) {
            // getText keeps any styling spans from the string resource, while setMessage(int) uses
            // getString and keeps plain text only.
            this.mTitle = getContext().getText(title);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        @Override
        public Builder setMessage(@StringRes int messageId) {
            this.mMessage = getContext().getString(messageId);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.mMessageGravity = gravity;
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text,
                                         final OnClickListener listener) {
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        @Override
        public Builder setPositiveButton(@StringRes int textId,
                                         final OnClickListener listener) {
            this.mPositiveButtonText = getContext().getString(textId);
            this.mPositiveButtonListener = listener;
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text,
                                         final OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        @Override
        public Builder setNegativeButton(@StringRes int textId,
                                         final OnClickListener listener) {
            this.mNegativeButtonText = getContext().getString(textId);
            this.mNegativeButtonListener = listener;
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            this.mIsCancelable = cancelable;
            return this;
        }

        @Override
        public Builder setView(View view) {
            this.mCustomView = view;
            return this;
        }

        @Override
        public Builder setView(@LayoutRes int layoutResId) {
            this.mCustomViewLayoutId = layoutResId;
            return this;
        }

        @Override
        public MfwAlertDialog create() {
            MfwAlertDialog dialog = new MfwAlertDialog(getContext());
            if (mBanner != null) {
                dialog.setBanner(mBanner);
            }

            // Uses the same priority as show(): a drawable icon wins, and the URI is copied only
            // when no drawable is set.
            if (mIcon != null) {
                dialog.setIcon(mIcon);
            } else if(!TextUtils.isEmpty(iconUri)) {
                dialog.setIcon(iconUri);
            }
            if (!TextUtils.isEmpty(mTitle)) {
                dialog.setTitle(mTitle);
            }
            if (!TextUtils.isEmpty(mMessage)) {
                dialog.setMessage(mMessage);
            }
            // Empty button text is skipped, so its listener is dropped too and that button stays
            // hidden.
            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                dialog.setPositiveButton(mPositiveButtonText, mPositiveButtonListener);
            }
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                dialog.setNegativeButton(mNegativeButtonText, mNegativeButtonListener);
            }

            // Both a view and a layout id can be copied. At show() time, a layout id above 0
            // replaces the view.
            if (mCustomView != null) {
                dialog.setView(mCustomView);
            }

            if (mCustomViewLayoutId > 0) {
                dialog.setView(mCustomViewLayoutId);
            }

            dialog.setMessageGravity(mMessageGravity);
            // Passes the value to Dialog.setCancelable, which decides whether the back key can
            // dismiss the dialog.
            dialog.setCancelable(mIsCancelable);
            return dialog;
        }
    }
}
