/*
 * Text entry screen that shows a prompt chosen by the INPUT_TYPE extra, opens the keyboard and
 * returns the typed text with result code 3. The confirm button refuses empty text with a toast;
 * otherwise it returns INPUT_TEXT together with the same INPUT_TYPE. Cancel, BACK and onTouch
 * close the screen without returning result data.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class CustomInput extends Activity implements View.OnTouchListener {

	private View inputTxt;
	private int inputType;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.input_activity);
		
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The extras bundle is required here; CreateScene sends INPUT_TYPE 0, which falls through
		// to the generic input title.
		inputType = b.getInt("INPUT_TYPE");
		
		
		String str;
		
		// Types 3 and 8 share the same prompt; any type not listed, such as 0, gets input_title.
		if(inputType == 3)
		{			
			str = getResources().getString(R.string.input_ykb_passwd_tip);
		}
		else if(inputType == 4)
		{
			str = getResources().getString(R.string.set_ykb_passwd_tip);
		}
		else if(inputType == 5)
		{
			str = getResources().getString(R.string.get_ykb_permission_tip);
		}
		else if(inputType == 6)
		{			
			str = getResources().getString(R.string.input_ykb_old_password_tip);
		}
		else if(inputType == 7)
		{			
			str = getResources().getString(R.string.input_ykb_new_password_tip);
		}	
		else if(inputType == 8)
		{			
			str = getResources().getString(R.string.input_ykb_passwd_tip);
		}
		else
		{
			str = getResources().getString(R.string.input_title);
		}
		
		
		
		TextView title = (TextView) findViewById(R.id.input_context_text);
		title.setText(str);
		
		
		Button b1 = (Button) findViewById(R.id.exit_button_yes);
		

		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{				
				EditText t = (EditText) findViewById(R.id.input_act_edit_name);
				String inputString = t.getText().toString();
				// Only the exact empty string is rejected; whitespace-only input is returned as
				// typed.
				if (inputString.equals("") )
				{
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.custom_input_blank),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					Bundle b = new Bundle();			
					b.putInt("INPUT_TYPE", inputType);
					b.putString("INPUT_TEXT", inputString);
					
					Intent mIntent = new Intent();
					mIntent.putExtras(b);
					// CreateScene checks for result code 3 in onActivityResult before taking the
					// new name.
					CustomInput.this.setResult(3, mIntent);
					CustomInput.this.finish();
				}
			}
		});
		
		Button b2 = (Button) findViewById(R.id.exit_button_no);
		

		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				CustomInput.this.finish();
				
			}
		});
		inputTxt = (EditText)findViewById(R.id.input_act_edit_name);
		inputTxt.setFocusable(true);
		inputTxt.requestFocus();
		// The field has just requested focus, so this normally schedules the keyboard to open.
		onFocusChange(inputTxt.isFocused());
	}
	
	/**
	 * The Runnable runs 100 ms later on a Handler for the current thread, after onCreate has
	 * returned. toggleSoftInput flips the keyboard state rather than forcing it open, and a false
	 * flag hides the keyboard from the field's window.
	 */
	private void onFocusChange(boolean hasFocus){
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable(){
		public void run() {
		InputMethodManager imm = (InputMethodManager)inputTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(isFocus){
		//显示输入法
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
		//隐藏输入法
		imm.hideSoftInputFromWindow(inputTxt.getWindowToken(), 0);
		}
		}
		}, 100);
		}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	/**
	 * HOME is reported as handled; BACK closes the screen only on its first, non-repeated event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_HOME:
				ret = true;
				break;
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0)
				{
					this.finish();
				}
				break;
		}
		return ret;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Hides the keyboard for the touched view's window and closes the screen; returning false
		// leaves the event to the view.
		InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		this.finish();
		return false;
	}
}
