/*
 * Builds a themed confirm dialog with a title, a message and up to two buttons. Builder only
 * stores values; create inflates the layout and fills it, hiding the title when none was set and
 * hiding each button whose text was not set. A button with a listener hands the click to that
 * listener, which must close the dialog itself; a button without a listener just closes it.
 */
package com.cydatra.aidaoyou.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;

/**
 * A confirm dialog in the app's own look: title, message and up to two buttons, built with
 * {@link Builder}.
 */
public class CustomAlertDialog extends Dialog {

	private CustomAlertDialog(Context context) {
		// Private, so dialogs are made only through Builder.create.
		super(context, R.style.myDialog);
	}

	/**
	 * Every field stays null until its setter runs; a null title or button text hides that view in
	 * create.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * A button shows only when its text was set; a tap passes the dialog and
		 * BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener, which closes the dialog itself.
		 */
		public CustomAlertDialog create() {
			// Each call builds a new dialog from the stored values, so one Builder can create
			// several dialogs.
			final CustomAlertDialog dialog = new CustomAlertDialog(context);
			dialog.setContentView(R.layout.custom_dialog_layout);
			TextView titleView = (TextView) dialog.findViewById(R.id.title);
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			setButton(dialog, R.id.positiveButton, positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.negativeButton, negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final CustomAlertDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			// A button whose text was never set is hidden and gets no listener.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// UserPhotoManager's listeners call dismiss themselves, because a listener
					// given here replaces the automatic close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
