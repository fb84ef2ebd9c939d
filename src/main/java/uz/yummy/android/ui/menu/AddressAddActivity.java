/*
 * Shows the address_add_view layout and handles the action bar's home item as a back press,
 * leaving every other item to the superclass.
 */
package uz.yummy.android.ui.menu;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;

import uz.yummy.android.R;
import uz.yummy.android.ui.DialogFragmentActivity;

public class AddressAddActivity extends DialogFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.address_add_view);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home is the action bar's home or up item; returning true marks the item as
        // consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
