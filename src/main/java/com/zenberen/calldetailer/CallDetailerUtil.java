package com.zenberen.calldetailer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the screens: number validation, provider logo lookup, contact photo lookup and
 * the options menu map.
 */
public class CallDetailerUtil {

	/**
	 * Only failure paths touch result, so the caller must read isValid() and not assume the input
	 * is unchanged. A local number loses one leading zero in numberB: "09876543210" passes and
	 * numberB becomes "9876543210".
	 */
	public static ValidationError validateNumber(StringBuilder numberB,
			boolean isInternational) {
		ValidationError result = new ValidationError();
		String number = numberB.toString();
		// Null and whitespace-only input both count as empty, so substring(0, 1) below always has
		// a character to read.
		if (!isEmptyString(number)) {
			// Verify if we have to process international number or not
			if (isInternational) {
				// Check if the entered number is a valid number or not
				if (number.indexOf('+') == -1) {
					result.setValid(false);
					result.setErrorDetails("Please prefix \'+\' before country code for international numbers");
				} else {
					try {
						// Everything after the first character must parse as a long, so
						// separators, spaces or more than 19 digits fail here.
						Long.parseLong(number.substring(1));
					} catch (NumberFormatException e) {
						result.setValid(false);
						result.setErrorDetails("Invalid Number!");
					}
				}
			} else {
				// Check if the entered number is a valid number or not
				try {
					Long.parseLong(number);
				} catch (NumberFormatException e) {
					result.setValid(false);
					result.setErrorDetails("No special characters allowed!");
				}
				// If the number has 0 as first digit then remove it from
				// original buffer as well
				if (number.substring(0, 1).equalsIgnoreCase("0")) {
					numberB.deleteCharAt(0);
				}
			}
		} else {
			result.setValid(false);
			result.setErrorDetails("Please enter a valid number!");
		}
		return result;
	}

	/**
	 * Tells us whether a string if empty or not
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmptyString(String str) {
		// Null and whitespace-only strings both count as empty.
		boolean retVal = true;
		if (str != null && str.trim().length() > 0) {
			retVal = false;
		}
		return retVal;
	}

	public static enum ProviderCode {
		AC, AT, CC, CG, DC, DP, ET, ID, LM, MT, PG, RC, RG, SP, ST, T24, TD, TI, UN, VC, VG, VF
	};

	public static int getProviderLogo(String code, ImageView img) {
		int logoResource = R.drawable.icon;
		// The code must match a ProviderCode name exactly; anything else, null included, keeps
		// the app icon.
		ProviderCode provider;
		try {
			provider = ProviderCode.valueOf(code == null ? "" : code);
		} catch (IllegalArgumentException e) {
			return logoResource;
		}
		// Only AT, ID and VF get a logo and padding; every other provider keeps the app icon and
		// the view's padding.
		switch (provider) {
		case AT:
			logoResource = R.drawable.airtel;
			img.setPadding(2, 7, 5, 2);
			break;
		case ID:
			logoResource = R.drawable.idea;
			img.setPadding(2, 7, 5, 2);
			break;
		case VF:
			logoResource = R.drawable.vodaphone;
			img.setPadding(2, 7, 5, 2);
			break;
		}
		return logoResource;
	}

	public static Bitmap getContactPhoto(Context ctx, StringBuffer contactName,
			String phoneNumber) {
		Uri phoneUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Uri photoUri = null;
		ContentResolver cr = ctx.getContentResolver();
		Cursor contact = null;
		Bitmap returnPhoto = null;
		contact = cr.query(phoneUri, new String[] { ContactsContract.Data._ID,
				ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);

		// contactName is appended to only when a contact matches, so it stays as the caller passed
		// it for unknown numbers.
		if (contact.moveToFirst()) {
			long userId = contact.getLong(contact
					.getColumnIndex(ContactsContract.Data._ID));
			String displayName = contact
					.getString(contact
							.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			if (displayName == null) {
				displayName = "";
			}
			contactName.append(displayName);
			photoUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, userId);
		}
		contact.close();

		if (photoUri != null) {
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(cr, photoUri);
			if (input != null) {
				returnPhoto = BitmapFactory.decodeStream(input);
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		// Both a missing contact and a contact without a photo end up with the default caller
		// image, so the result is never null.
		if (returnPhoto == null) {
			returnPhoto = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.default_caller);
		}
		return returnPhoto;
	}

	/**
	 * Prepare the menuMap depending upon whether caller is known or unknown
	 * 
	 * @param isUnknown
	 *            : whether caller is known or unknown
	 * @return : the menu map
	 */
	public static Map<String, Integer> prepareOptionsMenu(boolean isUnknown) {
		// HashMap keeps no insertion order, so callers cannot rely on the menu entries appearing
		// in the order they are put.
		Map<String, Integer> menuMap = new HashMap<String, Integer>();
		menuMap.put("Call", R.drawable.outgoing_icon);
		menuMap.put("Show Details", R.drawable.icon);
		if (isUnknown) {
			menuMap.put("Add to contacts", R.drawable.contact_new);
		}
		return menuMap;
	}

}
