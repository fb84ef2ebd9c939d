package uz.yummy.android;

import android.app.Application;
import android.content.Context;

import java.io.File;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uz.yummy.android.util.Constants;
import uz.yummy.android.util.PreferenceUtils;

/**
 * The application: gives the classes without a Context the application's, sets up the image
 * loader that every list and screen uses and the app's picture folder.
 */
public class YummyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Pictures/Yummy holds the camera's and the picked photos (ApiUtils)
		File folder = new File(Constants.YummyFolder);
		PreferenceUtils.setYummyFolder(folder.isDirectory() || folder.mkdirs());
	}

	public static Context getAppContext() {
		return context;
	}
}
