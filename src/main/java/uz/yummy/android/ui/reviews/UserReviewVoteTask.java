/*
 * Sends a like or dislike vote for a review. Once the service answers, it bumps the matching
 * counter on that same Review object, which the task then returns. create() shows a loading
 * message and starts the task.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.core.domain.SimpleResult;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.ProgressDialogTask;

public class UserReviewVoteTask extends ProgressDialogTask<Review> {

    @Inject
    UserService service;

    private final Review item;

    public UserReviewVoteTask(Activity activity, Review item) {
        super(activity);

        this.item = item;
    }

    @Override
    protected Review run(Account account) throws Exception {
        SimpleResult result = service.userReviewVote(item);
        if (result == null)
            return null;

        // Counts are adjusted locally rather than reloaded: a liked review with 4 likes becomes 5;
        // otherwise dislikes grow by one.
        if (item.isLiked())
            item.setLikes(item.getLikes() + 1);
        else
            item.setDislikes(item.getDislikes() + 1);
        return item;
    }

    public UserReviewVoteTask create() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }
}
