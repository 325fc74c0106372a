/*
 * String ids for the ad unit id and the consent form error message.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class StringRes {

	public static final int adUnitId = R.string.adUnitId;

	public static final int consentFormError = R.string.consentFormError;
}
