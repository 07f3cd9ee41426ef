/*
 * Builds a chat input bar entirely in code: a row with a voice/keyboard toggle, a text field or a
 * press-to-speak strip, and emoji, "+" and send buttons, with a hidden container below it for the
 * extend menu and, after init, the emoji panel. The handlers wired in bindEvents move the bar
 * between typing, voice mode and one open panel. toggleContainer and setVoiceMode keep at most one
 * panel visible and hide the soft keyboard when a panel or voice mode opens. Sending,
 * press-to-speak touches and big-emoji clicks are forwarded to the one ChatInputMenuListener. The
 * emoji button does nothing useful until init has run, because emojiconMenu stays null until then.
 */
package com.velsaria.syouhui.widget.ease;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.EaseEmojicon;
import com.velsaria.syouhui.bean.EaseEmojiconGroupEntity;
import com.velsaria.syouhui.tool.ease.EaseSmileUtils;
import com.velsaria.syouhui.widget.DefaultEmojiconDatas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天输入栏：语音/键盘切换、文字输入框、按住说话、表情、更多（功能菜单）和发送按钮；
 * 下方的容器放表情面板或功能菜单
 */
public class EaseChatInputMenu extends LinearLayout {

    /**
     * editText and pressToSpeakButton take turns in the same weighted slot of the bar, and
     * setVoiceMode shows exactly one of them.
     */
    private EditText editText;
    private TextView pressToSpeakButton;
    private Button voiceButton;
    private Button faceButton;
    private Button moreButton;
    private Button sendButton;
    /**
     * Holds chatExtendMenu from construction and emojiconMenu once init has run. onBackPressed and
     * toggleContainer test this container's visibility.
     */
    private FrameLayout extendMenuContainer;
    private EaseChatExtendMenu chatExtendMenu;
    private EaseEmojiconMenu emojiconMenu;

