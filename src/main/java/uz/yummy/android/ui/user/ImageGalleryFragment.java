/*
 * Fetches the user's photo URLs with a loader, shows them in a grid, and on a tap opens
 * ImageViewActivity on the whole list at the tapped index. onViewCreated builds the display
 * options and starts loader 0. onLoadFinished then stores the loaded list, binds it through an
 * adapter that draws each URL with those options, and hides the progress indicator. The images
 * field is both what the loader is created with and the list handed to the viewer.
 */
package uz.yummy.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.ui.DialogFragment;
import uz.yummy.android.ui.ImageViewActivity;
import uz.yummy.android.util.ToastUtils;

/**
 * The user's photos in a grid; a tap shows them full screen from the tapped one.
 */
public class ImageGalleryFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<String>>,
        AdapterView.OnItemClickListener {

    @Inject
    PublicService publicService;

    private GridView gridView;
    private List<String> images = new ArrayList<String>();
    /**
     * Set in onViewCreated before the loader starts, and read by every tile's update, which only
     * runs once loading has finished.
     */
    private DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing URI or a failed load shows the no_photo drawable, and disk caching lets photos
        // that were already fetched load again without the network.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);
        // initLoader reuses an existing loader with id 0, so a recreated view gets the result
        // already loaded instead of fetching again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<String>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<String>>(getActivity(), images) {
            @Override
            public List<String> loadData() throws Exception {
                return publicService.getUserPhotos();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
        // Results are dropped while the fragment is not usable, so no views or activity are
        // touched then.
        if (!isUsable()) {
            return;
        }
        // An error only adds a toast; the returned data is still bound below, so a failed load
        // still replaces the grid's list.
        Exception exception = ((ThrowableLoader<List<String>>) loader).clearException();
        if (exception != null) {
            ToastUtils.show(getActivity(), exception, R.string.error);
        }
        // Kept in the field so that onItemClick sends the same list the grid shows, and position
        // indexes it directly.
        images = data;

        final LayoutInflater inflater = getLayoutInflater(null);
        SingleTypeAdapter<String> adapter = new SingleTypeAdapter<String>(inflater, R.layout.image_gallery_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflated in the grid, so the tile keeps the layout's height.
                if (convertView == null) {
                    convertView = initialize(inflater.inflate(R.layout.image_gallery_item, parent, false));
                }
                return super.getView(position, convertView, parent);
            }

            @Override
            protected int[] getChildViewIds() {
                // One child view per tile; imageView(0) in update reads it by its index in this
                // array.
                return new int[] { R.id.image };
            }

            @Override
            protected void update(int position, String url) {
                ImageLoader.getInstance().displayImage(url, imageView(0), options);
            }
        };
        adapter.setItems(images);
        gridView.setAdapter(adapter);

        // The empty text shows only once loading has finished.
        ViewUtils.setGone(finder.find(R.id.pb_loading), true);
        gridView.setEmptyView(finder.find(android.R.id.empty));
    }

    @Override
    public void onLoaderReset(Loader<List<String>> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putExtra("title", getString(R.string.my_photos));
        // Copied into an ArrayList because putExtra takes a Serializable and the List type is not
        // one.
        intent.putExtra("images", new ArrayList<String>(images));
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
}
