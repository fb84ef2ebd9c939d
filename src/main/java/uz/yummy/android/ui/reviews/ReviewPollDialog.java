/*
 * Shows a two-page swipeable dialog for one place: page 0 takes a written comment and a star
 * rating, and page 1 lists quick-poll questions to rate. Only the first constructor sets the
 * place, listener, service and starting page, which onCreate, the pager adapter and the submit
 * handlers all read. Each page, when built, loads the user's profile photo into its own avatar,
 * and also into the other page's avatar if that page already exists. Submitting either page sends
 * a Review through UpdateReviewTask. On success the dialog closes, notifies the listener and posts
 * EVENT_POINTS on the default EventBus. Taps on a page background or header dismiss the dialog.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.accounts.AuthenticatedUserTask;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.QuickPoll;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.ui.ImageLoadListener;
import uz.yummy.android.ui.QuickPollAdapter;
import uz.yummy.android.ui.TextWatcherAdapter;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.ToastUtils;
import uz.yummy.android.widget.CircularImageView;
import uz.yummy.android.widget.OnReviewUpdateListener;

public class ReviewPollDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener {

  private uz.yummy.android.widget.ViewPager viewPager;
  /**
   * Avatars of page 0 and page 1. Each stays null until its page is instantiated, which is why
   * every image callback null-checks the other one.
   */
  private CircularImageView roundedImageView, circularImageView;
  private DisplayImageOptions options;
  private User user;
  private ListView listView;
  private ProgressBar progressBar;
  /**
   * Replaced by a new instance once polls are fetched, so the poll submit handler reads this field
   * at tap time rather than a captured copy.
   */
  private QuickPollAdapter adapter;

  /**
   * Page shown first; onCreate also uses it to decide whether to open the keyboard.
   */
  private int position = 0;
  private PublicService publicService;
  private Activity activity;
  private OnReviewUpdateListener listener;
  private Place place;

  /**
   * The dialog's pages and tasks need the service, activity, listener and place set here. Position
   * should be 0 or 1, since the adapter has two pages.
   */
  public ReviewPollDialog(Activity context, PublicService service, OnReviewUpdateListener listener, Place place, int position) {
    super(context, R.style.CustomDialogTheme);
    this.publicService = service;
    this.activity = context;
    this.listener = listener;
    this.place = place;
    this.position = position;
  }

  public ReviewPollDialog(Context context) {
    super(context);
  }

  protected ReviewPollDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_review_layout);
    setCancelable(true);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // Options for both avatar requests. The memory cache lets the second page's request for the
    // same URL reuse the first page's bitmap.
    options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.no_profile_photo)
        .showImageOnFail(R.drawable.no_profile_photo)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
    // Read once here; both pages take the avatar URL from it.
    user = PreferenceUtils.getUser();

    viewPager = (uz.yummy.android.widget.ViewPager) findViewById(R.id.pager);
    // Negative margin lets neighbouring pages peek in from the sides
    int offsetPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getContext().getResources().getDisplayMetrics());
    viewPager.setPageMargin(-offsetPixels);
    viewPager.setAdapter(new ReviewPagerAdapter(getLayoutInflater()));
    // Set after the adapter so the requested page exists; a position of 1 opens straight onto the
    // poll page.
    viewPager.setCurrentItem(position);
    viewPager.setOnClickListener(this);
    viewPager.setOnPageChangeListener(this);

    // Only the review page has a text field, so the keyboard is opened only when the dialog starts
    // there.
    if (position == 0) {
      ApiUtils.showKeyboard(viewPager);
    }
  }

  /**
   * Builds the two pages on demand: position 0 gets the review form, and any other position gets
   * the poll list.
   */
  public class ReviewPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;

    public ReviewPagerAdapter(LayoutInflater inflater) {
      this.inflater = inflater;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // instantiateItem returns the view itself as the page key, so the object can be removed from
      // the container directly.
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      // Fixed at two pages: review and poll.
      return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
      View view;
      if (position == 0) {
        view = inflater.inflate(R.layout.add_review_dialog, viewGroup, false);
        // Taps on the page background or header reach the dialog's onClick, which dismisses it.
        view.setOnClickListener(ReviewPollDialog.this);
        View header = view.findViewById(R.id.llHeader);
        header.setOnClickListener(ReviewPollDialog.this);
        final TextView tvRatingTitle = (TextView) view.findViewById(R.id.tvRatingTitle);
        final TextView tvReviewHeader = (TextView) view.findViewById(R.id.tvReviewHeader);
        final TextView tvReviewPlace = (TextView) view.findViewById(R.id.tvReviewPlace);
        final EditText etReview = (EditText) view.findViewById(R.id.etReview);
        final Button btnReviewSubmit = (Button) view.findViewById(R.id.btnReviewSubmit);
        // Stays disabled until text is typed or a rating is set.
        btnReviewSubmit.setEnabled(false);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        roundedImageView = (CircularImageView) view.findViewById(R.id.roundedImageView);

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", tvReviewHeader, tvRatingTitle, etReview);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", tvReviewPlace, btnReviewSubmit);
        final LinearLayout llRatingContent = (LinearLayout) view.findViewById(R.id.llRatingContent);
        // Swallow clicks so they don't reach the dismissing parent
        llRatingContent.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

          }
        });

        // Skipped when the user has no profile image URL, leaving whatever image the layout
        // provides.
        if (!TextUtils.isEmpty(user.getProfileImgUrl())) {
          ImageLoader.getInstance().loadImage(user.getProfileImgUrl(), options, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
              roundedImageView.setImageBitmap(loadedImage);
              // The poll page may not be built yet. If it is built later, it makes its own request
              // and fills both avatars.
              if (circularImageView != null) {
                circularImageView.setImageBitmap(loadedImage);
              }
            }
          });
        }

        tvReviewPlace.setText(place.getName());

        etReview.addTextChangedListener(new TextWatcherAdapter() {
          @Override
          public void afterTextChanged(Editable editable) {
            // Each of these two listeners sets the button from its own input only. The button
            // therefore follows whichever input changed last: for example, typing and then
            // clearing the text disables it even with 3 stars already set.
            btnReviewSubmit.setEnabled(editable.length() > 0);
          }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
          @Override
          public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            btnReviewSubmit.setEnabled(rating > 0);
          }
        });

        // Two-step button. The first tap swaps the text field for the rating area and relabels the
        // button; the second tap submits.
        btnReviewSubmit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ApiUtils.hideKeyboard(v);
            // The text field's visibility records the step: visible means this is the first tap,
            // and invisible (set below) means the rating step.
            if (etReview.getVisibility() == View.VISIBLE) {
              ViewUtils.setGone(llRatingContent, false);
              llRatingContent.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.go_next_in));
              etReview.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.go_next_out));
              ViewUtils.setInvisible(etReview, true);
              btnReviewSubmit.setText(R.string.done);
              // Re-checked because only the rating matters from this step on.
              btnReviewSubmit.setEnabled(ratingBar.getRating() > 0);
            } else {
              // The float rating is cast to int, so a half-step value such as 3.5 is sent as 3.
              handleUpdatingReview(etReview.getText().toString(), (int) ratingBar.getRating());
            }
          }
        });
        // A PagerAdapter must add the page to the container itself before returning it.
        viewGroup.addView(view);
      } else {
        view = inflater.inflate(R.layout.add_poll_dialog, viewGroup, false);
        view.setOnClickListener(ReviewPollDialog.this);
        View header = view.findViewById(R.id.llHeader);
        header.setOnClickListener(ReviewPollDialog.this);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        TextView tvReviewHeader = (TextView) view.findViewById(R.id.tvReviewHeader);
        TextView tvPollPlace = (TextView) view.findViewById(R.id.tvPollPlace);
        tvPollPlace.setText(place.getName());
        circularImageView = (CircularImageView) view.findViewById(R.id.roundedImageViewPoll);
        final Button btnPollSubmit = (Button) view.findViewById(R.id.btnPollSubmit);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", tvReviewHeader);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Medium.otf", tvPollPlace, btnPollSubmit);
        btnPollSubmit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dismiss();
          }
        });
        if (!TextUtils.isEmpty(user.getProfileImgUrl())) {
          ImageLoader.getInstance().loadImage(user.getProfileImgUrl(), options, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
              circularImageView.setImageBitmap(loadedImage);
              if (roundedImageView != null) {
                roundedImageView.setImageBitmap(loadedImage);
              }
            }
          });
        }

        listView = (ListView) view.findViewById(R.id.pollList);
        // Starts with whatever polls the place already holds. An empty list triggers a fetch that
        // swaps in a new adapter.
        adapter = new QuickPollAdapter(activity, place.getQuickPolls());
        listView.setAdapter(adapter);
        if (place.getQuickPolls().isEmpty()) {
          loadQuickPolls();
        }

        // Collects only polls rated above 0; if none is rated, the tap does nothing and the dialog
        // stays open. For example, ratings 0, 4 and 2 send the second and third polls.
        btnPollSubmit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            List<QuickPoll> forReview = new ArrayList<>();
            boolean submit = false;
            // Reads the current adapter field, which may be the one built after loading.
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
              QuickPoll quickPoll = adapter.getItem(i);
              if (quickPoll.getRating() > 0) {
                forReview.add(quickPoll);
                submit = true;
              }
            }
            if (submit) {
              handleUpdatingPoll(forReview);
            }
          }
        });

        viewGroup.addView(view);
      }
      return view;
    }

    /**
     * Fetches the polls in the background and stores them on the place. A later dialog for the
     * same Place object then finds a non-empty list and skips the request.
     */
    private void loadQuickPolls() {
      QuickPollLoader loader = new QuickPollLoader(ReviewPollDialog.this.activity, ReviewPollDialog.this.place) {
        @Override
        protected void onPreExecute() throws Exception {
          super.onPreExecute();
          // While loading, the list is hidden and the spinner is shown.
          ViewUtils.setGone(listView, true);
          ViewUtils.setGone(progressBar, false);
        }

        @Override
        protected List<QuickPoll> run(Account account) throws Exception {
          // A positive subcategory wins. For example, category 5 with subcategory 12 asks for 12,
          // while subcategory 0 falls back to 5.
          long catId = ReviewPollDialog.this.place.getCategoryId();

          if (ReviewPollDialog.this.place.getSubCategoryId() > 0) {
            catId = ReviewPollDialog.this.place.getSubCategoryId();
          }

          return publicService.getQuickPoll(catId);
        }

        @Override
        protected void onSuccess(List<QuickPoll> polls) throws Exception {
          super.onSuccess(polls);
          ReviewPollDialog.this.place.setQuickPolls(polls); // cache
          adapter = new QuickPollAdapter(ReviewPollDialog.this.activity, polls);
          listView.setAdapter(adapter);
          ViewUtils.setGone(listView, false);
          ViewUtils.setGone(progressBar, true);
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
          super.onException(e);
          // On failure only the spinner is removed; the list stays hidden and a toast reports the
          // error.
          ViewUtils.setGone(progressBar, true);
          ToastUtils.show(ReviewPollDialog.this.activity, e, R.string.connection_failed);
        }
      };
      loader.execute();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // The page key is the view, so identity equality is enough.
      return view.equals(object);
    }
  }

  /**
   * Sends a text review with its rating for the place. A confirmation toast is shown only when the
   * result's bonus is 0.
   */
  public void handleUpdatingReview(String comment, int rating) {
    Review review = new Review();
    review.setComment(comment);
    review.setRating(rating);
    review.setPlace(place);

    UpdateReviewTask task = new UpdateReviewTask(activity, review) {
      @Override
      protected void onSuccess(ResponseResult result) throws Exception {
        super.onSuccess(result);
        if (result.getBonus() == 0) {
          ToastUtils.show(ReviewPollDialog.this.activity, R.string.message_review_saved_success);
        }
        ApiUtils.hideKeyboard(viewPager);
        // The dialog is dismissed before the listener runs, and EVENT_POINTS is then posted on the
        // default EventBus.
        ReviewPollDialog.this.dismiss();
        if (listener != null) {
          listener.onUpdate(result);
        }
        EventBus.getDefault().post(Constants.EVENT_POINTS);
      }

      @Override
      protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        // Shows the exception message; the dialog is not dismissed, so the user can tap submit
        // again.
        ToastUtils.show(ReviewPollDialog.this.activity, e.getMessage());
      }
    };
    task.update();
  }

  /**
   * Sends the rated polls as question answers for the place; the flag marks the review as poll
   * answers rather than a comment. Success and failure are handled the same way as in
   * handleUpdatingReview.
   */
  public void handleUpdatingPoll(List<QuickPoll> polls) {
    Review review = new Review();
    review.setReviewQuestions(true);
    review.setQuestionList(polls);
    review.setPlace(place);
    UpdateReviewTask task = new UpdateReviewTask(activity, review) {
      @Override
      protected void onSuccess(ResponseResult result) throws Exception {
        super.onSuccess(result);
        if (result.getBonus() == 0) {
          ToastUtils.show(ReviewPollDialog.this.activity, R.string.message_review_saved_success);
        }
        ApiUtils.hideKeyboard(viewPager);
        ReviewPollDialog.this.dismiss();
        if (listener != null) {
          listener.onUpdate(result);
        }
        EventBus.getDefault().post(Constants.EVENT_POINTS);
      }

      @Override
      protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        ToastUtils.show(ReviewPollDialog.this.activity, e.getMessage());
      }
    };

    task.update();
  }

  @Override
  public void onClick(View view) {
    // The page 0 avatar serves as the view for hiding the keyboard; it is null if page 0 was never
    // built.
    if (roundedImageView != null) {
      ApiUtils.hideKeyboard(roundedImageView);
    }
    dismiss();
  }

  @Override
  public void onPageScrolled(int i, float positionOffset, int i2) {

  }

  /**
   * Hides the keyboard on the poll page and reopens it when the user returns to the review page.
   * Nothing happens until page 0 exists.
   */
  @Override
  public void onPageSelected(int position) {
    if (roundedImageView != null) {
      if (position == 1) {
        ApiUtils.hideKeyboard(roundedImageView);
      } else {
        ApiUtils.showKeyboard(roundedImageView);
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }

  /**
   * Authenticated background fetch of polls for the place's category, subclassed by
   * loadQuickPolls. Its own service field is filled by injection.
   */
  private static class QuickPollLoader extends AuthenticatedUserTask<List<QuickPoll>> {

    private Place place;

    protected QuickPollLoader(Context context, Place place) {
      super(context);
      this.place = place;
    }

    @Inject PublicService publicService;

    @Override
    protected List<QuickPoll> run(Account account) throws Exception {
      long catId = place.getCategoryId();

      if (place.getSubCategoryId() > 0) {
        catId = place.getSubCategoryId();
      }

      return publicService.getQuickPoll(catId);
    }
  }

}