    /**
     * True while the press-to-speak strip replaces the text field. updateSendButton also reads it
     * to keep the send button hidden in voice mode.
     */
    private boolean voiceMode;
    /**
     * Makes init run only once, so the emoji panel is created and added to the container a single
     * time.
     */
    private boolean inited;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        buildViews(context);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews(context);
    }

    /**
     * Called from both constructors. Send and press-to-speak start GONE, so the bar opens in text
     * mode with "+" showing and every panel closed.
     */
    private void buildViews(Context context) {
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF8F8F8);
        bar.setPadding(dp(4), dp(4), dp(4), dp(4));

        voiceButton = smallButton(context, "语音");
        bar.addView(voiceButton);

        editText = new EditText(context);
        editText.setMaxLines(4);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 lets the field take whatever width the buttons leave.
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        pressToSpeakButton = new TextView(context);
        pressToSpeakButton.setText("按住 说话");
        pressToSpeakButton.setGravity(Gravity.CENTER);
        pressToSpeakButton.setTextColor(Color.DKGRAY);
        pressToSpeakButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable speakBg = new GradientDrawable();
        speakBg.setColor(Color.WHITE);
        speakBg.setStroke(dp(1), 0xFFCCCCCC);
        speakBg.setCornerRadius(dp(4));
        pressToSpeakButton.setBackgroundDrawable(speakBg);
        pressToSpeakButton.setVisibility(GONE);
        // Uses the same zero-width, weight-1 params as the text field, so swapping the two does
        // not shift the buttons.
        bar.addView(pressToSpeakButton, new LayoutParams(0, dp(40), 1));

        faceButton = smallButton(context, "表情");
        bar.addView(faceButton);
        moreButton = smallButton(context, "+");
        bar.addView(moreButton);
        sendButton = smallButton(context, "发送");
        // Hidden while the field is empty; updateSendButton swaps it with moreButton once text
        // appears.
        sendButton.setVisibility(GONE);
        bar.addView(sendButton);

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        extendMenuContainer = new FrameLayout(context);
        extendMenuContainer.setVisibility(GONE);
        chatExtendMenu = new EaseChatExtendMenu(context);
        extendMenuContainer.addView(chatExtendMenu, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(extendMenuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Runs last because the handlers reference every view created above.
        bindEvents();
    }

    private Button smallButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        // TextView and View each keep their own minimum size, so both are cleared to let the
        // button shrink to its text plus padding.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(dp(8), dp(6), dp(8), dp(6));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return button;
    }

    private void bindEvents() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping a field that already has focus fires no focus change, so the click handler is
        // what closes an open panel in that case.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExtendMenuContainer();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideExtendMenuContainer();
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored. Clearing the field fires onTextChanged, which swaps send
                // back to "+", and the listener then receives the text captured before clearing.
                String content = editText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                editText.setText("");
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceMode(!voiceMode);
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleContainer(chatExtendMenu);
            }
        });
        // Leaves voice mode first so the text field is visible to take emoji. Before init,
        // emojiconMenu is null and the click only exits voice mode.
        faceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceMode) {
                    setVoiceMode(false);
                }
                if (emojiconMenu != null) {
                    toggleContainer(emojiconMenu);
                }
            }
        });
        // The label changes on down and on up or cancel. The listener's return value decides
        // whether the touch is consumed; with no listener it returns false.
        pressToSpeakButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressToSpeakButton.setText("松开 结束");
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pressToSpeakButton.setText("按住 说话");
                        break;
                    default:
                        break;
                }
                if (listener != null) {
                    return listener.onPressToSpeakBtnTouch(v, event);
                }
                return false;
            }
        });
    }

    /**
     * 初始化表情面板
     *
     * @param emojiconGroupList 表情分组，为 null 时用默认的表情
     */
    public void init(List<EaseEmojiconGroupEntity> emojiconGroupList) {
        // A second call is ignored, even when it passes a different list.
        if (inited) {
            return;
        }
        // With null, a single group is built from the default emoji data, using emotion_01 as its
        // tab icon.
        if (emojiconGroupList == null) {
            emojiconGroupList = new ArrayList<EaseEmojiconGroupEntity>();
            emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.emotion_01,
                    Arrays.asList(DefaultEmojiconDatas.getData())));
        }
        emojiconMenu = new EaseEmojiconMenu(getContext());
        emojiconMenu.init(emojiconGroupList);
        emojiconMenu.setVisibility(GONE);
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                if (emojicon.getIdentityCode() != null) {
                    // 大表情直接交给使用者发送
                    if (listener != null) {
                        listener.onBigExpressionClicked(emojicon);
                    }
                    return;
                }
                if (emojicon.getEmojiText() != null) {
                    // getSelectionStart can be -1 when the field has no cursor, so the value is
                    // clamped and the emoji is inserted at the start. With the cursor after 3
                    // characters it goes in at index 3.
                    int index = Math.max(editText.getSelectionStart(), 0);
                    editText.getEditableText().insert(index,
                            EaseSmileUtils.getSmiledText(getContext(), emojicon.getEmojiText()));
                }
            }

            @Override
            public void onDeleteImageClicked() {
                // Sends a DEL down/up pair so the field removes the character before the cursor,
                // just as a backspace key would. Nothing is sent when the field is empty.
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        });
        // The emoji panel sits beside chatExtendMenu in the same FrameLayout, and visibility
        // decides which one shows.
        extendMenuContainer.addView(emojiconMenu, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        inited = true;
    }

    /**
     * 注册功能菜单项
     *
     * @param nameRes     名称
     * @param drawableRes 图标
     * @param itemId      id
     * @param listener    点击监听
     */
    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /**
     * 收起表情面板和功能菜单
     */
    public void hideExtendMenuContainer() {
        // Hides the two children as well as the container, so the next toggleContainer call starts
        // with both hidden.
        extendMenuContainer.setVisibility(GONE);
        chatExtendMenu.setVisibility(GONE);
        if (emojiconMenu != null) {
            emojiconMenu.setVisibility(GONE);
        }
    }

    /**
     * 返回键：面板开着时先收起面板
     *
     * @return true 表示可以退出界面
     */
    public boolean onBackPressed() {
        // Returns false when back was used up by closing a panel, and true only when nothing was
        // open.
        if (extendMenuContainer.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }

    /**
     * Pressing the button of the panel that is already open closes everything. Otherwise the
     * keyboard is hidden, the chosen panel shown and the other hidden. For example, with emoji
     * open, tapping "+" hides emoji, shows the extend menu and leaves the container visible.
     */
    private void toggleContainer(View menu) {
        if (extendMenuContainer.getVisibility() == VISIBLE && menu.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return;
        }
        hideKeyboard();
        chatExtendMenu.setVisibility(menu == chatExtendMenu ? VISIBLE : GONE);
        if (emojiconMenu != null) {
            emojiconMenu.setVisibility(menu == emojiconMenu ? VISIBLE : GONE);
        }
        extendMenuContainer.setVisibility(VISIBLE);
    }

    /**
     * Every mode change closes the panels. Leaving voice mode requests focus on the field, and the
     * focus listener closes panels again.
     */
    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        hideExtendMenuContainer();
        if (voice) {
            hideKeyboard();
            editText.setVisibility(GONE);
            pressToSpeakButton.setVisibility(VISIBLE);
            voiceButton.setText("键盘");
        } else {
            pressToSpeakButton.setVisibility(GONE);
            editText.setVisibility(VISIBLE);
            editText.requestFocus();
            voiceButton.setText("语音");
        }
        updateSendButton();
    }

    private void updateSendButton() {
        // Send shows only in text mode with non-empty text. Entering voice mode with typed text
        // hides send and shows "+", but the text is kept.
        boolean hasText = !voiceMode && !TextUtils.isEmpty(editText.getText());
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        moreButton.setVisibility(hasText ? GONE : VISIBLE);
    }

    private void hideKeyboard() {
        // Uses the text field's window token. The call is skipped if the service lookup returns
        // null.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Converts dp to pixels and truncates the result; for example, 4 dp at density 2.0 gives 8 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * setChatInputMenuListener replaces any earlier listener, and every call site checks it for
     * null first.
     */
    public interface ChatInputMenuListener {
        /**
         * 点击发送按钮
         *
         * @param content 文字内容
         */
        void onSendMessage(String content);

        /**
         * 按住说话按钮的触摸事件
         */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        /**
         * 点击了大表情
         */
        void onBigExpressionClicked(EaseEmojicon emojicon);
    }
}
