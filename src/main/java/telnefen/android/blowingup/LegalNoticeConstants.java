/*
 * Holds two string constants: a preferences file name and a key.
 */
package telnefen.android.blowingup;

public class LegalNoticeConstants {
	public final static String	SHARED_PREFERENCES	= "legalNoticePreferences";
	public final static String	IS_FIRST_RUN	 	= "isFirstRun";
}
