/*
 * An EditText that intercepts the paste action from its text context menu and checks the clipboard
 * before letting the default handling run.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasteEditText extends EditText {

	private Context context;

	public PasteEditText(Context context) {
		super(context);
		this.context = context;

	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	@SuppressLint("NewApi") 
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {

			// 判断剪贴板的内容是否符合要求

			ClipboardManager clipboard = (ClipboardManager) this.getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// With no clipboard service or no text on it, returning false reports the paste as not
			// handled and skips the superclass, so nothing is inserted. Any other menu item, or a
			// paste with text present, goes to the default EditText handling.
			if (clipboard == null || clipboard.getText() == null) {
				return false;
			}

			String ContentCompare = clipboard.getText().toString();
		}
		return super.onTextContextMenuItem(id);

	}


	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		
	}
}
