/*
 * Closes the dialog it is attached to, whichever button was pressed.
 */
package app.detector;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
