/*
 * Lists locations that match the search text typed in LocationListActivity, fetched through
 * PublicService.getLocations. A tap stores the chosen LocItem with PreferenceUtils, returns it to
 * the calling activity as the "locItem" extra with RESULT_OK, and finishes the screen. Adapter
 * creation, the empty text and error handling plug into ItemListFragment through the overridden
 * hooks.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.core.domain.LocItem;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.util.PreferenceUtils;

public class LocationListFragment extends ItemListFragment<LocItem> {

    @Inject PublicService publicService;

    /**
     * Current search text, null until setText is first called, and read by the loader each time it
     * loads.
     */
    private String text;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(R.string.empty);
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDivider(getResources().getDrawable(R.drawable.location_list_item_divider));
        // Set after the drawable, because setDivider resets the height to the drawable's own
        // height; the value is in pixels.
        listView.setDividerHeight(1);

    }

    @Override
    public Loader<List<LocItem>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<LocItem>>(getSherlockActivity(), items) {
            @Override
            public List<LocItem> loadData() throws Exception {
                // text is read when the load runs, so a restart after setText fetches for the
                // newest text.
                return publicService.getLocations(text);
            }
        };
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        // Every load failure maps to the same generic error string.
        return R.string.error;
    }

    @Override
    protected SingleTypeAdapter<LocItem> createAdapter(
            List<LocItem> items) {
        return new LocationListAdapter(getLayoutInflater(null), items, getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        LocItem locItem = (LocItem)l.getItemAtPosition(position);
        // Saved before the result is returned, so the choice persists after this screen closes.
        PreferenceUtils.saveLocItem(locItem);
        Intent intent = new Intent();
        intent.putExtra("locItem", locItem);
        getSherlockActivity().setResult(Activity.RESULT_OK, intent);
        getSherlockActivity().finish();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // The one loader is restarted, so a search still running for an earlier text can't
        // overwrite the list after the newer one.
        getLoaderManager().restartLoader(0, null, this);
    }
}
