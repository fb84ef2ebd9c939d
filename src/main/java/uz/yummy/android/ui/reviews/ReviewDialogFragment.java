/*
 * A dialog fragment that shows two review pages in a ViewPager. onCreateView inflates
 * add_review_layout, builds two ReviewAddFragment instances and passes them to a ReviewAddAdapter
 * along with the fragment manager. It then removes the dialog's title.
 */
package uz.yummy.android.ui.reviews;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboDialogFragment;

import uz.yummy.android.R;

public class ReviewDialogFragment extends RoboDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.add_review_layout, container);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager);

        List fragments = getFragments();

        viewPager.setAdapter(new ReviewAddAdapter(getFragmentManager(), fragments));
        // Window.requestFeature must run before the window's content is set, so the title is
        // dropped here while the view is still being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return v;

    }

    private List getFragments(){

        // Holds two pages in this order: "Fragment 1" with number 1, then "Fragment 2" with number
        // 2.
        List fList = new ArrayList();

        fList.add(ReviewAddFragment.newInstance("Fragment 1", 1));

        fList.add(ReviewAddFragment.newInstance("Fragment 2", 2));

        return fList;

    }

}
