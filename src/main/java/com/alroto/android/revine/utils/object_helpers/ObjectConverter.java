/*
 * Turns arbitrary values into either a String or a Gson JsonElement. convert tests types in a
 * fixed order and recurses through lists and bundles. bundleToJson, appInfoToJson and personToJson
 * build JsonObjects for their types. Most branches fall back to the value's toString() when
 * conversion throws.
 */
package com.alroto.android.revine.utils.object_helpers;

import android.app.Person;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alroto.android.revine.utils.constants.C;

import java.util.Date;
import java.util.List;

public class ObjectConverter {

	/**
	 * Returns null only for null input. Every other result is a String or a JsonElement, which the
	 * List branch relies on when it casts.
	 */
	public static Object convert(Object serializeable) {
		if (serializeable == null)
			return null;

		if (serializeable instanceof String) {
			return serializeable;
		}

		if (serializeable instanceof SpannableString) {
			return ((SpannableString) serializeable).toString();
		}

		if (serializeable instanceof Date) {
			try {
				Date date = (Date) serializeable;
				// If formatting with this timestamp pattern throws, Date.toString is used instead.
				return C.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").format(date);
			} catch (Exception e) {
				return serializeable.toString();
			}
		}

		// android.app.Person exists only from API 28, so this check runs only on those releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (serializeable instanceof Person) {
				try {
					Person personObject = (Person) serializeable;
					return personToJson(personObject);
				} catch (Exception e) {
					return serializeable.toString();
				}
			}
		}

		if (serializeable instanceof ApplicationInfo) {
			try {
				ApplicationInfo applicationInfo = (ApplicationInfo) serializeable;
				return appInfoToJson(applicationInfo);
			} catch (Exception e) {
				return serializeable.toString();
			}
		}

		// Every Parcelable is cast to Bundle, so any other Parcelable fails the cast and comes
		// back as its toString(). ApplicationInfo and Person are Parcelable too, so their branches
		// must stay above this one.
		if (serializeable instanceof Parcelable) {
			try {
				Bundle bundle = (Bundle) serializeable;
				return bundleToJson(bundle);
			} catch (Exception e) {
				return serializeable.toString();
			}
		}

		if (serializeable instanceof Parcelable[]) {
			JsonArray items = new JsonArray();
			try {
				// Every element must be a Bundle; a single element that is not makes the whole
				// array fall back to toString().
				for (Parcelable item : (Parcelable[]) serializeable) {
					items.add(bundleToJson((Bundle) item));
				}
				return items;
			} catch (Exception e) {
				return serializeable.toString();
			}
		}

		if (serializeable instanceof List) {
			try {
				JsonArray items = new JsonArray();
				for (Object item : (List<?>) serializeable) {
					Object obj = convert(item);
					if (obj != null) {
						if (obj instanceof JsonElement) {
							items.add(((JsonElement) obj));
						} else {
							// Non-JSON results are Strings, so this cast holds. Null results are
							// dropped, so [a, null] gives a one-element array.
							items.add((String) obj);
						}
					}
				}
				return items;
			} catch (Exception e) {
				return serializeable.toString();
			}
		}

		if (serializeable instanceof CharSequence[]) {
			JsonArray items = new JsonArray();
			for (CharSequence item : (CharSequence[]) serializeable) {
				items.add(item.toString());
			}
			return items;
		}

		return serializeable.toString();
	}

	private static JsonObject bundleToJson(Bundle bundle) {
		JsonObject json = new JsonObject();

		for (String key : bundle.keySet()) {
			Object obj = convert(bundle.get(key));
			// Nested bundles and objects stay JSON objects. A JsonArray result is stored as its
			// JSON text, and a null value becomes JSON null.
			if (obj instanceof JsonObject) {
				json.add(key, ((JsonObject) obj));
			} else {
				json.addProperty(key, (obj == null) ? null : obj.toString());
			}
		}

		return json;
	}

	private static JsonObject appInfoToJson(ApplicationInfo applicationInfo) {
		JsonObject json = new JsonObject();

		// Each field is read only on API levels that define it: appComponentFactory from 28, and
		// category from 26.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			json.addProperty("appComponentFactory", applicationInfo.appComponentFactory);
		}

		json.addProperty("backupAgentName", applicationInfo.backupAgentName);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			json.addProperty("category", applicationInfo.category);
		}

		json.addProperty("className", applicationInfo.className);
		json.addProperty("dataDir", applicationInfo.dataDir);

		return json;
	}

	private static JsonObject personToJson(Person person) {
		JsonObject json = new JsonObject();
		// A missing name, uri or key becomes an empty string rather than JSON null.
		json.addProperty("name", (person.getName() == null) ? "" : person.getName().toString());
		json.addProperty("uri", (person.getUri() == null) ? "" : person.getUri());
		json.addProperty("key", (person.getKey() == null) ? "" : person.getKey());
		try {
			// A null icon, or one that is not resource-based, makes this line throw, and the catch
			// then leaves the icon key out.
			json.addProperty("icon", person.getIcon().getResId());
		} catch (Exception e) { }
		return json;
	}

}
