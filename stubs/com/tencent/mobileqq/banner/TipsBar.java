// Stand-in for the host's tips banner: a real row with an icon, a line of text and a button.
package com.tencent.mobileqq.banner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TipsBar extends LinearLayout
{
	/** Background colours by bar type: 0 warning, 1 error, 2 information. */
	private static final int[] BAR_COLORS = { 0xFFFFF4D6, 0xFFFDE7E7, 0xFFE8F3FC };
	private static final int[] BAR_PRESSED_COLORS = { 0xFFF5E3B3, 0xFFF6CFCF, 0xFFCFE3F5 };
	
	private ImageView tipsIcon;
	private TextView tipsText;
	private Button button;
	
	public TipsBar(Context context)
	{
		super(context);
		init();
	}
	
	public TipsBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dp(44));
		setPadding(dp(12), dp(6), dp(12), dp(6));
		tipsIcon = new ImageView(getContext());
		tipsIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		tipsIcon.setVisibility(GONE);
		LayoutParams iconParams = new LayoutParams(dp(22), dp(22));
		iconParams.rightMargin = dp(8);
		addView(tipsIcon, iconParams);
		tipsText = new TextView(getContext());
		tipsText.setTextColor(0xFF1A1A1A);
		tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tipsText.setMaxLines(2);
		tipsText.setEllipsize(TextUtils.TruncateAt.END);
		addView(tipsText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		button = new Button(getContext());
		button.setAllCaps(false);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		button.setMinHeight(dp(30));
		button.setMinimumHeight(dp(30));
		button.setMinWidth(0);
		button.setMinimumWidth(0);
		button.setPadding(dp(12), 0, dp(12), 0);
		button.setTextColor(new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, {} },
				new int[] { 0xFFE0E0E0, 0xFFFFFFFF }));
		StateListDrawable buttonBackground = new StateListDrawable();
		buttonBackground.addState(new int[] { -android.R.attr.state_enabled }, rounded(0xFF9AA0A6));
		buttonBackground.addState(new int[] { android.R.attr.state_pressed }, rounded(0xFF06466F));
		buttonBackground.addState(new int[] {}, rounded(0xFF0B72B5));
		button.setBackground(buttonBackground);
		button.setVisibility(GONE);
		LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(30));
		buttonParams.leftMargin = dp(8);
		addView(button, buttonParams);
		setBarType(2);
	}
	
	/**
	 * The bar's look: 0 warning, 1 error, 2 information.
	 */
	public void setBarType(int type)
	{
		int index = type >= 0 && type < BAR_COLORS.length ? type : 2;
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(BAR_PRESSED_COLORS[index]));
		background.addState(new int[] {}, new ColorDrawable(BAR_COLORS[index]));
		setBackground(background);
	}
	
	public ImageView getTipsIconView()
	{
		return tipsIcon;
	}
	
	public Button getButton()
	{
		return button;
	}
	
	public void setTipsIcon(Drawable icon)
	{
		tipsIcon.setImageDrawable(icon);
	}
	
	public void setTipsText(CharSequence text)
	{
		tipsText.setText(text);
	}
	
	/**
	 * An empty text hides the button.
	 */
	public void setButtonText(CharSequence text)
	{
		button.setText(text);
		button.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}
	
	private GradientDrawable rounded(int color)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(dp(15));
		return drawable;
	}
	
	private int dp(int value)
	{
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
