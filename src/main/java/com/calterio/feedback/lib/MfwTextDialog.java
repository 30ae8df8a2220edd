/*
 * Builds and shows a full-screen modal dialog whose card can hold a banner or animated image, an
 * icon, a title, a message, a checkbox line, a custom view, an item list and one of three bottom
 * bars. The Builder and the setters only store values in fields. Nothing reaches the views until
 * show runs: it first lets the platform run onCreate, which inflates the layout and finds each
 * view, then maps every field to visibility, text and listeners. One shared click listener sends
 * each button, mask, close, description and image tap to the matching callback and dismiss rule.
 * Image load results come back through a controller listener that resizes the banner.
 */
package com.calterio.feedback.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import a6.RoundRectDrawables;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.component.common.check.MFWCheckBox;
import com.calterio.component.common.view.MaxHeightLinearLayout;
import com.calterio.web.image.WebImageView;

public class MfwTextDialog extends AlertDialog {
    /**
     * Assigned in onCreate, so it is null until the first show; show then sets its text, size,
     * selectability and movement method.
     */
    public TextView messageView;

    private ImageView closeBtn;
    private MaxHeightLinearLayout mainContainer;
    private LinearLayout textContainer;
    private WebImageView bannerView;
    private WebImageView apngView;
    private WebImageView iconView;
    private TextView titleView;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    /**
     * Called by clickListener with BUTTON_POSITIVE from whichever positive button, text bar or
     * icon bar, is wired in show.
     */
    public DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener closeListener;
    /**
     * When false, no button, mask, close or image tap dismisses the dialog by itself. A tap on a
     * list item still dismisses it.
     */
    private boolean autoDismiss = true;
    private Drawable icon;
    /**
     * Starts as the text-bar button found in onCreate. show repoints it to the icon-bar button
     * when an image is present and there are no items.
     */
    public TextView positiveBtn;
    private TextView negativeBtn;
    private View customView;
    private int customViewRes;
    private FrameLayout customPanel;
    /**
     * Applied to messageView only once, in onCreate. Its default here is 0, while the Builder
     * passes Gravity.LEFT unless told otherwise.
     */
    private int messageGravity;
    private boolean messageSelectable = false;
    private boolean messageLinked = false;
    private boolean showCloseButton;
    private boolean cancelable;
    /**
     * At 0, applyCornerRadius does nothing. The Builder passes 6dp by default.
     */
    private float cornerRadius;
    private String bannerUrl;
    private View dividerView;
    private int bannerImageRes;
    private int bannerBgColor;
    /**
     * Any value that is not positive, including this -1 default, leaves the banner ratio uncapped
     * in applyBannerRatio.
     */
    private float maxAspectRatio = -1f;
    private CharSequence[] items;
    private DialogInterface.OnClickListener itemsListener;
    private int titleSize;
    private int messageSize;
    private boolean showHalfScreen = false;
    private View textBottomView;
    private View iconBottomView;
    private View itemBottomView;
    private TextView negativeIconBtn;
    private View iconDivider;
    private TextView positiveIconBtn;
    private TextView descTvForIcon;
    private String descText;
    private DialogInterface.OnClickListener bannerListener;
    private DialogInterface.OnClickListener bannerListener2;
    private int descTextColor;
    private View whiteMask;
    private CharSequence checkboxText;
    /**
     * This is not the box's ticked state. It is a mode switch read by show: TRUE shows a tickable
     * checkbox beside the text, and FALSE hides the box and makes the text's links clickable.
     */
    private Boolean checkboxChecked = Boolean.TRUE;
    private MFWCheckBox checkbox;
    private TextView checkboxTv;
    private View checkboxLayout;
    private String apngUrl;
    private int apngWidth;
    private int apngHeight;

    /**
     * Only ever turns textContainer off in show. A false value leaves the layout's own visibility
     * in place.
     */
    private boolean textContainerHidden;
    private ListView listView;


