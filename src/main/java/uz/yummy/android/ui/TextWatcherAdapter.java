package uz.yummy.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that does nothing; subclasses override the callbacks they need
 */
public class TextWatcherAdapter implements TextWatcher {

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
	}
}
