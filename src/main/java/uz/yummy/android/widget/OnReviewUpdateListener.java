/*
 * Callback that receives a ResponseResult when an update completes.
 */
package uz.yummy.android.widget;

import uz.yummy.android.core.domain.ResponseResult;

public interface OnReviewUpdateListener {
    public void onUpdate(ResponseResult response);
}
