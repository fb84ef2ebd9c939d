/*
 * Pages the reviews of the user stored in preferences into a list. The pager fills one shared
 * ListingFilter with the start offset and the user id before calling PublicService.getReviews. The
 * fragment is registered on the default EventBus from onActivityCreated to onDestroyView, and a
 * Review posted there updates the matching loaded item in place. Tapping a plain review opens
 * ReviewViewActivity in edit mode, while question reviews don't open anything.
 */
package uz.yummy.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;

import de.greenrobot.event.EventBus;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.ReviewPager;
import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.ListingFilter;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.core.service.ResourcePager;
import uz.yummy.android.ui.reviews.ReviewViewActivity;
import uz.yummy.android.util.PreferenceUtils;

public class ReviewListFragment extends PagedItemFragment<Review> {

    @Inject
    PublicService publicService;

    private ListingFilter filter = new ListingFilter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(R.string.no_reviews);

        // This pairs with the unregister in onDestroyView, so events are only received while the
        // view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected ResourcePager<Review> createPager() {
        return new ReviewPager() {

            @Override
            public PageIterator<Review> createIterator(long start) throws Exception {
                // Start and user are rewritten before every page request, so the shared filter
                // never carries over stale values.
                filter.setStart(start);
                // A user must be stored in preferences, since its id is read for every page.
                filter.setUser(PreferenceUtils.getUser().getId());
                return publicService.getReviews(filter);
            }
        };
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return R.string.error_reviews_load;
    }

    @Override
    protected SingleTypeAdapter<Review> createAdapter(List<Review> items) {
        return new ReviewListAdapter(getLayoutInflater(null), items, getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Review review = (Review) l.getItemAtPosition(position);
        
        // Reviews made of quick poll answers are not opened for editing.
        if(!review.isReviewQuestions()){
            Intent intent = new Intent(getSherlockActivity(), ReviewViewActivity.class);
            intent.putExtra("review", review);
            intent.putExtra("edit", true);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    // Applies an edited review to the matching item in the list
    public void onEventMainThread(Review review) {
        // The count is taken once, and the loaded items are scanned in order until the first item
        // whose id matches. EventBus calls this method on the main thread because of its name, so
        // the adapter can be changed here. Each loaded review must have a non-null id.
        int count = getListAdapter().getWrappedAdapter().getCount();

        for (int i = 0; i < count; i++) {
            Review r = getListAdapter().getWrappedAdapter().getItem(i);

            if (!r.getId().equals(review.getId())) {
                continue;
            }

            // Only the comment and the like and dislike counts are copied. The rating and the
            // other fields of the loaded item are kept.
            r.setComment(review.getComment());
            r.setDislikes(review.getDislikes());
            r.setLikes(review.getLikes());

            // Redraws the rows so the copied values appear. The break then stops at the first
            // match.
            getListAdapter().getWrappedAdapter().notifyDataSetChanged();

            break;
        }

    }

}
