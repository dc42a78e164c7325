/*
 * A password prompt view, inflated from a layout into itself, that picks a lock icon by the
 * current night or day theme. It switches between an input area and a progress bar, exposes the
 * typed text, and lets a caller attach the OK button's click listener after construction.
 */
package com.velnelia.plugin.cloudalbum.dialog;

import com.velnelia.plugin.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mobileqq.utils.QQTheme;

public class VerifyWyPwdView
        extends LinearLayout {
    private View contentView;
    private ProgressBar progressBar;
    private TextView inputText;
    private Button okButton;
    private ImageView iconView;

    public VerifyWyPwdView(Context context) {
        super(context);
        initView();
    }

    /**
     * The constructor calls initView, so okButton is already set. This check fails only if the
     * layout has no view with the OK button id, because findViewById then returns null.
     */
    public void setOkOnClickListener(View.OnClickListener listener) {
        if (okButton == null) {
            throw new NullPointerException("must not called before init().");
        }
        okButton.setOnClickListener(listener);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.verify_pwd_view, this);
        contentView = findViewById(R.id.pwd_content);
        progressBar = ((ProgressBar) findViewById(R.id.pwd_progress));
        inputText = ((TextView) findViewById(R.id.pwd_input));
        okButton = ((Button) findViewById(R.id.pwd_ok_button));
        iconView = ((ImageView) findViewById(R.id.pwd_lock_icon));
        // The theme is read only here, so a later theme switch does not update the icon.
        if (QQTheme.isNowThemeIsNight()) {
            iconView.setImageResource(R.drawable.pwd_lock_icon_night);
        } else {
            iconView.setImageResource(R.drawable.pwd_lock_icon_day);
        }
    }

    /**
     * showProgress and showContent each set both views, so exactly one of the two is visible.
     * hideProgress only hides the bar and leaves the content area as it was.
     */
    public void showProgress() {
        contentView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public String getInputText() {
        return inputText.getText().toString();
    }
}
