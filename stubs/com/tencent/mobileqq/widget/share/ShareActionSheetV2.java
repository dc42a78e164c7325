// Stand-in for the host's share sheet: a real dialog at the bottom with rows of labelled share targets and a cancel button.
package com.tencent.mobileqq.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mobileqq.utils.ShareActionSheetBuilder;

import java.util.List;

public class ShareActionSheetV2 extends Dialog implements ShareActionSheet
{
	private final LinearLayout firstRow;
	private final LinearLayout secondRow;
	private final HorizontalScrollView firstRowScroller;
	private final HorizontalScrollView secondRowScroller;
	private Intent forwardRecentIntent;
	private OnItemClickListener itemClickListener;
	
	public ShareActionSheetV2(Param param)
	{
		super(param.context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFEFEFF4);
		root.setPadding(0, dp(8), 0, 0);
		// The host fills a recent-chats row from its own chat list; the stand-in has none, so only
		// the two rows of targets are built.
		firstRow = new LinearLayout(context);
		firstRowScroller = addRow(root, firstRow);
		secondRow = new LinearLayout(context);
		secondRowScroller = addRow(root, secondRow);
		TextView cancel = new TextView(context);
		cancel.setText(android.R.string.cancel);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		cancel.setTextColor(0xFF1A1A1A);
		StateListDrawable cancelBackground = new StateListDrawable();
		cancelBackground.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFDCDCE0));
		cancelBackground.addState(new int[] {}, new ColorDrawable(Color.WHITE));
		cancel.setBackground(cancelBackground);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancel();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52));
		cancelParams.topMargin = dp(8);
		root.addView(cancel, cancelParams);
		setContentView(root);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				param.fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void setActionSheetItems(List<ShareActionSheetBuilder.ActionSheetItem> firstItems,
			List<ShareActionSheetBuilder.ActionSheetItem> secondItems)
	{
		fillRow(firstRow, firstItems);
		fillRow(secondRow, secondItems);
	}
	
	@Override
	public void setIntentForStartForwardRecentActivity(Intent intent)
	{
		// The intent is only stored here: this stub builds no recent-chats row, so nothing ever
		// starts it, while the host's sheet uses it to pick another chat from that row.
		forwardRecentIntent = intent;
	}
	
	@Override
	public void setRowVisibility(int recentRow, int firstRowVisibility, int secondRowVisibility)
	{
		// The recentRow argument is ignored because this stub has no recent-chats row, unlike the
		// host's sheet, which fills one from its chat list.
		firstRowScroller.setVisibility(firstRowVisibility);
		secondRowScroller.setVisibility(secondRowVisibility);
	}
	
	@Override
	public void setItemClickListenerV2(OnItemClickListener listener)
	{
		itemClickListener = listener;
	}
	
	private HorizontalScrollView addRow(LinearLayout root, LinearLayout row)
	{
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(dp(8), dp(8), dp(8), dp(8));
		HorizontalScrollView scroller = new HorizontalScrollView(getContext());
		scroller.setHorizontalScrollBarEnabled(false);
		scroller.addView(row);
		root.addView(scroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return scroller;
	}
	
	private void fillRow(LinearLayout row, List<ShareActionSheetBuilder.ActionSheetItem> items)
	{
		row.removeAllViews();
		if (items == null)
		{
			return;
		}
		for (final ShareActionSheetBuilder.ActionSheetItem item : items)
		{
			TextView target = new TextView(getContext());
			target.setText(item.label);
			target.setGravity(Gravity.CENTER);
			target.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			target.setTextColor(new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, {} },
					new int[] { 0xFF9AA0A6, 0xFF1A1A1A }));
			target.setPadding(dp(6), 0, dp(6), 0);
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_pressed }, rounded(0xFFD0D0D6));
			background.addState(new int[] {}, rounded(Color.WHITE));
			target.setBackground(background);
			target.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(item, ShareActionSheetV2.this);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(76), dp(64));
			params.rightMargin = dp(8);
			row.addView(target, params);
		}
	}
	
	private GradientDrawable rounded(int color)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(dp(10));
		return drawable;
	}
	
	private int dp(int value)
	{
		return Math.round(value * getContext().getResources().getDisplayMetrics().density);
	}
	
	/**
	 * What the sheet is made with.
	 */
	public static class Param
	{
		public Context context;
		public boolean fullScreen;
	}
}
