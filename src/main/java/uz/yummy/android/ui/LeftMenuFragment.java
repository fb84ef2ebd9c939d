/*
 * Builds the left sliding menu: a header with the user's name and round profile photo, and a list
 * of entries built by a loader that fetches the point balance from PublicService. Taps on entries
 * open other screens by entry id or log out. A tap on the photo starts photo picking, and
 * onActivityResult passes the result to uploadPhoto, which uploads the file and redraws the
 * header. The items list is shared by the loader, the adapter and updatePoints, which rewrites the
 * points entry on resume and on EventBus point events. Registration with EventBus happens in
 * onViewCreated and is undone in onDestroy.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.accounts.LogoutService;
import uz.yummy.android.core.domain.EntryItem;
import uz.yummy.android.core.domain.Item;
import uz.yummy.android.core.domain.ProfilePhoto;
import uz.yummy.android.core.domain.SectionItem;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.ui.orders.OrderListActivity;
import uz.yummy.android.ui.reviews.UploadProfilePhotoTask;
import uz.yummy.android.ui.user.ImageListActivity;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.ToastUtils;
import uz.yummy.android.widget.CircularImageView;
import uz.yummy.android.widget.ListViewScrolls;

public class LeftMenuFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<Item>>, View.OnClickListener, AdapterView.OnItemClickListener {

    @Inject PublicService publicService;
    @Inject LogoutService logoutService;

    /**
     * Stays null until the photo is first tapped; each tap replaces it.
     */
    private Uri outputFileUri = null;

    /**
     * Request code used when opening the review, check-in and bookmark lists from onItemClick.
     */
    private static final int REQ_REFRESH = 20;

    private LeftMenuAdapter adapter;

    private TextView tvAccountName;

    private CircularImageView ivImage;

    private ListViewScrolls listView;

    private DisplayImageOptions options;

    /**
     * Backing list shared by the loader, which clears and refills it, by the adapter, and by
     * updatePoints, which edits entries in place; the field is never reassigned, so all three work
     * on the same object.
     */
    private ArrayList<Item> items = new ArrayList<Item>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; the views are looked up afterwards in onViewCreated.
        return inflater.inflate(R.layout.left_menu_content, null);
    }

    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);

        // Profile photo options: the no_profile_photo drawable is shown for an empty URL or a
        // failed load, and downloads are cached on disk.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.no_profile_photo)
        .showImageOnFail(R.drawable.no_profile_photo)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();

        tvAccountName  = (TextView) view.findViewById(R.id.tvAccountName);

        ivImage = (CircularImageView) view.findViewById(R.id.roundedImageView);

        ivImage.setOnClickListener(this);

        // Registers this fragment so onEventMainThread receives Integer events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        // Must come after tvAccountName and ivImage are found and options is built, since
        // populateHeader uses all three.
        populateHeader();

        listView = (ListViewScrolls) view.findViewById(R.id.listView);

        // When the list reports its close gesture, the host is cast to HomeActivity and its
        // sliding menu toggled, so this fragment must be hosted by a HomeActivity.
        listView.setCloseLeftMenu(new ListViewScrolls.CloseLeftMenu() {
            @Override
            public void close() {
                HomeActivity activity = (HomeActivity) getSherlockActivity();
                activity.getSlidingMenu().toggle(true);
            }
        });

        listView.setOnItemClickListener(this);

        tvAccountName.setOnClickListener(this);

        ivImage.setOnClickListener(this);

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", tvAccountName);

        // Loader id 0 is also the id that refresh restarts.
        getLoaderManager().initLoader( 0, null, this);

    }


    @Override
    public Loader<List<Item>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<Item>>(getActivity(), items){
            @Override
            public List<Item> loadData() throws Exception {
                // Clearing first keeps a reload from appending a second copy of the entries. The
                // ids 1 to 8 given here are what onItemClick switches on, and id 5 is the entry
                // updatePoints rewrites later.
                items.clear();
                // The balance is fetched from the service only here; later updates of the points
                // title read PreferenceUtils.getMyPoints instead.
                Long points = publicService.getMyPoints();
                items.add(new EntryItem(1, getString(R.string.my_reviews),R.drawable.icon_review_active));
                items.add(new EntryItem(2, getString(R.string.my_check_ins),R.drawable.icon_checkin_active));
                items.add(new EntryItem(3, getString(R.string.my_bookmarks),R.drawable.icon_bookmark));
                items.add(new EntryItem(4, getString(R.string.my_photos),R.drawable.icon_photo_active));
                items.add(new EntryItem(5, getString(R.string.my_points,points),R.drawable.icon_points));
                items.add(new EntryItem(8, getString(R.string.my_orders,points),R.drawable.icon_shop));
                items.add(new SectionItem(getString(R.string.application)));
                items.add(new EntryItem(6, getString(R.string.settings),R.drawable.icon_settings));
                items.add(new EntryItem(7, getString(R.string.logout),R.drawable.icon_logout));
                return items;
            }
        };
    }


    @Override
    public void onLoadFinished(Loader<List<Item>> loader, List<Item> data) {
        // A new adapter wraps the shared items list each time a load finishes.
        adapter = new LeftMenuAdapter(getSherlockActivity(),items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<List<Item>> loader) {

    }

    /**
     * Finds the entry with id 5, rewrites its title with the points stored by PreferenceUtils and
     * redraws the list, stopping at the first match. Before the first load has filled items and
     * built the adapter it returns at once, so an early call from onResume does nothing.
     */
    private void updatePoints(){
        if(items.isEmpty() || adapter == null){
            return;
        }

      for(Item item : items){
            if(item instanceof EntryItem){
                EntryItem entryItem = (EntryItem)item;
                if(entryItem.id == 5){
                    entryItem.title = getString(R.string.my_points, PreferenceUtils.getMyPoints());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
      }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the points title when the user comes back from another screen, such as the
        // points screen opened with REQUEST_MY_POINTS.
        updatePoints();
    }

    /**
     * Passes a FORCE_REFRESH flag as the loader args, where refresh() passes null.
     */
    protected void forceRefresh() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FORCE_REFRESH", true);
        refresh(bundle);
    }

    public void refresh() {
        refresh(null);
    }

    private void refresh(final Bundle args) {
        // isUsable comes from the superclass; when it is false the request is dropped, not queued.
        if (isUsable())
            getLoaderManager().restartLoader(0, args, this);
    }

    /**
     * When the display name is empty, first and last name are used instead, skipping blank values
     * and the literal string "null": first A with last "null" gives "A", an empty first with last
     * B gives "B", and both give "A B". If none is usable the label gets the original empty
     * display name.
     */
    private void populateHeader(){
        User user = PreferenceUtils.getUser();
        String displayName = user.getDisplayName();
        if(TextUtils.isEmpty(displayName)){
            if(!TextUtils.isEmpty(user.getFirstName()) && !"null".equals(user.getFirstName())){
                displayName = user.getFirstName();
            }

            if(!TextUtils.isEmpty(user.getLastName()) && !"null".equals(user.getLastName())){
                displayName = TextUtils.isEmpty(displayName) ? user.getLastName() : displayName + " " + user.getLastName();
            }
        }
        tvAccountName.setText(displayName);

        // The photo is requested only when a URL is stored; with no URL the image view keeps
        // whatever it already shows.
        if (!TextUtils.isEmpty(user.getProfileImgUrl())) {

            ImageLoader.getInstance().loadImage(user.getProfileImgUrl(), options,new ImageLoadListener(){

                @Override
                public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
                    ivImage.setImageBitmap(loadedImage);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Ids are those assigned in loadData: 1 to 3 open lists with REQ_REFRESH, 5 and 6 use
        // request codes from Constants.Extra, 4 and 8 start without asking for a result, and 7
        // logs out.
        EntryItem item = (EntryItem) parent.getItemAtPosition(position);

        switch (item.id) {
        case 1: {
            Intent intent = new Intent(getSherlockActivity(),ReviewListActivity.class);
            startActivityForResult(intent,REQ_REFRESH);
        }
        break;
        case 2: {
            Intent intent = new Intent(getSherlockActivity(),CheckInListActivity.class);
            startActivityForResult(intent,REQ_REFRESH);
        }
        break;
        case 3: {
            Intent intent = new Intent(getSherlockActivity(),BookmarkListActivity.class);
            startActivityForResult(intent,REQ_REFRESH);
        }
        break;
        case 4: {
            Intent intent = new Intent(getSherlockActivity(),ImageListActivity.class);
            startActivity(intent);
        }
        break;
        case 5: {

            Intent intent = new Intent(getSherlockActivity(),MyPointsActivity.class);
            startActivityForResult(intent,Constants.Extra.REQUEST_MY_POINTS);
        }
        break;
        case 6: {
            Intent intent = new Intent(getSherlockActivity(),SettingsController.class);
            startActivityForResult(intent,Constants.Extra.REQUEST_SETTINGS);
        }
        break;
        case 7:{
            logOut();
        }
        break;
        case 8: {
            Intent intent = new Intent(getSherlockActivity(),OrderListActivity.class);
            startActivity(intent);
        }
        break;
        default:
            break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.roundedImageView: {
            // Keeps the Uri returned by choosePhoto. uploadPhoto falls back to it when the result
            // Intent is null or has no Uri, as the camera's has.
            outputFileUri = ApiUtils.choosePhoto(this);
        }
        break;
        default:
            break;
        }

    }

    /**
     * Every result goes to super first; only an OK result for the photo request starts an upload,
     * so a cancelled pick leaves the header unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the request code used when picking or taking a profile photo
        if (requestCode == Constants.Extra.REQUEST_SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            uploadPhoto(data);
        }
    }

    /**
     * Prefers the Uri in the result Intent, turned into a file by ApiUtils.getFileFromMediaUri,
     * and otherwise uses outputFileUri from the last tap. When neither gives a file, nothing is
     * uploaded and no message is shown.
     */
    private void uploadPhoto(Intent data){

        File file = null;
        if (data != null && data.getData() != null) {
            file = ApiUtils.getFileFromMediaUri(getSherlockActivity(), data.getData());
        } else if ( outputFileUri  != null) {
            try {
                // Going through java.net.URI lets File take the Uri's string form; a malformed
                // string is only logged and leaves file null.
                file = new File(new URI(outputFileUri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        if(file != null){
            ProfilePhoto photoUpload = new ProfilePhoto();
            photoUpload.setFile(file);

            UploadProfilePhotoTask task = new UploadProfilePhotoTask(getSherlockActivity(),photoUpload){

                @Override
                protected void onSuccess(ProfilePhoto photoUpload) throws Exception {
                    super.onSuccess(photoUpload);
                    // A null result from the task counts as a failure and shows the same error as
                    // an exception does.
                    if(photoUpload == null){
                        ToastUtils.show(getSherlockActivity(), R.string.error_add_photo);
                    }else{
                        // Re-reads the stored user, so the name and the photo from its URL are
                        // shown again.
                        populateHeader();
                        ToastUtils.show(getSherlockActivity(), getString(R.string.message_photo_added_successfully));
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    ToastUtils.show(getSherlockActivity(), R.string.error_add_photo);
                }
            };

            task.upload();
        }
    }


    /**
     * The callback given to LogoutService finishes the host activity when it runs.
     */
    private void logOut(){

        logoutService.logout(new Runnable() {

            @Override
            public void run() {
                getActivity().finish();
            }
        });

    }

    /**
     * EventBus delivers posted Integer events to this method on the main thread, where the list
     * may be updated; ids other than EVENT_POINTS are ignored.
     */
    public void onEventMainThread(Integer eventId) {
        switch(eventId) {
        case Constants.EVENT_POINTS:
            updatePoints();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
