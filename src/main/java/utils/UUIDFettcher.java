package utils;

public class UUIDFettcher {

	/**
	 * Asks the profile service (system property banmanager.profileservice, by default the real one)
	 * for the name. Returns the UUID with its dashes, or an empty string if the request fails or no
	 * "id" key is found.
	 */
	public static String getUUID(String name) {
		String url = System.getProperty("banmanager.profileservice", "https://api.mojang.com")
				+ "/users/profiles/minecraft/" + name;
		String uuidJson = NameFettcher.callURL(url);
		// The value of "id" is 32 hex digits: {"id":"<uuid>","name":"Steve"}
		int start = uuidJson.indexOf("\"id\":\"") + 6;
		if (start < 6 || uuidJson.length() < start + 32)
			return "";
		String id = uuidJson.substring(start, start + 32);
		return id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-"
				+ id.substring(16, 20) + "-" + id.substring(20);
	}
}
