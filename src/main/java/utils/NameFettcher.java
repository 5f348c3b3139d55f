/*
 * Looks up a player's current name from a UUID through the Mojang session server profile endpoint.
 * getName removes the dashes, fetches the JSON body with callURL, and then pulls out the value of
 * the first "name" key by scanning characters instead of using a JSON parser. callURL reads the
 * whole response into a string. It returns whatever was read, or an empty string if the request
 * fails, so getName then returns an empty name.
 */
package utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

public class NameFettcher {
	
	public static String getName(String uuid) {
		// Dashed UUIDs become the 32-character form used in the profile path.
		uuid = uuid.replace("-", "");
		String url = "https://sessionserver.mojang.com/session/minecraft/profile/"+uuid;
		String nameJson = NameFettcher.callURL(url);
		StringBuilder nameValue = new StringBuilder();
		boolean nameBoolean = false;
		
		// Scans the profile JSON for the first "name" key and copies its value up to the closing quote
		outerloop:
		for(int i = 0; i<200 && i+3<nameJson.length(); i++) {
				if(String.valueOf(nameJson.charAt(i)).equalsIgnoreCase("n")){
					if(String.valueOf(nameJson.charAt(i+1)).equalsIgnoreCase("a")) {
						if(String.valueOf(nameJson.charAt(i+2)).equalsIgnoreCase("m")) {
							if(String.valueOf(nameJson.charAt(i+3)).equalsIgnoreCase("e")) {
								// i+7 skips the key and the `":"` that follows it. For
								// `"name":"Steve"`, n is at i, then `"` is at i+4, `:` at i+5, `"`
								// at i+6, and S at i+7. The value is assumed to have no spaces
								// around the colon and is copied only up to index 99.
								for(int help = i+7; help<100 && help<nameJson.length(); help++) {
									if(String.valueOf(nameJson.charAt(help)).equalsIgnoreCase("\"")) {
										nameBoolean = false;
										break outerloop;
									}else {
										nameBoolean=true;
									}
									if(nameBoolean) {
										nameValue.append(String.valueOf(nameJson.charAt(help)));
										
									}
								}
								// Reached when no closing quote appears before the index bound,
								// keeping the partial name.
								break outerloop;
							}
						}
					}
				}
			}
		return nameValue.toString();
	}
	static String callURL(String url) {
		StringBuilder sb = new StringBuilder();

		URLConnection urlConn = null;
        InputStreamReader in = null;
        try {
            URL url1 = new URL(url);

            urlConn = url1.openConnection();
            if(urlConn!=null)
                urlConn.setReadTimeout(60*1000);
            if(urlConn!=null&&urlConn.getInputStream()!=null){
                in = new InputStreamReader(urlConn.getInputStream(), Charset.defaultCharset());
                BufferedReader bufferedReader = new BufferedReader(in);
                if(bufferedReader!=null){
                    int cp;
                    // Reads one char at a time, decoded with the platform default charset.
                    while ((cp=bufferedReader.read()) != -1){
                        sb.append((char) cp);
                    }
                    bufferedReader.close();
                }

            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            try {
                if(in!=null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the text read so far, even if an exception stopped the read partway through.
        return sb.toString();
    }
}
