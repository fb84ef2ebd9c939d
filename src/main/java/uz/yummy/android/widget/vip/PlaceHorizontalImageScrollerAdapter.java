/*
 * A list adapter that shows one image per URI string, loading each through Universal Image Loader
 * into a view inflated from a fixed item layout. Row views are recycled through a ViewHolder kept
 * in the view tag, and each bound row has its inner frame resized to the adapter's width and
 * height. It also keeps a current index, where -1 means none, along with two display flags and a
 * click flag set by callers. Setting the size or the index calls notifyDataSetChanged so visible
 * rows are rebound.
 */
package uz.yummy.android.widget.vip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import uz.yummy.android.R;

public class PlaceHorizontalImageScrollerAdapter extends BaseAdapter {

    protected Activity _context;
    protected LayoutInflater _inflater;
    protected List<String> _banners;

    /**
     * Pixel size applied to each row's inner frame; both stay 0 until their setters are called.
     */
    protected int _layoutWidth;
    protected int _layoutHeight;

    /**
     * Layout and view ids filled in by _setDefaultValues; getView and _setupInnerWrapper look
     * views up by them.
     */
    protected int _imageLayoutResourceId;
    protected int _rl_item;
    protected int _innerWrapperIdInLayout;
    protected int _imageIdInLayout;
    protected int _currentImageIndex = -1;
    protected boolean _highlightActive = true;
    protected boolean _showImageFrame = true;
    private DisplayImageOptions options;

    /**
     * ctor
     *
     * @param context for inflating layout
     * @param banners List of image URIs
     */
    public PlaceHorizontalImageScrollerAdapter(Activity context, List<String> banners) {
        _context = context;
        _inflater = LayoutInflater.from(context);
        _banners = banners;
        // Both setup calls must finish before the first getView, which needs the layout ids and
        // the display options.
        _setDefaultValues();
        setDisplayOption();
    }

    private void _setDefaultValues(){
        // default values
        _imageLayoutResourceId = R.layout.item_rotating;
        _imageIdInLayout = R.id.rotating_image;
        _innerWrapperIdInLayout = R.id.rotating_fl;
        _rl_item = R.id.rl_item;
    }
    private void setDisplayOption() {
        // Rows with an empty URI or a failed load show the no_photo drawable; images are cached on
        // disk and decoded with power-of-two downsampling.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }


    public void setLayoutWidth(int layoutWidth){
        _layoutWidth = layoutWidth;
        notifyDataSetChanged();
    }

    public void setLayoutHeight(int layoutHeight){
        _layoutHeight = layoutHeight;
        notifyDataSetChanged();
    }

    public void setCurrentIndex(int index){
        _currentImageIndex = index;
        notifyDataSetChanged();
    }

    public int getCurrentIndex(){
        return _currentImageIndex;
    }

    public boolean hasCurrentIndex() {
        return _currentImageIndex >= 0;
    }

    public void setHighlightActiveImage (boolean highlight) {
        _highlightActive = highlight;
    }

    public void setShowImageFrame(boolean b) {
        _showImageFrame = b;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
         // With an empty list nothing is bound and convertView is returned unchanged.
         if (getCount() > 0 ) {
             if (view == null) {

                 // No parent is passed, so the item is inflated detached and the list attaches it
                 // itself.
                 view = _inflater.inflate(_imageLayoutResourceId, null);
                 holder = new ViewHolder();
                 holder.rotating_rl = (RelativeLayout) view.findViewById(_innerWrapperIdInLayout);
                 holder.rotating_image = (ImageView) view.findViewById(_imageIdInLayout);
                 holder.rl_item = (RelativeLayout) view.findViewById(_rl_item);
                 view.setTag(holder);
             }

             String imageUri = this.getItem(position);
             holder = (ViewHolder) view.getTag();

             // The load runs asynchronously, and the listener callbacks are empty, so load results
             // reach the image view only through the display options.
             ImageLoader.getInstance().displayImage(imageUri, holder.rotating_image, options, new ImageLoadingListener() {
                 @Override
                 public void onLoadingStarted(String imageUri, View view) {

                 }

                 @Override
                 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                 }

                 @Override
                 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                 }

                 @Override
                 public void onLoadingCancelled(String imageUri, View view) {

                 }
             });
             // Runs on every bind, recycled views included, so a size change from the setters
             // reaches rows that already exist.
             _setupInnerWrapper(view);
         }
        return view;
    }

    static class ViewHolder{
        public RelativeLayout rotating_rl;
        public ImageView rotating_image;
        public RelativeLayout rl_item;
    }

    protected void _setupInnerWrapper(View view) {
        View frame = view.findViewById(_innerWrapperIdInLayout);
        ViewGroup.LayoutParams frameParams = frame.getLayoutParams();
        // If the frame has no layout params yet, RelativeLayout params are created; the width and
        // height are written either way.
        if (frameParams == null) {
            frameParams = new RelativeLayout.LayoutParams(_layoutWidth, _layoutHeight);
        }
        frameParams.width = _layoutWidth;
        frameParams.height = _layoutHeight;
        frame.setLayoutParams(frameParams);

    }

    @Override
    public int getCount() {
        return _banners.size();
    }

    @Override
    public String getItem(int position) {
        return _banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a given id follows the position, not the URI.
        return position;
    }

    private boolean _onClick = false;

    public boolean isOnClick() {
        return _onClick;
    }

    public void setOnClick(boolean _onClick) {
        this._onClick = _onClick;
    }

}
