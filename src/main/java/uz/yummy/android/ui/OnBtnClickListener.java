/*
 * Callback with separate click and long-click methods, each given the view and an untyped object.
 */
package uz.yummy.android.ui;

import android.view.View;

public interface OnBtnClickListener {

	public void onBtnLongClick( View view, Object object );

	public void onBtnClick( View view, Object object );

}
