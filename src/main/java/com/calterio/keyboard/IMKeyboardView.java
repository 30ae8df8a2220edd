package com.calterio.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.im.sdk.view.ImeEditText;
import com.calterio.keyboard.assistant.AssistantClickListener;
import com.calterio.keyboard.assistant.AssistantModel;
import com.calterio.keyboard.assistant.IMInputAssistantView;
import com.calterio.keyboard.face.IMFacePanel;
import com.calterio.keyboard.ui.SwitchFrameLayout;
import com.calterio.ui.sdk.emoji.FaceUtils;
import com.calterio.ui.sdk.photopicker.multipicker.MultiPicker;

/**
 * The chat input area: an input row (knowledge entry, face key, edit text, assistant key, send)
 * over a switchable panel that shows one of the face panel, the assistant grid or the photo strip.
 * Send stays disabled while the input is blank; emoji images are sent as their "(name)" text.
 */
public class IMKeyboardView extends LinearLayout implements View.OnClickListener {
    private ImeEditText editText;
    private TextView sendButton;
    private View knowledgeLayout;
    private SwitchFrameLayout switchLayout;
    private IMFacePanel facePanel;
    private IMInputAssistantView assistantView;
    private MultiPicker pickerView;
    private OnKeyboardListener keyboardListener;

    public IMKeyboardView(Context context) {
        this(context, null);
    }

    public IMKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.im_keyboard_view, this);
        editText = findViewById(R.id.keyboard_edit);
        sendButton = findViewById(R.id.keyboard_send);
        knowledgeLayout = findViewById(R.id.keyboard_knowledge);
        switchLayout = findViewById(R.id.keyboard_switch_layout);
        facePanel = findViewById(R.id.keyboard_face_panel);
        assistantView = findViewById(R.id.keyboard_assistant);
        facePanel.setEditText(editText);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        knowledgeLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
        findViewById(R.id.keyboard_face).setOnClickListener(this);
        findViewById(R.id.keyboard_more).setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.keyboard_send) {
            String text = FaceUtils.getEditContext(getContext(), editText);
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            editText.setText("");
            if (keyboardListener != null) {
                keyboardListener.onSendText(text);
            }
        } else if (id == R.id.keyboard_knowledge) {
            if (keyboardListener != null) {
                keyboardListener.onClickKnowledge();
            }
        } else if (id == R.id.keyboard_face) {
            togglePanel(facePanel);
        } else if (id == R.id.keyboard_more) {
            togglePanel(assistantView);
        } else if (id == R.id.keyboard_edit) {
            hideSwitchLayout();
        }
    }

    private void togglePanel(View panel) {
        if (switchLayout.getVisibility() == VISIBLE && panel.getVisibility() == VISIBLE) {
            hideSwitchLayout();
            return;
        }
        showPanel(panel);
    }

    private void showPanel(View panel) {
        hideSoftInput();
        switchLayout.hideChildren();
        panel.setVisibility(VISIBLE);
        switchLayout.setVisibility(VISIBLE);
        if (keyboardListener != null) {
            keyboardListener.onKeybordHeightChange();
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public void setOnFunctionClickListener(AssistantClickListener listener) {
        assistantView.setOnFunctionClickListener(listener);
    }

    public void addPickerView(MultiPicker picker) {
        pickerView = picker;
        picker.setVisibility(GONE);
        switchLayout.addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showPicker() {
        if (pickerView != null) {
            showPanel(pickerView);
        }
    }

    public void addAssistantModel(AssistantModel model) {
        assistantView.addModel(model);
    }

    /**
     * The entry of the given key is taken off the assistant grid (the chat does not allow it).
     */
    public void setAssistantQuery(String key) {
        assistantView.removeModel(key);
    }

    public void refreshAssistant() {
        assistantView.refreshData();
    }

    public void setKnowledgeLayoutVisiable(boolean visible) {
        knowledgeLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Hides the open panel; returns whether one was open.
     */
    public boolean hidePanelIfVisible() {
        if (switchLayout.getVisibility() == VISIBLE) {
            hideSwitchLayout();
            return true;
        }
        return false;
    }

    public void hideKeyboardPanel() {
        hideSwitchLayout();
    }

    public void hideSwitchLayout() {
        if (switchLayout.getVisibility() != GONE) {
            switchLayout.setVisibility(GONE);
            if (keyboardListener != null) {
                keyboardListener.onKeybordHeightChange();
            }
        }
    }

    public void setInputText(String content) {
        editText.setText(content);
        editText.setSelection(editText.length());
    }

    public void setEditText(String content) {
        setInputText(content);
    }

    public void appendText(String content) {
        editText.append(content);
        editText.setSelection(editText.length());
    }

    public ImeEditText getEditText() {
        return editText;
    }
}
