/*
 * Pages posters for one place into a list. For each page, the pager's iterator writes the start
 * offset and the place pid from the "place" extra into one shared ListingFilter and asks
 * PublicService for that page. Rows are built by PosterListAdapter, and tapping a row opens
 * ImageViewActivity with the poster's name and photos.
 */
package uz.yummy.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.PosterPager;
import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.Poster;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.core.service.ResourcePager;

public class PosterListFragment extends PagedItemFragment<Poster> {

    @Inject
    PublicService publicService;

    /**
     * One filter is reused for every page request. createIterator overwrites both start and place
     * before each call, so no earlier values carry over.
     */
    private ListingFilter filter = new ListingFilter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(R.string.empty);
    }

    @Override
    protected ResourcePager<Poster> createPager() {
        return new PosterPager() {

            @Override
            public PageIterator<Poster> createIterator(long start) throws Exception {
                filter.setStart(start);
                // The place is read from the host activity's intent, so that intent must carry a
                // Place under "place".
                Place place = getSerializableExtra("place");
                filter.setPlace(place.getPid());
                return publicService.getPosters(filter);
            }
        };
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return R.string.error_posters_load;
    }

    @Override
    protected SingleTypeAdapter<Poster> createAdapter(List<Poster> items) {
        // The activity is passed so the adapter can resolve the currency and photo strings.
        return new PosterListAdapter(getLayoutInflater(null), items, getActivity());
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The row is looked up through the ListView itself rather than through the adapter
        // directly.
        Poster poster = (Poster) l.getItemAtPosition(position);
        
        Intent intent = new Intent(getSherlockActivity(), ImageViewActivity.class);
        intent.putExtra("title", poster.getName());
        // The photos are copied into an ArrayList so the extra is stored as a Serializable,
        // whatever List type getPhotos returns.
        intent.putExtra("images", new ArrayList<String>(poster.getPhotos()));
        startActivity(intent);
    }

}
