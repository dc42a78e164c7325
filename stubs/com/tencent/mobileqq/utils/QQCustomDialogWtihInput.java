// Stand-in for the host's alert dialog with a text field (the host spells it "Wtih").
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QQCustomDialogWtihInput extends QQCustomDialog
{
	private EditText inputEditText;
	
	public QQCustomDialogWtihInput(Context context, int themeResId)
	{
		super(context, themeResId);
	}
	
	/**
	 * The text field is the layout's dialog_input, or else the dialog's own, below the message.
	 */
	@Override
	protected void addInnerViews(View layout, LinearLayout column)
	{
		// Called from the superclass constructor, before this class's own initialisation.
		if (inputEditText == null)
		{
			inputEditText = new EditText(getContext());
			inputEditText.setSingleLine(true);
			inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			inputEditText.setTextColor(0xFF1A1A1A);
			inputEditText.setHintTextColor(0xFF8E8E93);
		}
		inputEditText = (EditText) pick(layout, "dialog_input", inputEditText, column);
	}
	
	public void setInputText(CharSequence text)
	{
		inputEditText.setText(text);
		if (text != null)
		{
			inputEditText.setSelection(text.length());
		}
	}
	
	public EditText getInputEditText()
	{
		return inputEditText;
	}
}
