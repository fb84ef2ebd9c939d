/*
 * Lets a caller ask for the currently selected Sherlock fragment.
 */
package uz.yummy.android.ui.user;

import com.actionbarsherlock.app.SherlockFragment;

public interface FragmentProvider {

    public SherlockFragment getSelected();
}
