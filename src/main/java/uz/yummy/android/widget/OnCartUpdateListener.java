/*
 * Callback that receives the new total price as a double.
 */
package uz.yummy.android.widget;

public interface OnCartUpdateListener {

    public void onUpdate(double totalPrice);
}