    /**
     * Dispatches on the tapped view's id. Positive, negative, close and description taps call
     * their listener if one is set, then dismiss when autoDismiss is true. Mask taps need both
     * cancelable and autoDismiss. Banner and apng taps dismiss only when bannerListener2 exists,
     * so without it they do nothing at all.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.positiveBtn || id == R.id.positiveBtnForIcon) {
                if (positiveListener != null) {
                    positiveListener.onClick(MfwTextDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                if (autoDismiss){
                    dismiss();
                }
            } else if (id == R.id.negativeBtn || id == R.id.negativeBtnForIcon) {
                if (negativeListener != null) {
                    negativeListener.onClick(MfwTextDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                if (autoDismiss){
                    dismiss();
                }
            } else if (id == R.id.maskBg) {
                // Mask taps have no callback of their own. Their effect goes only through dismiss,
                // plus any dismiss listener set on the dialog.
                if (cancelable && autoDismiss){
                    dismiss();
                }
            } else if (id == R.id.btnClose) {
                if (closeListener != null) {
                    // The which argument is 0 here, not one of the DialogInterface BUTTON
                    // constants, so listeners can't tell this tap apart by that value.
                    closeListener.onClick(MfwTextDialog.this, 0);
                }
                if (autoDismiss){
                    dismiss();
                }
            } else if (id == R.id.descTvForIcon) {
                if (bannerListener != null) {
                    // This field is the one set through setIconDescListener, which is distinct
                    // from setBannerListener.
                    bannerListener.onClick(MfwTextDialog.this, 0);
                }
                if (autoDismiss){
                    dismiss();
                }
            } else if (id == R.id.bannerView) {
                // Banner and apng taps share bannerListener2, which is set through
                // setBannerListener.
                if (bannerListener2 != null) {
                    bannerListener2.onClick(MfwTextDialog.this, 0);
                    if (autoDismiss){
                        dismiss();
                    }
                }
            } else if (id == R.id.apngView) {
                if (bannerListener2 != null) {
                    bannerListener2.onClick(MfwTextDialog.this, 0);
                    if (autoDismiss){
                        dismiss();
                    }
                }
            }
        }
    };


    public MfwTextDialog(Context context) {
        // Uses the FullScreenDialog theme by default. onCreate also stretches the window to match
        // its parent in both directions.
        this(context, R.style.FullScreenDialog);
    }

    public MfwTextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Keeps every value in its own fields instead of in AlertDialog.Builder's parameters, and
     * create never calls super.create. Inherited setters that are not overridden here therefore
     * don't reach the built dialog.
     */
    public static class Builder extends AlertDialog.Builder {

        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener closeListener;
        private View customView;
        private int customViewRes;
        private boolean autoDismiss = true;
        private Drawable icon;
        /**
         * LEFT is the Builder's default. It can only be changed through setMessageGravity2.
         */
        private int messageGravity = Gravity.LEFT;
        private boolean cancelable = true;
        private boolean messageSelectable = false;
        private boolean messageLinked = false;
        private boolean showCloseButton;
        /**
         * Converted from 6dp to pixels when the Builder is constructed, then handed to the dialog
         * in create.
         */
        private float cornerRadius = DPIUtil.dpToPx(6.0f);
        private String bannerUrl;
        private int bannerImageRes;
        private int bannerBgColor;
        private float maxAspectRatio;
        private CharSequence[] items;
        private DialogInterface.OnClickListener itemsListener;
        private int titleSize;
        private int messageSize;
        private boolean showHalfScreen = false;
        private DialogInterface.OnClickListener bannerListener;
        private String descText;
        private int descTextColor;
        private CharSequence checkboxText;

        /**
         * TRUE selects the tickable-checkbox mode in show. It does not tick the box.
         */
        private Boolean checkboxChecked = true;
        private String apngUrl;
        private int apngHeight;
        private int apngWidth;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean textContainerHidden;
        private DialogInterface.OnClickListener iconDescListener;

        public Builder(Context context) {
            super(context);
        }


        @Override
        public Builder setTitle(int titleId) {
            // getText keeps styled spans from the resource, whereas setMessage(int) uses
            // getString, which returns plain text.
            title = getContext().getText(titleId);
            return this;
        }

        @Override
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        @Override
        public Builder setIcon(int iconId) {
            icon = getContext().getResources().getDrawable(iconId);
            return this;
        }

