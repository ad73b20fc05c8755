/*
 * Opens the system contact editor pre-filled from a JSON description. insertContact builds one
 * ACTION_INSERT intent. It passes the intent through helpers, each adding the extras for one
 * section: organization, up to three emails, up to three phones, notes and a postal address. It
 * then starts the editor from the given context.
 */
package com.renrafen.ad.helpers;

import android.content.Context;
import android.content.Intent;

import com.renrafen.ad.helpers.interfaces.JSONHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Список данных при вызове нативного редактора контакта
 *
 * name -
 *
 * phones - Array (Len <= 3)
 *  - phone -
 *  - type -
 *
 * emails - Array (Len <= 3)
 * 	- email -
 * 	- type -
 *
 * organization -
 * 	- company -
 * 	- title -
 *
 * notes -
 *
 * postal -
 * 	- street -
 * 	- box -
 * 	- city -
 * 	- region -
 * 	- postcode -
 * 	- country -
 * 	- type -
 */

public class ContactAccessorInitialApi implements JSONHelper {
    /**
     * Placed between the postal parts when they are joined into a single line.
     */
    private final String ADDRESS_SEPARATOR = " ";
	final int MIN_COUNT = 0;
	/**
	 * Upper bound for the email and phone loops.
	 */
	final int MAX_COUNT = 3; 	// Элементы массивов email/phone сверх трех игнорируются (вносятся в контакт только три первых)
	
	/**
	 * организация, в которой работает человек		organization
	 * должность в компании							organization
	 */
	private void fetchOrganizationInfo(Intent addContactIntent, JSONObject organizationIdentity) {
		if (organizationIdentity != null) {
			String company = organizationIdentity.optString("company");
			String title = organizationIdentity.optString("title");
			// optString gives "" for a missing key, so both extras are set even when absent.
			addContactIntent.putExtra("job_title", title);
			addContactIntent.putExtra("company", company);
		}
	}
	
	/**
	 * адреса e-mail (не более трех) и их тип
	 */
	private void fetchEmailsInfo(Intent addContactIntent, JSONArray emailsIdentity) {
		if (emailsIdentity != null) {
			String emailType = "email";
			String email = null;
			int emailTypeCode = -1;
			// Stops at the shorter of the array length and MAX_COUNT. A non-object element is
			// skipped but still uses up its index, so [x, {email}] puts that email under
			// secondary_email.
			for (int i = 0, n = emailsIdentity.length(); ((i < n) && (i < MAX_COUNT)); i++) {
				JSONObject emailObj = emailsIdentity.optJSONObject(i);
				if (emailObj != null) {
					email = emailObj.optString("email");
					emailTypeCode = emailObj.optInt("type");
					if (email != null) {
						// The array position chooses the extra key: 0 is email, 1 is
						// secondary_email, 2 is tertiary_email.
						switch (i) {
							case 0:
								emailType = "email";
								break;
							case 1:
								emailType = "secondary_email";
								break;
							case 2:
								emailType = "tertiary_email";
								break;
						}
						addContactIntent.putExtra(emailType, email);
						// email_type is a single key, so each email overwrites it and the type of
						// the last email written wins.
						addContactIntent.putExtra("email_type", emailTypeCode);
					}
				}
			}
		}

	}
	
	/**
	 * номера телефонов (не более трех) и их тип
	 */
	private void fetchPhonesInfo(Intent addContactIntent, JSONArray phonesIdentity) {
		if (phonesIdentity != null) {
			String phoneType = "phone";
			String phone = null;
			int phoneTypeCode = -1;
			for (int i = 0, n = phonesIdentity.length(); ((i < n) && (i < MAX_COUNT)); i++) {
				JSONObject phoneObj = phonesIdentity.optJSONObject(i);
				if (phoneObj != null) {
					phone = phoneObj.optString("phone");
					phoneTypeCode = phoneObj.optInt("type");
					if (phone != null) {
						// The position maps to phone, secondary_phone or tertiary_phone; like
						// email_type, phone_type keeps only the last phone's type.
						switch (i) {
							case 0:
								phoneType = "phone";
								break;
							case 1:
								phoneType = "secondary_phone";
								break;
							case 2:
								phoneType = "tertiary_phone";
								break;
						}
						addContactIntent.putExtra(phoneType, phone);
						addContactIntent.putExtra("phone_type", phoneTypeCode);
					}
				}
			}
		}

	}
	
	/**
	 * заметки к контакту	notes
	 */
	private void fetchNotesInfo(Intent addContactIntent, String noteIdentity) {
		if (noteIdentity != null) {
			addContactIntent.putExtra("notes", noteIdentity);
		}
	}

	/**
	 * адрес разбит на поля Country, Region, City, Street и PostCode			postal
	 * тип почтового адреса; вне диапазона 0..3 используется 2		postal
	 */
	private void fetchPostalInfo(Intent addContactIntent, JSONObject postalIdentity) {
		if (postalIdentity != null) {
			String street 		= postalIdentity.optString("street");
			String box 			= postalIdentity.optString("box");
			String city 		= postalIdentity.optString("city");
			String region 		= postalIdentity.optString("region");
			String postcode 	= postalIdentity.optString("postcode");
			String country 		= postalIdentity.optString("country");
			int postalType		= postalIdentity.optInt("type");

			// A missing type reads as 0 through optInt, and any value outside 0..3 falls back to
			// 2.
			if (postalType >= 0 && postalType <= 3) {
				addContactIntent.putExtra("postal_type", postalType);
			} else {
				addContactIntent.putExtra("postal_type", 2);
			}

			// Order is country, region, postcode, box, city, street. Missing parts are empty
			// strings, so an address with only the city "Rome" becomes four spaces, "Rome", then
			// one space.
			String postal = country + ADDRESS_SEPARATOR + region + ADDRESS_SEPARATOR + postcode + ADDRESS_SEPARATOR + box + ADDRESS_SEPARATOR + city + ADDRESS_SEPARATOR + street;
			addContactIntent.putExtra("postal", postal);
		}
	}

	public void insertContact(Context ctx, JSONObject params) {
		Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
		// This MIME type makes the insert intent target the contacts directory.
		addContactIntent.setType("vnd.android.cursor.dir/contact");
		String name = params.optString("name");
		if (name != null) {
			addContactIntent.putExtra("name", name);
			JSONObject organization = params.optJSONObject("organization");
            fetchOrganizationInfo(addContactIntent, organization);
			JSONArray emails = params.optJSONArray("emails");
            fetchEmailsInfo(addContactIntent, emails);
			JSONArray phones = params.optJSONArray("phones");
            fetchPhonesInfo(addContactIntent, phones);

			String notes = params.optString("notes");
            fetchNotesInfo(addContactIntent, notes);

			JSONObject postalObject = params.optJSONObject("postal");
            fetchPostalInfo(addContactIntent, postalObject);
		}

		ctx.startActivity(addContactIntent);
	}
}
