package com.cydatra.aidaoyou.home;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the main tab fragments. Each loads its data itself when its view is created and
 * reports the outcome with setFailed; after a failed load, the next time the tab is shown again
 * (MainActivity switches tabs with show/hide) getData loads it once more.
 */
public abstract class BaseFragment extends Fragment {

	/** The last load failed. */
	private boolean failed = false;

	/**
	 * Loads the fragment's data again; called only after onCreateView, so the views exist.
	 */
	public abstract void getData();

	/**
	 * @param failed true when a load failed, false when it succeeded
	 */
	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && failed) {
			getData();
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
