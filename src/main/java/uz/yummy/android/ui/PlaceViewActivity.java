/*
 * Shows a place screen whose content is a PlaceViewFragment2 declared in the layout rather than
 * added in code. The home action acts as back, and every activity result is passed on to that
 * fragment after the base handling.
 */
package uz.yummy.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;

import uz.yummy.android.R;

public class PlaceViewActivity extends DialogFragmentActivity {

    PlaceViewFragment2 placeViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.place_activity_view);

        // The layout must declare the fragment under android.R.id.list, because that id is what
        // this lookup uses.
        placeViewFragment = (PlaceViewFragment2) getSupportFragmentManager().findFragmentById(android.R.id.list);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets the same request code, result code and data that reached the activity.
        placeViewFragment.onActivityResult(requestCode, resultCode, data);
    }

}
