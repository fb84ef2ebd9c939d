/*
 * Shows a location search screen: LocationListFragment fills the content frame and a custom search
 * header replaces the action bar. Each change of the query text goes to the fragment's setText,
 * which reloads the list, while submit is left to SearchView's default handling. The keyboard is
 * shown when the screen is created and hidden on pause, and the header's back button and the home
 * item both close the screen.
 */
package uz.yummy.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import uz.yummy.android.R;
import uz.yummy.android.util.ApiUtils;

public class LocationListActivity extends DialogFragmentActivity {

    private LocationListFragment mContent;
    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set the above view
        setContentView(R.layout.content_frame);

        mContent = new LocationListFragment();

        //set the content view
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content_frame, mContent)
        .commit();

        ActionBar actionBar = getSupportActionBar();

        // Inflated without a parent because it becomes the action bar's custom view, sized by the
        // MATCH_PARENT params below.
        final View headerView = getLayoutInflater().inflate(R.layout.searche_action_bar_view, null);

        ImageButton btnBack = (ImageButton) headerView.findViewById(R.id.ibtnCancel);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar.LayoutParams   lp= new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);

        actionBar.setCustomView(headerView,lp);
        // Title and home are hidden so the custom header alone fills the bar.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        searchView = (SearchView) headerView.findViewById(R.id.searchView);
        // Expanded from the start so the text field is ready for typing.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView; the list already follows every text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mContent.setText(newText);
                return false;
            }
        });

        hideSearchIcon(searchView);

        ApiUtils.showKeyboard(searchView);
    }

    /**
     * Walks the view tree depth first and hides every ImageView that is not a ViewGroup.
     * ImageButton extends ImageView, so buttons inside the SearchView are hidden too, while the
     * groups themselves stay visible.
     */
    private static void hideSearchIcon(View view) {
        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view ;
            for(int i=0; i< group.getChildCount() ; i++) {
                hideSearchIcon(group.getChildAt(i));
            }
        }
        else if ( view instanceof ImageView ) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch( item.getItemId() ) {
        case android.R.id.home:
            onBackPressed();
            break;

        default:
            return super.onOptionsItemSelected(item);

        }
        return true;
    }

    /**
     * Pairs with showKeyboard in onCreate, so the keyboard does not stay open after leaving the
     * screen.
     */
    protected void onPause() {
        super.onPause();
        ApiUtils.hideKeyboard(searchView);
    }

}
