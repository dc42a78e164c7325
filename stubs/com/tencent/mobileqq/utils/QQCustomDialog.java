// Stand-in for the host's alert dialog: a real dialog with title, message, checkbox and two buttons, in its own views or in those of a layout set on it.
package com.tencent.mobileqq.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QQCustomDialog extends Dialog
{
	private TextView titleView;
	private TextView messageView;
	private CheckBox checkBox;
	private TextView negativeButton;
	private TextView positiveButton;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnClickListener positiveListener;
	
	public QQCustomDialog(Context context, int themeResId)
	{
		super(context, themeResId);
		// The title is one of the dialog's own views, not the window's.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		titleView = newText(18, 0xFF1A1A1A);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setVisibility(View.GONE);
		messageView = newText(15, 0xFF3C3C43);
		messageView.setVisibility(View.GONE);
		checkBox = new CheckBox(getContext());
		checkBox.setTextColor(0xFF3C3C43);
		checkBox.setVisibility(View.GONE);
		negativeButton = newButton(0xFF3C3C43);
		positiveButton = newButton(0xFF0B72B5);
		super.setContentView(buildContent(null));
	}
	
	/**
	 * Shows the layout. The title, message, checkbox and buttons are the layout's views with the
	 * ids dialog_title, dialog_message, dialog_checkbox, dialog_negative and dialog_positive;
	 * where the layout lacks one, the dialog's own view is put around the layout.
	 */
	@Override
	public void setContentView(int layoutResID)
	{
		View layout = LayoutInflater.from(getContext()).inflate(layoutResID, null);
		super.setContentView(buildContent(layout));
	}
	
	private LinearLayout buildContent(View layout)
	{
		int padding = dp(20);
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.setMinimumWidth(dp(280));
		if (layout == null)
		{
			column.setPadding(padding, padding, padding, dp(8));
		}
		titleView = (TextView) pick(layout, "dialog_title", titleView, column);
		messageView = (TextView) pick(layout, "dialog_message", messageView, column);
		addInnerViews(layout, column);
		if (layout != null)
		{
			column.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		checkBox = (CheckBox) pick(layout, "dialog_checkbox", checkBox, column);
		LinearLayout buttonRow = new LinearLayout(getContext());
		buttonRow.setGravity(Gravity.END);
		negativeButton = (TextView) pick(layout, "dialog_negative", negativeButton, buttonRow);
		positiveButton = (TextView) pick(layout, "dialog_positive", positiveButton, buttonRow);
		if (buttonRow.getChildCount() > 0)
		{
			column.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (column.getChildCount() > (layout == null ? 0 : 1))
		{
			// Some of the dialog's own views are shown: they need its light background.
			column.setBackgroundColor(Color.WHITE);
		}
		negativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (negativeListener != null)
				{
					negativeListener.onClick(QQCustomDialog.this, DialogInterface.BUTTON_NEGATIVE);
				}
				dismiss();
			}
		});
		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (positiveListener != null)
				{
					positiveListener.onClick(QQCustomDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
				dismiss();
			}
		});
		return column;
	}
	
	/**
	 * Places views of a subclass between the message and the layout, the same way.
	 */
	protected void addInnerViews(View layout, LinearLayout column)
	{
	}
	
	/**
	 * The layout's view with this id name, or else the dialog's own view, added to the parent.
	 */
	protected View pick(View layout, String idName, View own, ViewGroup parent)
	{
		int id = getContext().getResources().getIdentifier(idName, "id", getContext().getPackageName());
		View found = layout != null && id != 0 ? layout.findViewById(id) : null;
		if (found != null)
		{
			return found;
		}
		if (own.getParent() instanceof ViewGroup)
		{
			((ViewGroup) own.getParent()).removeView(own);
		}
		LinearLayout.LayoutParams params = parent instanceof LinearLayout
				&& ((LinearLayout) parent).getOrientation() == LinearLayout.HORIZONTAL
				? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44))
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = dp(8);
		parent.addView(own, params);
		return own;
	}
	
	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}
	
	public void setMessage(CharSequence message)
	{
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}
	
	public TextView getTitleTextView()
	{
		return titleView;
	}
	
	public TextView getMessageTextView()
	{
		return messageView;
	}
	
	public void setCheckBox(CharSequence text, CompoundButton.OnCheckedChangeListener listener)
	{
		checkBox.setText(text);
		checkBox.setOnCheckedChangeListener(listener);
		checkBox.setVisibility(View.VISIBLE);
	}
	
	public boolean getCheckBoxState()
	{
		return checkBox.isChecked();
	}
	
	/**
	 * The button calls the listener with BUTTON_NEGATIVE, then closes the dialog.
	 */
	public QQCustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
	{
		negativeButton.setText(text);
		negativeButton.setVisibility(View.VISIBLE);
		negativeListener = listener;
		return this;
	}
	
	/**
	 * The button calls the listener with BUTTON_POSITIVE, then closes the dialog.
	 */
	public QQCustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
	{
		positiveButton.setText(text);
		positiveButton.setVisibility(View.VISIBLE);
		positiveListener = listener;
		return this;
	}
	
	private TextView newText(int sizeSp, int color)
	{
		TextView view = new TextView(getContext());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setTextColor(color);
		return view;
	}
	
	private TextView newButton(int color)
	{
		TextView button = newText(16, 0);
		button.setTextColor(new ColorStateList(
				new int[][] { { -android.R.attr.state_enabled }, { android.R.attr.state_pressed }, {} },
				new int[] { 0xFF9AA0A6, 0xFF06466F, color }));
		button.setGravity(Gravity.CENTER);
		button.setMinWidth(dp(72));
		button.setPadding(dp(12), 0, dp(12), 0);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0x22000000));
		background.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		button.setBackground(background);
		button.setVisibility(View.GONE);
		return button;
	}
	
	protected int dp(int value)
	{
		return Math.round(value * getContext().getResources().getDisplayMetrics().density);
	}
}
