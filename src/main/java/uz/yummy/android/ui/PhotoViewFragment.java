/*
 * newInstance stores one URL in the fragment arguments, and onViewCreated reads it back and asks
 * the shared ImageLoader to draw it into the image view. The listener hides the progress bar when
 * loading completes or fails, so the bar shows only while a load is pending.
 */
package uz.yummy.android.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import uz.yummy.android.R;

/**
 * One photo of a pager, loaded through Universal Image Loader (URLs may also be "drawable://"),
 * with a progress bar until it shows.
 */
public class PhotoViewFragment extends Fragment {

	private static final String URL = "url";

	public static Fragment newInstance(String url) {
		PhotoViewFragment fragment = new PhotoViewFragment();
		Bundle args = new Bundle();
		args.putString(URL, url);
		// The system restores arguments when it recreates the fragment, so the URL survives where
		// a constructor field would not.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here, because the pager adds the view itself.
		return inflater.inflate(R.layout.photo_view, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		ImageView image = (ImageView) view.findViewById(R.id.image);

		// The place drawable stands in for an empty URL or a failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.place)
				.showImageOnFail(R.drawable.place)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		// Only newInstance sets the arguments, so the URL is there only for fragments made through
		// it.
		ImageLoader.getInstance().displayImage(getArguments().getString(URL), image, options, new ImageLoadListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				ViewUtils.setGone(progressBar, true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failed load also ends the wait and leaves the fail image visible.
				ViewUtils.setGone(progressBar, true);
			}
		});
	}
}
