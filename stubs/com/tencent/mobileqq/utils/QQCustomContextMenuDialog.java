// Stand-in for the host's menu dialog: a real dialog listing a menu's items; a tap closes it and reports the item's id.
package com.tencent.mobileqq.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mobileqq.utils.dialogutils.QQCustomMenu;

public class QQCustomContextMenuDialog extends Dialog
{
	private final TextView titleView;
	
	public QQCustomContextMenuDialog(Context context, QQCustomMenu menu, final DialogInterface.OnClickListener listener)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setBackgroundColor(Color.WHITE);
		column.setMinimumWidth(Math.round(260 * density));
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextColor(0xFF1A1A1A);
		int padding = Math.round(16 * density);
		titleView.setPadding(padding, padding, padding, padding / 2);
		titleView.setVisibility(View.GONE);
		column.addView(titleView);
		for (int i = 0; i < menu.size(); i++)
		{
			final int id = menu.getItemId(i);
			TextView item = new TextView(context);
			item.setText(menu.getItemTitle(i));
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setTextColor(0xFF1A1A1A);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(padding, 0, padding, 0);
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFDCDCE0));
			background.addState(new int[] {}, new ColorDrawable(Color.WHITE));
			item.setBackground(background);
			item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
					if (listener != null)
					{
						listener.onClick(QQCustomContextMenuDialog.this, id);
					}
				}
			});
			column.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					Math.round(52 * density)));
		}
		setContentView(column);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * A null title shows none.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		titleView.setText(title);
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}
}
