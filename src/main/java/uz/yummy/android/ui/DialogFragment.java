package uz.yummy.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.github.kevinsawicki.wishlist.ViewFinder;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

import java.io.Serializable;

/**
 * Base fragment with injection, a view finder over its view and access to the host activity's
 * extras
 */
public abstract class DialogFragment extends RoboSherlockFragment {

	/**
	 * Finder over the fragment's view, set once the view is created
	 */
	protected ViewFinder finder;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		finder = new ViewFinder(view);
	}

	/**
	 * Is this fragment still part of an activity and usable from the UI thread?
	 * 
	 * @return true if usable, false otherwise
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}

	/**
	 * Get serializable extra from the host activity's intent; works from onAttach on.
	 * 
	 * @param name
	 * @return extra, or null when there is no activity or no such extra
	 */
	@SuppressWarnings("unchecked")
	protected <V extends Serializable> V getSerializableExtra(final String name) {
		Activity activity = getActivity();
		if (activity != null)
			return (V) activity.getIntent().getSerializableExtra(name);
		return null;
	}
}
