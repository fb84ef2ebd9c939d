/*
 * Hosts the menu list fragment in content_frame and swaps the action bar for a custom header with
 * a title, a back button and a search button. A search intent delivered through onNewIntent puts
 * the query into the fragment's filter, shows it as the title, saves it as a suggestion and
 * reloads the list. Back, from the header or the hardware key, first undoes an active text search;
 * only when no query is set does it finish the activity. Every path works through mContent,
 * created in onCreate before any of them can run.
 */
package uz.yummy.android.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;

import uz.yummy.android.R;

public class YummyMenuListActivity extends DialogFragmentActivity
{
    private YummyMenuListFragment mContent;
    private TextView tvTitle;
    private Button btnBack;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        mContent = new YummyMenuListFragment();
        // A new fragment is created on each onCreate and replaces whatever content_frame holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

        ActionBar actionBar = getSupportActionBar();
        View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);
        tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.menu);
        btnBack = (Button) headerView.findViewById(R.id.btnCancel);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                back();
            }
        });
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(headerView, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", tvTitle, btnBack);

        final ImageButton searchView = (ImageButton) headerView.findViewById(R.id.search);

        // Passing false shows the search button; a tap opens the platform search UI, and its
        // ACTION_SEARCH intent is handled in handleIntent.
        ViewUtils.setGone(searchView, false);
        searchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSearchRequested();
            }
        });

    }

    private void back()
    {
        // TextUtils.isEmpty treats null and "" alike, so with no query back closes the screen;
        // otherwise it restores the menu title, clears the text and reloads the full list.
        if(TextUtils.isEmpty(mContent.getFilter().getText())){
            finish();
        }else{
            tvTitle.setText(R.string.menu);
            mContent.getFilter().setText(null);
            mContent.refreshWithProgress();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning this latest intent rather than the launching one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
        }
    }

    private void search(String query)
    {
        tvTitle.setText(query);
        // The query is saved as a suggestion before the list reloads.
        MenuSearchSuggestionsProvider.save(this, query);
        mContent.getFilter().setText(query);
        mContent.refreshWithProgress();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // The back key goes through back() instead of finishing directly, so it clears an active
        // search first.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // The home item maps to onBackPressed, not to back(), so it does not clear a search
            // first.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