        @Override
        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            message = getContext().getString(messageId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * The only Builder route to messageGravity. create passes the value to setMessageGravity,
         * and onCreate applies it.
         */
        public Builder setMessageGravity2(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = getContext().getString(textId);
            positiveListener = listener;
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = getContext().getString(textId);
            negativeListener = listener;
            return this;
        }

        @Override
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            itemsListener = listener;
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        @Override
        public Builder setView(View view) {
            customView = view;
            return this;
        }

        @Override
        public Builder setView(int layoutResId) {
            customViewRes = layoutResId;
            return this;
        }

        /**
         * Declared to return AlertDialog.Builder, so a chain that continues after it sees only
         * base-class methods unless it casts back.
         */
        @Override
        public AlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            dismissListener = onDismissListener;
            return this;
        }

        /**
         * create passes this to the dialog's setCancelable, which sets both platform cancel
         * behaviour and the mask-tap rule.
         */
        @Override
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public Builder setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;
            return this;
        }


        @Override
        public MfwTextDialog create() {
            // Copies only non-empty or non-zero values, so the dialog's own field defaults stay in
            // place for the rest.
            MfwTextDialog dialog = new MfwTextDialog(getContext());
            if (bannerImageRes != 0) {
                dialog.setBannerImageRes(bannerImageRes);
            }
            if (bannerBgColor != 0) {
                dialog.setBannerBgColor(bannerBgColor);
            }
            // The Builder's default of 0 is skipped, which leaves the dialog's -1, meaning no cap.
            if (maxAspectRatio != 0) {
                dialog.setMaxAspectRatio(maxAspectRatio);
            }
            if (!TextUtils.isEmpty(bannerUrl)) {
                dialog.setBannerUrl(bannerUrl);
            }
            if (!TextUtils.isEmpty(apngUrl)) {
                dialog.setApng(apngUrl, apngWidth, apngHeight);
            }
            if (!TextUtils.isEmpty(descText)) {
                dialog.setDescText(descText);
            }
            if (descTextColor != 0) {
                dialog.setDescTextColor(descTextColor);
            }
            if (icon != null) {
                dialog.setIcon(icon);
            }
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            if (titleSize != 0) {
                dialog.setTitleSize(titleSize);
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            if (messageSize != 0) {
                dialog.setMessageSize(messageSize);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                dialog.setPositiveButton(positiveText, positiveListener);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }
            // Both the view and the resource may be passed on. When customViewRes is positive,
            // setupCustom inflates it and it replaces customView.
            if (customView != null) {
                dialog.setView(customView);
            }
            if (customViewRes > 0) {
                dialog.setView(customViewRes);
            }
            // Goes through setItems2 so the dialog's own list and adapter are used, not
            // AlertDialog's list.
            if (items != null && items.length > 0) {
                dialog.setItems2(items, itemsListener);
            }
            if (checkboxText != null) {
                // The dialog receives a null change callback, so ticks on a Builder-made dialog
                // reach no callback through this path.
                dialog.setCheckbox(checkboxText, checkboxChecked, null);
            }
            // The calls from here on run unconditionally, so null listeners and false flags are
            // set explicitly instead of being skipped.
            dialog.setOnDismissListener(dismissListener);
            dialog.setCloseListener(closeListener);
            // The Builder's iconDescListener becomes the dialog's bannerListener, which handles
            // description taps.
            dialog.setIconDescListener(iconDescListener);
            dialog.setMessageSelectable(messageSelectable);
            dialog.setMessageLinked(messageLinked);
            dialog.setTextContainerHidden(textContainerHidden);
            dialog.setShowCloseButton(showCloseButton);
            dialog.setMessageGravity(messageGravity);
            dialog.setCancelable(cancelable);
            dialog.setCornerRadius(cornerRadius);
            // The Builder's bannerListener becomes the dialog's bannerListener2, which handles
            // banner and apng image taps.
            dialog.setBannerListener(bannerListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.setAutoDismiss(autoDismiss);
            dialog.setShowHalfScreen(showHalfScreen);
            return dialog;
        }
    }


    @Override
    public void setTitle(CharSequence title) {
        // Only stored, and never handed to AlertDialog's own title. show writes it into titleView,
        // or hides that view when it is empty.
        this.title = title;
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    public void setCloseListener(DialogInterface.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Stored for setupCustom. Only a positive id is inflated, and it takes priority over a View
     * set through the other overload.
     */
    public void setView(int layoutResId) {
        this.customViewRes = layoutResId;
    }

    @Override
    public void setView(View view) {
        this.customView = view;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    public void setMessageSelectable(boolean messageSelectable) {
        this.messageSelectable = messageSelectable;
    }

    public void setMessageLinked(boolean messageLinked) {
        this.messageLinked = messageLinked;
    }

    /**
     * Every call reapplies all stored fields to the views, so setters used before a later show
     * take effect then. Listeners and adapters are set again each time.
     */
    @Override
    public void show() {
        try {
            // On the first call this runs onCreate, which fills every view field used below. Any
            // exception is printed and the rest of show still runs.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after onCreate so customPanel exists. It also sets the window's input-method flag
        // from the custom view's content.
        setupCustom();
        boolean hasImage = false;
        boolean hasItems = items != null && items.length > 0;
        // A resource banner wins over a URL. The background colour is applied only in this
        // resource branch, even if a colour was set.
        if (bannerImageRes != 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setImageResource(bannerImageRes);
            bannerView.setBackgroundColor(bannerBgColor);
            // Once the image loads, imageListener resizes the banner through applyBannerRatio.
            bannerView.setOnControllerListener(imageListener);
            hasImage = true;
        } else if (TextUtils.isEmpty(bannerUrl)) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setImageUrl(bannerUrl);
            bannerView.setOnControllerListener(imageListener);
            hasImage = true;
        }
        // The apng needs both dimensions to be positive. For example, 300 by 150 gives a ratio of
        // 300 * 1f / 150 = 2.0, set before the URL loads.
        if (!TextUtils.isEmpty(apngUrl) && apngWidth > 0 && apngHeight > 0) {
            apngView.setVisibility(View.VISIBLE);
            apngView.setRatio(apngWidth * 1f / apngHeight);
            apngView.setImageUrl(apngUrl);
            hasImage = true;
        } else {
            apngView.setVisibility(View.GONE);
        }
        // Every branch below sets the text container background again with a fixed 6dp radius, so
        // what lasts from this call is mainContainer's corner radii.
        applyCornerRadius(cornerRadius);
        if (textContainerHidden) {
            textContainer.setVisibility(View.GONE);
        }
        // Empty text hides the whole line. Otherwise checkboxChecked chooses between the tickable
        // box and text with clickable links.
        if (!TextUtils.isEmpty(checkboxText) && checkboxChecked) {
            checkboxLayout.setVisibility(View.VISIBLE);
            checkboxTv.setText(checkboxText);
            // The callback is read when the box changes, not when show runs, so a callback
            // assigned later is still used.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checkboxChangeCallBack != null) {
                        checkboxChangeCallBack.onResult(isChecked);
                    }
                }
            });

        } else if (!TextUtils.isEmpty(checkboxText) && !checkboxChecked) {
            checkboxLayout.setVisibility(View.VISIBLE);
            checkbox.setVisibility(View.GONE);
            checkboxTv.setText(checkboxText);
            // LinkMovementMethod makes URL spans in the checkbox text respond to taps.
            checkboxTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            checkboxLayout.setVisibility(View.GONE);
        }
        // The item list takes precedence over both button bars. Only itemBottomView stays visible,
        // and the positive and negative buttons in the hidden bars are still configured below.
        if (hasItems) {
            itemBottomView.setVisibility(View.VISIBLE);
            textBottomView.setVisibility(View.GONE);
            iconBottomView.setVisibility(View.GONE);
            // Each row inflates dialog_item_text and puts the item's text into its R.id.text view,
            // through ArrayAdapter's default binding.
            ArrayAdapter<CharSequence> adapter =
                    new ArrayAdapter<CharSequence>(getContext(), R.layout.dialog_item_text, R.id.text, items) {
                        @Override
                        public View getView(final int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            final TextView tv = view.findViewById(R.id.text);
                            // the first item is highlighted
                            if (position == 0) {
                                tv.setTextColor(getContext().getResources().getColor(R.color.c_4d97ff));
                            } else {
                                tv.setTextColor(getContext().getResources().getColor(R.color.c_242629));
                            }
                            // A new listener is attached every time a row is bound, so a recycled
                            // row always reports its current position.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (itemsListener != null) {
                                        itemsListener.onClick(MfwTextDialog.this, position);
                                    }
                                    // Dismisses on every item tap, whatever autoDismiss is set to.
                                    MfwTextDialog.this.dismiss();
                                }
                            });
                            return view;
                        }
                    };
            listView.setAdapter(adapter);
            // The choice of text background depends only on whether any banner or apng image is
            // shown.
            if (hasImage) {
                setRoundedTextBackground();
            } else {
                setPlainTextBackground();
            }
        } else {
            itemBottomView.setVisibility(View.GONE);
            if (hasImage) {
                setRoundedTextBackground();
                textBottomView.setVisibility(View.GONE);
                iconBottomView.setVisibility(View.VISIBLE);
                // Repoints these fields so the setup below configures the icon bar. They keep
                // pointing at the icon-bar views on later shows.
                positiveBtn = positiveIconBtn;
                negativeBtn = negativeIconBtn;
                dividerView = iconDivider;
            } else {
                setPlainTextBackground();
                textBottomView.setVisibility(View.VISIBLE);
                iconBottomView.setVisibility(View.GONE);
            }
        }

        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Sizes are read as dip, so a titleSize of 18 means 18dp. Zero keeps the layout's size.
        if (titleSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (messageSize != 0) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);
        }
        // Set on every show, so a false value turns off selection that an earlier show had turned
        // on.
        messageView.setTextIsSelectable(messageSelectable);
        if (messageLinked) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The divider appears only when both buttons have text, because a single button needs no
        // separator.
        if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

        // Attached on every show because positiveBtn may now be the icon-bar button, which
        // onCreate did not wire.
        positiveBtn.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(positiveText)) {
            positiveBtn.setVisibility(View.VISIBLE);
            // toString drops any spans in the CharSequence, and the plain string is then parsed as
            // HTML, so inline HTML tags style the label.
            positiveBtn.setText(Html.fromHtml(positiveText.toString()));
        } else {
            positiveBtn.setVisibility(View.GONE);
        }


        negativeBtn.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(negativeText)) {
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setText(Html.fromHtml(negativeText.toString()));
        } else {
            negativeBtn.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(descText)) {
            descTvForIcon.setText(descText);
            descTvForIcon.setVisibility(View.VISIBLE);
        } else {
            descTvForIcon.setVisibility(View.GONE);
        }
        // A colour of 0 keeps the layout's colour. Because 0 is also fully transparent, a
        // transparent colour can't be chosen here.
        if (descTextColor != 0) {
            descTvForIcon.setTextColor(descTextColor);
        }

        // Only ever turns the close button on. Hiding it relies on the layout's initial state.
        if (showCloseButton) {
            closeBtn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs once, inside the first super.show. Everything set here, including gravity, the height
     * cap and half-screen mode, is fixed after that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edits the window's attribute object in place so the dialog fills the screen, letting
        // maskBg cover the whole area behind the card.
        if (getWindow() != null) {
            if (getWindow().getAttributes() != null) {
                WindowManager.LayoutParams winParams = getWindow().getAttributes();
                winParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }
        setContentView(R.layout.dialog_mfw_text);
        View maskBg = findViewById(R.id.maskBg);
        closeBtn = (ImageView) findViewById(R.id.btnClose);
        mainContainer = (MaxHeightLinearLayout) findViewById(R.id.mainContainer);
        textContainer = (LinearLayout) findViewById(R.id.textContainer);
        bannerView = (WebImageView) findViewById(R.id.bannerView);
        apngView = (WebImageView) findViewById(R.id.apngView);
        iconView = (WebImageView) findViewById(R.id.iconView);
        titleView = (TextView) findViewById(R.id.titleView);
        messageView = (TextView) findViewById(R.id.messageView);
        positiveBtn = (TextView) findViewById(R.id.positiveBtn);
        negativeBtn = (TextView) findViewById(R.id.negativeBtn);
        customPanel = (FrameLayout) findViewById(R.id.customPanel);
        dividerView = findViewById(R.id.btnDivider);
        textBottomView = findViewById(R.id.textBottomView);
        iconBottomView = findViewById(R.id.iconBottomView);
        itemBottomView = findViewById(R.id.itemBottomView);
        listView = (ListView) findViewById(R.id.listView);
        negativeIconBtn = (TextView) findViewById(R.id.negativeBtnForIcon);
        positiveIconBtn = (TextView) findViewById(R.id.positiveBtnForIcon);
        iconDivider = findViewById(R.id.btnDividerForIcon);
        descTvForIcon = (TextView) findViewById(R.id.descTvForIcon);
        whiteMask = findViewById(R.id.whiteMask);
        checkboxLayout = findViewById(R.id.checkboxLayout);
        checkbox = findViewById(R.id.checkbox);
        checkboxTv = findViewById(R.id.checkboxTv);
        // This is the only place messageGravity reaches the view, so later gravity changes don't
        // take effect.
        messageView.setGravity(messageGravity);
        // These five views share clickListener, which tells them apart by view id. Both buttons
        // are wired in show instead, because they may be swapped.
        maskBg.setOnClickListener(clickListener);
        closeBtn.setOnClickListener(clickListener);
        descTvForIcon.setOnClickListener(clickListener);
        bannerView.setOnClickListener(clickListener);
        apngView.setOnClickListener(clickListener);

        // swallow clicks on the content so they don't reach the mask behind it
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // once laid out, show the fade mask if the content reached the height limit
        mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the height check runs once after the initial
                // layout.
                mainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mainContainer.getHeight() >= getMaxContentHeight()) {
                    // The fade mask is used only for plain text content. With a custom view it
                    // stays hidden even at the height cap.
                    if (customView == null) {
                        whiteMask.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Caps the card at 70% of the screen height, the same limit the mask check above compares
        // against.
        mainContainer.setMaxHeight(getMaxContentHeight());
        // Read only here, so setShowHalfScreen must be called before the first show to have an
        // effect.
        if (showHalfScreen) {
            setContainerHalfScreen();
        }
    }

    /**
     * Used when no image is shown. It passes the single 6dp radius to the helper for a white fill.
     */
    private void setPlainTextBackground() {
        int radius = DPIUtil.dpToPx(6.0f);
        textContainer.setBackground(RoundRectDrawables.solid(Color.WHITE, radius));
    }

    /**
     * Used when an image sits above the text. The first two corner arguments are 0 and the last
     * two get the 6dp radius.
     */
    private void setRoundedTextBackground() {
        int radius = DPIUtil.dpToPx(6.0f);
        textContainer.setBackground(RoundRectDrawables.solidCorners(Color.WHITE, 0, 0, radius, radius));
    }

    /**
     * Depth-first search that checks children from last to first and stops at the first view
     * reporting itself as a text editor. A view that is neither an editor nor a group returns
     * false.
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
     * A null root or missing window returns early, leaving the window flags as they were.
     */
    private void checkCanTextInput(View viewRoot) {
        if (viewRoot == null) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }

        boolean can = canTextInput(viewRoot);
        if (can) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard serve editors inside the
            // custom view. When there are none, the flag is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setBannerImageRes(int bannerImageRes) {
        this.bannerImageRes = bannerImageRes;
    }

    public void setBannerBgColor(int bannerBgColor) {
        this.bannerBgColor = bannerBgColor;
    }

    /**
     * The ceiling applyBannerRatio enforces. Values that are not positive disable it.
     */
    public void setMaxAspectRatio(float maxAspectRatio) {
        this.maxAspectRatio = maxAspectRatio;
    }

    /**
     * Sets both the platform back and outside-touch behaviour and the field that clickListener
     * checks for mask taps.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    /**
     * Keeps the array reference and listener. A non-empty array switches show into list mode.
     */
    public void setItems2(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        itemsListener = listener;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    public void setShowHalfScreen(boolean showHalfScreen) {
        this.showHalfScreen = showHalfScreen;
    }

    /**
     * Fires once the banner's final image arrives. It skips the resize when the info is missing or
     * either dimension is not positive, which also avoids dividing by zero.
     */
    private BaseControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable anim) {
            super.onFinalImageSet(s, imageInfo, anim);
            if (imageInfo != null && imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                applyBannerRatio(imageInfo.getWidth(), imageInfo.getHeight());
            }
        }
    };

    /**
     * Example: a 200 by 600 image gives a ratio of 0.333. With maxAspectRatio 2 the floor is 1/2 =
     * 0.5, so 0.5 is used. A 600 by 200 image keeps 3.0.
     */
    private void applyBannerRatio(int width, int height) {
        float ratio = width * 1.0f / height;
        if (maxAspectRatio > 0) {
            ratio = Math.max(1f / maxAspectRatio, ratio);
        }
        bannerView.setRatio(ratio);
    }

    /**
     * Sets a percent width of 1 on mainContainer's constraint params, then sets those params again
     * so the layout picks up the change.
     */
    private void setContainerHalfScreen() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainContainer.getLayoutParams();
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.matchConstraintPercentWidth = 1;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.MATCH_PARENT;
        mainContainer.setLayoutParams(layoutParams);
    }

    /**
     * The radius is cut to an int. A radius of 0 or below changes nothing, and null views are
     * skipped, which matters before onCreate.
     */
    private void applyCornerRadius(float radius) {
        if (radius > 0 && textContainer != null) {
            textContainer.setBackground(RoundRectDrawables.solidCorners(Color.WHITE, 0, 0, (int) radius,
                    (int) radius));
        }
        if (radius > 0 && mainContainer != null) {
            mainContainer.setCornerRadii(0, 0, (int) radius, (int) radius);
        }
    }


    /**
     * The resource is inflated against customPanel only to get layout params, without attaching
     * it. A positive customViewRes builds a new view on every show.
     */
    private void setupCustom() {
        if (customViewRes > 0) {
            View view = LayoutInflater.from(getContext()).inflate(customViewRes, customPanel, false);
            if (view != null) {
                customView = view;
            }
        }
        if (customView != null) {
            // Clears the panel first, so a view added on an earlier show is detached before being
            // added again. Adding a view that still has a parent would throw.
            customPanel.removeAllViews();
            customPanel.addView(customView,customView.getLayoutParams() == null ?
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) :
                customView.getLayoutParams());
        } else {
            // With no custom view the panel is hidden. Nothing here makes it visible again.
            customPanel.setVisibility(View.GONE);
        }
        // A null custom view makes checkCanTextInput return early, so the input-method flag is
        // left untouched.
        checkCanTextInput(customView);
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    /**
     * Stores the text and the mode flag read by show. A null text hides the checkbox line there.
     */
    public void setCheckbox(CharSequence checkboxText, Boolean checkboxChecked, DialogCallback checkboxChangeCallBack) {
        this.checkboxText = checkboxText;
        this.checkboxChecked = checkboxChecked;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setApng(String apngUrl, int apngWidth, int apngHeight) {
        this.apngUrl = apngUrl;
        this.apngWidth = apngWidth;
        this.apngHeight = apngHeight;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    /**
     * Stored as bannerListener, which handles taps on descTvForIcon and not on the banner.
     */
    public void setIconDescListener(DialogInterface.OnClickListener listener) {
        this.bannerListener = listener;
    }

    public void setDescTextColor(int descTextColor) {
        this.descTextColor = descTextColor;
    }

    /**
     * Stored as bannerListener2, which handles banner and apng taps and also controls whether
     * those taps dismiss.
     */
    public void setBannerListener(DialogInterface.OnClickListener y) {
        this.bannerListener2 = y;
    }

    /**
     * Exceptions from the platform dismiss are printed and then swallowed, so callers never see
     * them.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: if dpToPx turns an 800dp screen height into 2400px, the cap is (int) (2400 * 0.7) =
     * 1680px.
     */
    public int getMaxContentHeight() {
        return (int) (getScreenHeight() * 0.7);
    }

    public int getScreenHeight() {
        // The screen height comes from the configuration in dp and is converted to px with
        // DPIUtil.
        return DPIUtil.dpToPx(getContext().getResources().getConfiguration().screenHeightDp);
    }

    public void setTextContainerHidden(boolean textContainerHidden) {
        this.textContainerHidden = textContainerHidden;
    }
    /**
     * Read by the checkbox change listener created in show. When it is null, ticks are ignored.
     */
    private DialogCallback checkboxChangeCallBack;

    /**
     * Receives the checkbox's new checked state on each change.
     */
    public interface DialogCallback {
        void onResult(boolean isCheck);

    }
}
