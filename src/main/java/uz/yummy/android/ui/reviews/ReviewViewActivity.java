/*
 * Shows one review read-only: the rating in a custom action bar, the comment as escaped text in a
 * WebView, and like and dislike counts. The review arrives as the serializable "review" extra; the
 * loader, the vote task and the edit intent all read it. A vote posts the updated review on the
 * default EventBus. Editing opens WriteReviewActivity for a result, and this screen closes
 * whenever that activity returns.
 */
package uz.yummy.android.ui.reviews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.ViewUtils;

import de.greenrobot.event.EventBus;

import roboguice.inject.InjectView;

import uz.yummy.android.R;
import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.ui.DialogFragmentActivity;
import uz.yummy.android.ui.WriteReviewActivity;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.PreferenceUtils;

public class ReviewViewActivity extends DialogFragmentActivity implements
    LoaderManager.LoaderCallbacks<Review>, View.OnClickListener  {

  private Button btnEdit;
  private Review review;
  private RatingBar ratingBar;

  @InjectView(R.id.textView)
  WebView webView;
  @InjectView(R.id.btnLike)
  ImageButton btnLike;
  @InjectView(R.id.btnUnLike)
  ImageButton btnUnLike;

  @InjectView(R.id.tvLikeCount) TextView tvLikeCount;
  @InjectView(R.id.tvUnLikeCount) TextView tvUnLikeCount;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.review_view);
    ActionBar actionBar = getSupportActionBar();
    View customNav = LayoutInflater.from(this).inflate(R.layout.review_action_bar_view, null);
    Button tvCancel = (Button) customNav.findViewById(R.id.tvCancel);
    tvCancel.setOnClickListener(this);
    tvCancel.setText(R.string.btn_back);

    (btnEdit = (Button) customNav.findViewById(R.id.tvFilter)).setOnClickListener(this);
    // Hidden by default; only the author, within the time window below, gets it back.
    ViewUtils.setInvisible(btnEdit, true);
    btnEdit.setText(R.string.edit);

    ratingBar = (RatingBar) customNav.findViewById(R.id.ratingBar);
    ratingBar.setIsIndicator(true);

    ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
        ActionBar.LayoutParams.MATCH_PARENT);
    actionBar.setCustomView(customNav, lp);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayShowHomeEnabled(false);

    // Must be present, since every later step dereferences it.
    review = getSerializableExtra("review");

    final User user = PreferenceUtils.getUser();
    // The author may edit the review only within 20 minutes of posting it
    if (user.getId().equals(review.getUserID())) {
      if((System.currentTimeMillis() - review.getDate()) > 1200000) {
        ViewUtils.setInvisible(btnEdit, true);
      } else {
        ViewUtils.setInvisible(btnEdit, false);
        btnEdit.setOnClickListener(this);
      }
    }

    ratingBar.setRating(new Float(review.getRating()));
    webView.getSettings().setDefaultTextEncodingName("utf-8");

    // The comment is HTML-escaped so markup shows as text; for example, "<b>" appears literally.
    // It is then Base64-encoded so loadData does not misread characters such as '#' or '%'.
    String base64 = Base64.encodeToString(TextUtils.htmlEncode(review.getComment()).getBytes(), Base64.DEFAULT);
    webView.loadData(base64, "text/html; charset=utf-8", "base64");
    tvLikeCount.setText(""+review.getLikes());
    tvUnLikeCount.setText(""+review.getDislikes());
    btnLike.setOnClickListener(this);
    btnUnLike.setOnClickListener(this);
    // Loader id 0 with no arguments; the fetched review is used only to set the vote buttons'
    // state.
    getSupportLoaderManager().initLoader(0, null, this);
  }

  @Override
  public Loader<Review> onCreateLoader(int id, Bundle args) {
    return new ThrowableLoader<Review>(this, null) {
      @Override
      public Review loadData() throws Exception {
        return publicService.getReview(review.getId());
      }
    };
  }

  @Override
  public void onLoadFinished(Loader<Review> loader, Review data) {
    // A response with a non-empty id disables both vote buttons.
    if(data != null && !TextUtils.isEmpty(data.getId())) {
      btnLike.setEnabled(false);
      btnUnLike.setEnabled(false);
    }
  }

  @Override
  public void onLoaderReset(Loader<Review> loader) { }

  @Override public boolean onOptionsItemSelected(MenuItem option) {
    switch (option.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(option);
    }
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnLike:
        review.setLiked(true);
        userReviewVote();
        break;
      case R.id.btnUnLike:
        review.setLiked(false);
        userReviewVote();
        break;
      case R.id.tvCancel:
        finish();
        break;
      case R.id.tvFilter:
        // Passes the review, its place and this screen's own "from_detail" flag on to the editor.
        Intent intent = new Intent(this, WriteReviewActivity.class);
        intent.putExtra("review", review);
        intent.putExtra("place", review.getPlace());
        intent.putExtra("from_detail", getBooleanExtra("from_detail"));
        startActivityForResult(intent, Constants.Extra.REQUEST_REVIEW_EDIT);
        break;
    }
  }

  private void userReviewVote() {
    UserReviewVoteTask task = new UserReviewVoteTask(this, review) {
      @Override protected void onSuccess(Review review) throws Exception {
        super.onSuccess(review);
        tvLikeCount.setText(""+review.getLikes());
        tvUnLikeCount.setText(""+review.getDislikes());
        EventBus.getDefault().post(review);
        // Only the button matching the vote just cast is disabled.
        if (review.isLiked()) {
          btnLike.setEnabled(false);
        } else {
          btnUnLike.setEnabled(false);
        }
      }

      @Override protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
      }
    };
    task.create();
  }

  /**
   * Closes after any return from the editor, and forwards RESULT_OK to this screen's caller only
   * when the editor reported it.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(resultCode == RESULT_OK) {
      setResult(RESULT_OK);
    }
    finish();
  }
}
