/*
 * Sets or verifies a secrecy question and answer; the "key_operation_type" extra picks the mode.
 * In mode 0 (set) the question field is editable and can be filled from a popup list of preset
 * questions. In mode 1 (verify) the stored question is shown read-only and only the answer is
 * typed. saveQuestion checks the input; in set mode it stores both values in PlayerSettings, then
 * returns RESULT_OK and finishes. Any failed check shows a toast and leaves the screen open.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import theme.ThemeAttrHandler;
import theme.Theme;
import theme.ThemeManager;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.ToolbarStyler;

import settings.PlayerSettings;

import util.ToastUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;
import util.KeyboardUtil;
import util.DensityUtils;

public class QuestionActivity extends VideoBaseActivity implements View.OnClickListener {
    private EditText questionEdit;
    private ArrayAdapter<String> questionAdapter;
    private EditText answerEdit;
    /**
     * 0 means set and 1 means verify; any other value makes saveQuestion return without a result.
     */
    private int operationType = 0;
    private PopupWindow popupWindow;
    private String[] questions;

    /**
     * The operation travels as an intent extra, and startCode comes back in the caller's
     * onActivityResult.
     */
    public static void startQuestion(Activity activity, int operation, int startCode) {
        Intent intent = new Intent(activity, QuestionActivity.class);
        intent.putExtra("key_operation_type", operation);
        activity.startActivityForResult(intent, startCode);
    }

    /**
     * 弹出问题列表
     */
    private void showQuestionPopup() {
        // The keyboard is hidden first so it does not cover the drop-down.
        KeyboardUtil.hideKeyboard(questionEdit, this);
        // The popup is built on first use and then reused; its width is questionEdit's measured
        // width at that moment.
        if (popupWindow == null) {
            ListView listView = new ListView(this);
            questionAdapter = new ArrayAdapter<>(this, R.layout.video_activity_question_item, questions);
            listView.setAdapter(questionAdapter);
            listView.setDividerHeight(0);
            // A focusable popup takes touches and the back key, and outside touches dismiss it.
            popupWindow = new PopupWindow(listView, questionEdit.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // However the popup closes, the 0.8 dimming set before showing it is undone
                    // here.
                    setWindowAlpha(1f);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    // The last array entry acts as the custom-question option: it clears the field
                    // and opens the keyboard. With 5 entries, positions 0 to 3 copy their text
                    // into the field and position 4 clears it.
                    if (position != questionAdapter.getCount() - 1) {
                        questionEdit.setText(questionAdapter.getItem(position));
                    } else {
                        questionEdit.setText("");
                        questionEdit.requestFocus();
                        KeyboardUtil.showKeyboard(questionEdit, QuestionActivity.this);
                    }
                }
            });
        }
        setWindowAlpha(0.8f);
        popupWindow.showAsDropDown(questionEdit);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(QuestionActivity.this);
            }
        });
        ToolbarStyler.applyStyle(toolbar);

        if (getIntent() != null) {
            // A missing extra falls back to 0, so the screen opens in set mode.
            operationType = getIntent().getIntExtra("key_operation_type", 0);
        }
        questions = getResources().getStringArray(R.array.video_secrecy_question_array);
        FrameLayout moreQuestion = findViewById(R.id.question_more);
        moreQuestion.setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        TextView tipText = findViewById(R.id.secrecy_text);
        questionEdit = findViewById(R.id.question_edit);
        answerEdit = findViewById(R.id.answer_edit);
        // Verify mode shows the stored question, locks the field and hides the picker, so only the
        // answer can be entered.
        if (operationType == 1) {
            toolbar.setTitle(R.string.video_secrecy_verify);
            tipText.setText(R.string.video_secrecy_tip_1);
            questionEdit.setText(PlayerSettings.getInstance().getSecrecyQuestion());
            questionEdit.setEnabled(false);
            questionEdit.setFocusable(false);
            moreQuestion.setVisibility(View.GONE);
        } else {
            toolbar.setTitle(R.string.video_secrecy_setting);
            // Setup mode prefills the field with the set question, else a preset one; the user may
            // replace it.
            String question = PlayerSettings.getInstance().getSecrecyQuestion();
            questionEdit.setText(TextUtils.isEmpty(question) ? getString(R.string.video_secrecy_0) : question);
            tipText.setText(R.string.video_secrecy_tip_0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_question;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_more:
                showQuestionPopup();
                break;
            case R.id.btnOk:
                saveQuestion();
                break;
        }
    }

    /**
     * 保存问题与答案
     */
    public void saveQuestion() {
        // Both values are trimmed, so whitespace-only input counts as empty, and surrounding
        // spaces are ignored both when saving and when comparing.
        String questionText = questionEdit.getText().toString().trim();
        String answerText = answerEdit.getText().toString().trim();
        if (operationType == 1) { // 验证
            String actualAnswer = PlayerSettings.getInstance().getSecrecyAnswer();
            if (TextUtils.isEmpty(answerText)) {
                ToastUtils.show(this, R.string.video_input_error);
                return;
            }
            // The comparison is exact and case-sensitive; a null stored answer never matches,
            // because equals(null) is false.
            if (!answerText.equals(actualAnswer)) {
                ToastUtils.show(this, R.string.video_secrecy_failed);
                return;
            }
        } else if (operationType == 0) { //设置
            if (TextUtils.isEmpty(questionText)) {
                ToastUtils.show(this, R.string.video_input_error);
                return;
            }
            if (TextUtils.isEmpty(answerText)) {
                ToastUtils.show(this, R.string.video_input_error);
                return;
            }
            // The values are written already trimmed, matching how verify mode trims before
            // comparing.
            ToastUtils.show(this, R.string.video_secrecy_successed);
            PlayerSettings.getInstance().setSecrecyQuestion(questionText);
            PlayerSettings.getInstance().setSecrecyAnswer(answerText);
        } else {
            return;
        }
        // Reached only after a successful verify or save.
        setResult(RESULT_OK);
        AndroidUtil.end(QuestionActivity.this);
    }

    /**
     * The alpha applies to the whole activity window: 1f is opaque and 0.8f dims it while the
     * popup shows.
     */
    public void setWindowAlpha(float alpha) {
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.alpha = alpha;
        localWindow.setAttributes(localLayoutParams);
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // The handler returns true for the "Button" tag even when the view is not a Button, and
        // false for every other key.
        ThemeManager.getInstance().applyTheme(rootView, new ThemeAttrHandler() {
            @Override
            public boolean applyThemeTag(Theme theme, Object key, View view) {
                if ("Button".equals(key)) {
                    if (view instanceof Button) {
                        ViewUtils.setBackground(view, DrawableUtils.createStrokeDrawable(DensityUtils.dp2px(view.getContext(), 1), DensityUtils.dp2px(view.getContext(), 1), theme.getThemeColor(), theme.getBackgroundColor()));
                        Button button = (Button) view;
                        button.setTextColor(theme.getTextColor());
                        button.setTextColor(theme.getThemeColor());
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
