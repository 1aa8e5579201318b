/*
 * Edit text that passes input through TextInputFilter classes and reports rejected input as an
 * integer error code to an optional listener. Construction reads android:maxLength as the length
 * limit, default 100, and installs an EmojiFilter with that limit. addSafeFilter adds a second
 * filter that rejects angle brackets. Each filter error is mapped from the filter's enum to this
 * class's codes, and the default listener turns each code into a toast.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.galdarix.uhome.uplus.upcomponent.R;

public class TextErrEditText extends EditText {

	private OnTextErrlistener mOnTextErrlistener;
	
	public interface OnTextErrlistener {
		int ERROR_OUT_LONG = 1;
		int ERROR_UNDUE_INPUT =2; //非法输入，如 < >

		public void onTextErr(int errType);
	}

	private Context context;
	private String encoding = "GBK";
	private TextInputFilter.EmojiFilter inputFilter;
	private TextInputFilter.SpecialFilter specialFilter;
	
	/**
	 * The installed length filter compares UTF-16 char counts against this limit, not encoded
	 * bytes.
	 */
	private int maxByteLength = 100;
	
	public TextErrEditText(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextErrEditText);
		int attrCount = ta.getIndexCount();
		for (int i = 0; i < attrCount; i++) {
			int index = ta.getIndex(i);
			// Only android:maxLength is read; any other index in the styleable is skipped.
			if (index == R.styleable.TextErrEditText_android_maxLength) {
				maxByteLength = ta.getInt(index, maxByteLength);
			}
		}
		ta.recycle();
		this.init();
	}

	public TextErrEditText(Context context) {
		// With null attributes the styled array has no indices, so the limit stays 100.
		this(context, null);
		this.context = context;
	}
	
	private void init() {
		inputFilter = new TextInputFilter.EmojiFilter(maxByteLength);
		inputFilter.setInputListner(new TextInputFilter.OnInputListner() {
			@Override
			public void onError(ErrorType type) {
				// The listener field is read at each error, so a listener set later takes effect
				// without reinstalling the filter.
				switch (type) {
					case INVALID_INPUT:
						if(null != mOnTextErrlistener){
							mOnTextErrlistener.onTextErr(OnTextErrlistener.ERROR_UNDUE_INPUT);
						}
						break;
					case OVER_LENGTH:
						if(null != mOnTextErrlistener){
							mOnTextErrlistener.onTextErr(OnTextErrlistener.ERROR_OUT_LONG);
						}
						break;
					default:break;
				}
			}
		});
		// setFilters replaces the whole filter array, including any length filter the framework
		// built from android:maxLength, so this EmojiFilter becomes the only filter.
		this.setFilters(new InputFilter[] { inputFilter });
	}

	/**
	 * 安全防护过滤,包括一般输入过滤
	 */
	public void addSafeFilter() {
		specialFilter = new TextInputFilter.SpecialFilter();
		specialFilter.setInputListner(new TextInputFilter.OnInputListner() {
			@Override
			public void onError(ErrorType type) {
				switch (type) {
					case INVALID_INPUT:
						if(null != mOnTextErrlistener){
							mOnTextErrlistener.onTextErr(OnTextErrlistener.ERROR_UNDUE_INPUT);
						}
						break;
					case OVER_LENGTH:
						if(null != mOnTextErrlistener){
							mOnTextErrlistener.onTextErr(OnTextErrlistener.ERROR_OUT_LONG);
						}
						break;
					default:break;
				}
			}
		});
		// Filters run in array order, so the emoji and length checks come before the angle-bracket
		// check; any other filters set since construction are replaced.
		this.setFilters(new InputFilter[] { inputFilter,specialFilter });
	}

	/** 最大字节长度 **/
	public int getMaxByteLength() {
		return maxByteLength;
	}
	public void setMaxByteLength(int maxByteLength) {
		this.maxByteLength = maxByteLength;
		if(inputFilter != null){
			// Updates the installed filter in place, so the new limit applies from the next edit.
			inputFilter.setMax(maxByteLength);
		}
	}
	/** 编码集 **/
	public String getEncoding() { return encoding; }
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public OnTextErrlistener getOnTextErrlistener() {
		return mOnTextErrlistener;
	}

	public void setOnTextErrlistener(OnTextErrlistener onTextListener) {
		this.mOnTextErrlistener = onTextListener;
	}

	public void enableDefaultInputErrorHint(){
		// Replaces any listener already set, and disableDefaultInputErrorHint likewise clears
		// whatever listener is there.
		setOnTextErrlistener(new DefaultInputErrorHint());
	}

	public void disableDefaultInputErrorHint(){
		setOnTextErrlistener(null);
	}

	private class DefaultInputErrorHint implements OnTextErrlistener{

		@Override
		public void onTextErr(int errType) {
			switch (errType){
				case OnTextErrlistener.ERROR_OUT_LONG:{
					// Every rejected edit creates and shows a new toast.
					new MToast(TextErrEditText.this.context, R.string.txt_err_input_too_long);
					break;
				}
				case OnTextErrlistener.ERROR_UNDUE_INPUT:{
					new MToast(TextErrEditText.this.context, R.string.txt_err_input_undue);
					break;
				}
				default:break;
			}
		}
	}

	private class ZanyInputConnection extends InputConnectionWrapper{

		public ZanyInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL){
				TextErrEditText et = TextErrEditText.this;
				String text = et.getText().toString();
				if(text.length() > 0){
					text = text.substring(0, text.length() -1);
					et.setText(text);
					Selection.setSelection(et.getText(), text.length());
				}
				return false;
			}else{
				return super.sendKeyEvent(event);
			}
		}
	}
}
