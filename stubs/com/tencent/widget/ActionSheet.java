// Stand-in for the host's action sheet: a real dialog at the bottom of the screen with a column of buttons and a cancel button.
package com.tencent.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a dialog anchored to the bottom of the screen, all in code. An optional header sits at
 * index 0 of buttonList, then the added buttons, then at most one cancel button. New buttons stay
 * above the cancel button because they are inserted just before it. Each button reports its
 * insertion index to the listener; the cancel button only cancels the dialog. Sizes are given in
 * dp and scaled by the display density.
 */
public class ActionSheet extends Dialog
{
	private final LinearLayout buttonList;
	private final List<TextView> buttons = new ArrayList<TextView>();
	private TextView cancelButton;
	private OnButtonClickListener buttonClickListener;
	
	public ActionSheet(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFEFEFF4);
		buttonList = new LinearLayout(context);
		buttonList.setOrientation(LinearLayout.VERTICAL);
		root.addView(buttonList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/** A view shown above the buttons. */
	void setHeaderView(View view)
	{
		buttonList.addView(view, 0);
	}
	
	/**
	 * Adds a button; its index in OnButtonClickListener counts the buttons added this way, from 0.
	 */
	public void addButton(CharSequence text)
	{
		final TextView button = newButton(text, 0xFF1A1A1A);
		final int index = buttons.size();
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (buttonClickListener != null)
				{
					buttonClickListener.onClick(v, index);
				}
			}
		});
		buttons.add(button);
		addRow(button, cancelButton == null ? buttonList.getChildCount() : buttonList.getChildCount() - 1);
	}
	
	/**
	 * The last button: it closes the sheet.
	 */
	public void addCancelButton(CharSequence text)
	{
		if (cancelButton == null)
		{
			cancelButton = newButton(text, 0xFF0B72B5);
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					cancel();
				}
			});
			LinearLayout.LayoutParams params = rowParams();
			params.topMargin = dp(6);
			buttonList.addView(cancelButton, params);
		}
		else
		{
			cancelButton.setText(text);
		}
	}
	
	public void updateButton(int index, CharSequence text)
	{
		if (index >= 0 && index < buttons.size())
		{
			buttons.get(index).setText(text);
		}
	}
	
	public void setOnButtonClickListener(OnButtonClickListener listener)
	{
		buttonClickListener = listener;
	}
	
	private void addRow(TextView button, int position)
	{
		LinearLayout.LayoutParams params = rowParams();
		if (!buttons.isEmpty() && buttons.get(0) != button)
		{
			params.topMargin = 1;
		}
		buttonList.addView(button, position, params);
	}
	
	private LinearLayout.LayoutParams rowParams()
	{
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52));
	}
	
	private TextView newButton(CharSequence text, int color)
	{
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		button.setTextColor(new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, {} },
				new int[] { 0xFF9AA0A6, color }));
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFDCDCE0));
		background.addState(new int[] {}, new ColorDrawable(Color.WHITE));
		button.setBackground(background);
		return button;
	}
	
	private int dp(int value)
	{
		return Math.round(value * getContext().getResources().getDisplayMetrics().density);
	}
	
	public interface OnButtonClickListener
	{
		void onClick(View view, int which);
	}
}
