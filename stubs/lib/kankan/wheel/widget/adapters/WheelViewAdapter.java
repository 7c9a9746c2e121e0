/*
 * Stand-in for the wheel widget library's adapter type, which no registry serves.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The view of item index; convertView, when not null, may be reused. */
	View getItem(int index, View convertView, ViewGroup parent);
}
