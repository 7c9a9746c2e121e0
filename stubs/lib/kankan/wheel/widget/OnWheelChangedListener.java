/*
 * Stand-in for the wheel widget library's change listener, which no registry serves.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
