package android.support.v4.app;

import android.view.ViewGroup;

/**
 * FragmentStatePagerAdapter whose restored pages read their saved state with their own class
 * loader, so state holding the app's Parcelable classes unparcels. It lives in this package to
 * reach Fragment's package-private saved state.
 */
public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	public FixedFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if (fragment.mSavedFragmentState != null) {
			fragment.mSavedFragmentState.setClassLoader(fragment.getClass().getClassLoader());
		}
		return fragment;
	}
}
