/*
 * Lets the user write or edit a review of a place with a comment and a star rating, prefilled from
 * a passed-in review or starting from a new one. The send button in a custom action bar is enabled
 * only while the comment is non-empty and the rating is above zero. That check is redone on every
 * text change, rating change and resume. Sending copies the comment, whole-star rating and place
 * into the review and submits it with UpdateReviewTask. On success it shows a toast, returns
 * RESULT_OK, finishes, and opens the place screen unless the caller set from_detail.
 */
package uz.yummy.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import roboguice.inject.InjectView;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.ui.reviews.UpdateReviewTask;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.ToastUtils;

public class WriteReviewActivity extends DialogFragmentActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	@InjectView(R.id.etContent)
	protected EditText etText;

	protected Button btnSend;
	protected RatingBar ratingBar;

	/**
	 * Built when the activity is constructed and attached to the comment field in onCreate.
	 */
	private TextWatcher watcher = validationTextWatcher();

	private Place place;
	private Review review;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_review);

		final ActionBar actionBar = getSupportActionBar();
		final View customNav = LayoutInflater.from(this).inflate(
				R.layout.review_action_bar_view, null);
		final Button tvCancel = (Button) customNav.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(this);
		btnSend = (Button) customNav.findViewById(R.id.tvFilter);
		btnSend.setOnClickListener(this);
		ratingBar = (RatingBar) customNav.findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(this);
		// Whole-star steps, so the later int cast drops nothing.
		ratingBar.setStepSize(1);

		final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		actionBar.setCustomView(customNav, lp);

		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		etText.addTextChangedListener(watcher);

		place = getSerializableExtra("place");
		review = getSerializableExtra("review");
		// Without a review extra a new one is created; with one, its comment and rating prefill
		// the form.
		if (review == null) {
			review = new Review();
		} else {
			etText.setText(review.getComment());
			ratingBar.setRating(new Float(review.getRating()));
		}

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				updateUIWithValidation();
			}
		});

	}

	private void updateUIWithValidation() {
		// Text "Good" with 0 stars disables send; the same text with 3 stars enables it.
		final boolean populated = populated(etText)
				&& ratingBar.getRating() > 0;
		btnSend.setEnabled(populated);
	}

	private boolean populated(EditText editText) {
		return editText.length() > 0;
	}

	private TextWatcher validationTextWatcher() {
		return new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(final Editable s) {
				updateUIWithValidation();
			}
		};
	}

	public void handleUpdating(View view) {
		// Zero stars submits nothing, even when this is reached without the button check.
		if (ratingBar.getRating() < 1) {
			return;
		}
		review.setComment(etText.getText().toString());
		// Truncates to int; with a step size of 1, a rating of 4.0 becomes 4.
		review.setRating((int) ratingBar.getRating());

		review.setPlace(place);

		ApiUtils.hideKeyboard(etText);
		// The callbacks below add a toast and navigation after the task's own success and failure
		// handling.
		new UpdateReviewTask(this, review) {
			@Override
			protected void onSuccess(ResponseResult result) throws Exception {
				super.onSuccess(result);

				ToastUtils.show(WriteReviewActivity.this,
						R.string.message_review_saved_success);
				setResult(RESULT_OK);
				finish();

				// if back from detail view, then no need to reopen detail view
				if (!getBooleanExtra("from_detail")) {
					Intent intent = new Intent(WriteReviewActivity.this,
							PlaceViewActivity.class);
					intent.putExtra("place", place);
					startActivity(intent);
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// Shows the exception's message to the user after the superclass has handled it.
				ToastUtils.show(WriteReviewActivity.this, e.getMessage());
			}
		}.update();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sets the send button's state on every resume, e.g. enabled at once when an existing
		// review has prefilled text and stars.
		updateUIWithValidation();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		if (review != null) {
			review.setRating(Float.valueOf(rating).intValue());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			// Cancel closes the screen without setting a result.
			ApiUtils.hideKeyboard(etText);
			finish();
			break;
		// The tvFilter id belongs to the send button in this action bar.
		case R.id.tvFilter:
			handleUpdating(v);
			break;

		default:
			break;
		}
	}

}
