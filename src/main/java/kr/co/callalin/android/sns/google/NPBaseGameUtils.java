package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Static helpers for Play services and Games setup: setup checks, simple OK dialogs, and error
 * dialogs for activity results and connection failures.
 */
public class NPBaseGameUtils
{
	/**
	 * Verifies the sample's setup.
	 * This is meant to be used in debug mode only, as an early warning for setup errors.
	 *
	 *
	 * @param activity The {@link android.app.Activity} from which the method is being called.
	 * @param checkIds If there are any IDs that can be checked to determined if the project ids are placeholders or not.
	 */
	public static boolean verifySampleSetup(Activity activity, int ... checkIds)
	{
		boolean problemFound = false;
		StringBuilder problems = new StringBuilder();
		problems.append("The following set up problems were found:\n\n");

		String packageName = activity.getPackageName();
		if (packageName.startsWith("com.google.example.games")) {
			problemFound = true;
			problems.append("- Package name cannot be com.google.*. You need to change the sample's package name " +
				"to your own package.").append('\n');
		}

		// Did they forget to fill out the IDs in ids.xml?
		for (int id : checkIds) {
			String value = activity.getString(id);
			// The check is case-insensitive, so "ReplaceMe" and "REPLACEME" also count. The first
			// placeholder found stops the loop, so the message appears only once.
			if (value.toLowerCase().contains("replaceme")) {
				problemFound = true;
				problems.append("- You must replace all placeholder IDs in the ids.xml file by your project's IDs.").append('\n');
				break;
			}
		}

		// The dialog is shown only when a problem was found. With no problems, or with an empty
		// checkIds, the method returns true and shows nothing.
		if (problemFound)
		{
			problems.append("\n\nThese problems may prevent the app from working properly.");
			showAlert(activity, problems.toString());
			return false;
		}
		
		return true;
	}

	/**
	 * Helper method to create a simple error dialog.
	 *
	 * @param activity
	 * @param errorMessage
	 */
	public static Dialog makeSimpleDialog(Activity activity, String errorMessage)
	{
		// The OK button has no listener, so tapping it only dismisses the dialog. The dialog is
		// created but not shown; the caller must call show().
		return (new AlertDialog.Builder(activity)).setMessage(errorMessage)
			.setNeutralButton(android.R.string.ok, null).create();
	}

	/**
	 * Helper method to create a simple error dialog.
	 *
	 * @param activity
	 * @param title
	 * @param errorMessage
	 */
	public static Dialog makeSimpleDialog(Activity activity, String title, String errorMessage)
	{
		return (new AlertDialog.Builder(activity)).setTitle(title).setMessage(errorMessage)
			.setNeutralButton(android.R.string.ok, null).create();
	}

	/**
	 * Maps an activity result code to a dialog and shows it. Known codes get a fixed message; any
	 * other code falls back to the Play services availability dialog, and then to errorString. A
	 * null activity only logs and returns.
	 */
	public static void showActivityResultError(final Activity activity, int requestCode, int actResp, String errorString){

		if (activity == null) {
			Log.e("NPBaseGameUtils", "*** No Activity. Can't show failure dialog!");
			return;
		}

		Dialog errorDialog = null;

		// 10002, 10003 and 10004 are matched here as the listed RESULT_* codes. Any other value,
		// including 0, goes to the default branch.
		switch (actResp) {
			case 10004: // RESULT_APP_MISCONFIGURED
				errorDialog = makeSimpleDialog(activity, "[TOY] RESULT_APP_MISCONFIGURED");
				break;
			case 10002: // RESULT_SIGN_IN_FAILED
				errorDialog = makeSimpleDialog(activity, "[TOY] SIGN_IN_FAILED");
				break;
			case 10003: // RESULT_LICENSE_FAILED
				errorDialog = makeSimpleDialog(activity, "[TOY] RESULT_LICENSE_FAILED");
				break;
			default:
				// No meaningful Activity response code, so generate default Google
				// Play services dialog
				final int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
				errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode, null);
				// getErrorDialog returns null when the availability code has no standard dialog,
				// for example when Play services is present. That is why the fallback is needed.
				if (errorDialog == null) {
					// get fallback dialog
					Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
					errorDialog = makeSimpleDialog(activity, errorString);
				}
				break;
		}
		errorDialog.show();
	}

	/**
	 * Same as the String overload, except the fallback message is read from a string resource. The
	 * resource is resolved only when the fallback is actually used.
	 */
	public static void showActivityResultError(final Activity activity, int requestCode, int actResp, int actResId)
	{
		if (activity == null) {
			Log.e("NPBaseGameUtils", "*** No Activity. Can't show failure dialog!");
			return;
		}

		Dialog errorDialog = null;

		switch (actResp) {
			case 10004: // RESULT_APP_MISCONFIGURED
				errorDialog = makeSimpleDialog(activity, "[TOY] RESULT_APP_MISCONFIGURED");
				break;
			case 10002: // RESULT_SIGN_IN_FAILED
				errorDialog = makeSimpleDialog(activity, "[TOY] SIGN_IN_FAILED");
				break;
			case 10003: // RESULT_LICENSE_FAILED
				errorDialog = makeSimpleDialog(activity, "[TOY] RESULT_LICENSE_FAILED");
				break;
			default:
				// No meaningful Activity response code, so generate default Google
				// Play services dialog
				final int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
				errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode, null);
				if (errorDialog == null) {
					// get fallback dialog
					Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
					String errorString = activity.getString(actResId);
					errorDialog = makeSimpleDialog(activity, errorString);
				}
		}

		errorDialog.show();
	}

	/**
	 * Shows an alert dialog with an "OK" button and the provided message.
	 * The alert is modal on the Activity. When the player clicks OK, the alert is dismissed.
	 *
	 * @param activity
	 * @param message
	 */
	public static void showAlert(Activity activity, String message){
		(new AlertDialog.Builder(activity)).setMessage(message)
			.setNeutralButton(android.R.string.ok, null).create().show();
	}

	/**
	 * Resolves a connection failure from {@code onConnectionFailed}.
	 *
	 * @param activity The {@link android.app.Activity} from which the method is being called.
	 * @param client The API client trying to connect.
	 * @param result The result of the connection attempt. Passed to onConnectionFailed.
	 * @param requestCode The request code to identify this resolution attempt in onActivityResult.
	 * @param fallbackErrorMessage The generic error message to display if Play services can't display a resolution.
	 */
	public static boolean resolveConnectionFailure(Activity activity,
		GoogleApiClient client, ConnectionResult result,
		int requestCode, String fallbackErrorMessage)
	{
		// Returns true only when a resolution activity was started; the result then arrives in
		// onActivityResult with requestCode. Every other path returns false.
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent.  Return to the default state and attempt to connect to get an updated ConnectionResult.
				client.connect();
			}
		} else {
			// not resolvable... so show an error message
			int errorCode = result.getErrorCode();
			// Unresolvable errors may still have a Play services dialog. If none exists, the
			// caller's fallback message is shown instead.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode);
			if (dialog != null) {
				// use the GPS-provided dialog
				dialog.show();
			} else {
				// show our own dialog with the generic error message provided.
				showAlert(activity, fallbackErrorMessage);
			}
		}
		return false;
	}
}
