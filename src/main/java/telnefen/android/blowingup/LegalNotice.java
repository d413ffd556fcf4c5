package telnefen.android.blowingup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The legal notice shown on the first run. OK marks it as read and hands on to onClickOKButton.
 */
public abstract class LegalNotice {

	/**
	 * True until the notice has been accepted once.
	 */
	public static boolean showLegalNotice(Context context) {
		return context.getSharedPreferences(LegalNoticeConstants.SHARED_PREFERENCES,
				Context.MODE_PRIVATE)
				.getBoolean(LegalNoticeConstants.IS_FIRST_RUN, true);
	}

	public void showDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.legal_notice)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						activity.getSharedPreferences(LegalNoticeConstants.SHARED_PREFERENCES,
								Context.MODE_PRIVATE)
								.edit()
								.putBoolean(LegalNoticeConstants.IS_FIRST_RUN, false)
								.commit();
						onClickOKButton();
					}
				}).show();
	}

	public abstract void onClickOKButton();
}
