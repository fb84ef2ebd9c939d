/*
 * Loads the stored user's check-ins from PublicService page by page and opens the place of a
 * tapped check-in. The pager's createIterator writes the requested start offset and the user id
 * into the one shared ListingFilter, then queries the service with it. createAdapter wraps the
 * loaded items in CheckInListAdapter. The loading, error and empty texts come from string
 * resources.
 */
package uz.yummy.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.CheckInPager;
import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.CheckIn;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.core.service.ResourcePager;
import uz.yummy.android.util.PreferenceUtils;

public class CheckInsListFragment extends PagedItemFragment<CheckIn> {
    @Inject PublicService publicService;

    /**
     * This one instance is shared by every iterator the pager creates, and its start and user are
     * overwritten on each createIterator call.
     */
    private ListingFilter filter = new ListingFilter();

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(R.string.no_check_ins);
    }

    @Override
    protected ResourcePager<CheckIn> createPager() {
        return new CheckInPager() {
            @Override
            public PageIterator<CheckIn> createIterator(long start) throws Exception {
                filter.setStart(start);
                // The user id is read when each page is requested, so the query follows whichever
                // user is stored in preferences at that moment.
                filter.setUser(PreferenceUtils.getUser().getId());
                return publicService.getCheckIns(filter);
            }
        };
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        // Every exception maps to the same generic error message, whatever its type.
        return R.string.error;
    }

    @Override
    protected SingleTypeAdapter<CheckIn> createAdapter(List<CheckIn> items) {
        return new CheckInListAdapter(getLayoutInflater(null), items, getActivity());
    }

    @Override
    public void onListItemClick(final ListView l, final View v,
                                final int position, final long id) {
        // The clicked check-in's Place is handed to PlaceViewActivity as the "place" extra.
        CheckIn checkIn = (CheckIn) l.getItemAtPosition(position);
        Intent intent = new Intent(getSherlockActivity(), PlaceViewActivity.class);
        intent.putExtra("place", checkIn.getPlace());
        startActivity(intent);
    }
}
