/*
 * Stand-in for the SMS verification SDK's contact list item, which no registry serves.
 * The app only names its ViewHolder as a field type, so both classes are empty.
 */
package cn.smssdk.gui;

public class DefaultContactViewItem {

	public static class ViewHolder {
	}
}
