/*
 * Lets the user pick four yes-only listing filters from a side panel and apply them to the
 * category list. Tapping a row toggles its checkbox. The apply button copies the boxes into the
 * ListingFilter held by CatListFragment and forces a refresh. Views are bound and the EventBus
 * registration made in onViewCreated, and onDestroyView unregisters. Any ListingFilter posted in
 * between clears all four boxes. The host activity must be a HomeActivity, since it is cast to
 * one.
 */
package uz.yummy.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.ListingFilter;

public class RightMenuSortFragment extends DialogFragment implements
		View.OnClickListener {

	private CheckBox chbConvenient;
	private CheckBox chbDelivery;
	private CheckBox chbTakeaway;

	private LinearLayout llXalol;
	private LinearLayout llConvenient;
	private LinearLayout llDelivery;
	private LinearLayout llTakeaway;

	private Button btnBack;
	private Button btn_apply;
	private HomeActivity activity;
	private CheckBox chbXalol;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.right_menu_content, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Paired with the unregister in onDestroyView, so each created view registers once and
		// each destroyed view removes it again.
		EventBus.getDefault().register(this);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btn_apply = (Button) view.findViewById(R.id.btn_apply);
		llConvenient = (LinearLayout) view.findViewById(R.id.llConvenient);
		llConvenient.setOnClickListener(this);
		llTakeaway = (LinearLayout) view.findViewById(R.id.llTakeaway);
		llTakeaway.setOnClickListener(this);
		llDelivery = (LinearLayout) view.findViewById(R.id.llDelivery);
		llDelivery.setOnClickListener(this);
		llXalol = (LinearLayout) view.findViewById(R.id.llXalol);
		llXalol.setOnClickListener(this);

		chbConvenient = (CheckBox) view.findViewById(R.id.chbConvenient);
		chbDelivery = (CheckBox) view.findViewById(R.id.chbDelivery);
		chbTakeaway = (CheckBox) view.findViewById(R.id.chbTakeaway);
		chbXalol = (CheckBox) view.findViewById(R.id.chbHalol);
		activity = (HomeActivity) getSherlockActivity();
		btn_apply.setOnClickListener(this);

	}

	/**
	 * EventBus calls this on the main thread for every posted ListingFilter, whatever its
	 * contents; it only clears the boxes and reads nothing from the filter.
	 */
	public void onEventMainThread(ListingFilter filter) {
		chbConvenient.setChecked(false);
		chbDelivery.setChecked(false);
		chbTakeaway.setChecked(false);
		chbXalol.setChecked(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap anywhere on a row flips that row's checkbox, so the whole row works as one toggle.
		case R.id.llXalol:
			chbXalol.setChecked(!chbXalol.isChecked());
			break;
		case R.id.llDelivery:
			chbDelivery.setChecked(!chbDelivery.isChecked());
			break;
		case R.id.llTakeaway:
			chbTakeaway.setChecked(!chbTakeaway.isChecked());
			break;
		case R.id.llConvenient:
			chbConvenient.setChecked(!chbConvenient.isChecked());
			break;

		case R.id.btnBack:
			activity.toggle();
			break;
		case R.id.btn_apply:
			// Closes the right-hand menu first, if it is open, before the filter is applied.
			if (activity.getSlidingMenu().isSecondaryMenuShowing()) {
				activity.toggle();
			}
			HomeActivity homeActivity = (HomeActivity) getSherlockActivity();
			CatListFragment catListFragment = homeActivity.getCatListFragment();
			ListingFilter f = catListFragment.getFilter();

			// A ticked box sets its field to true and an unticked one to null, never false. For
			// example, halal ticked and delivery not gives halal=true, delivery=null, so unticked
			// options stay unset. The mapping is Xalol to halal, Delivery to delivery, Convenient
			// to goodForGroups and Takeaway to takeOut.
			if (chbXalol.isChecked()) {
				f.setHalal(chbXalol.isChecked());
			} else {
				f.setHalal(null);
			}
			if (chbDelivery.isChecked()) {
				f.setDelivery(chbDelivery.isChecked());
			} else {
				f.setDelivery(null);
			}
			if (chbConvenient.isChecked()) {
				f.setGoodForGroups(chbConvenient.isChecked());
			} else {
				f.setGoodForGroups(null);
			}
			if (chbTakeaway.isChecked()) {
				f.setTakeOut(chbTakeaway.isChecked());
			} else {
				f.setTakeOut(null);
			}

			// The same filter object is written back and the list is made to reload with it.
			catListFragment.setFilter(f);
			catListFragment.forceRefresh();

			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

}
