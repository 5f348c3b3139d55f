/*
 * Serializable record of the settings that Confighandler stores under key "conf" and later copies
 * back onto ban.
 */
package classes;

import java.io.Serializable;
import java.util.ArrayList;

public class config implements Serializable {

	/**
	 * A fixed serialVersionUID lets objects written earlier still deserialize while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String prefix;
	public String serverip;
	public String baninfoperm;
	public String baninfotemp;
	public String kickinfo;
	public String tempipban;
	
	public ArrayList<String> ingnoreban;

	public config(String prefix, String serverip, String baninfoperm,
			String baninfotemp, String kickinfo, String tempipban, ArrayList<String> ingnoreban) {
		super();
		this.prefix = prefix;
		this.serverip = serverip;
		this.baninfoperm = baninfoperm;
		this.baninfotemp = baninfotemp;
		this.kickinfo = kickinfo;
		this.tempipban = tempipban;
		this.ingnoreban = ingnoreban;
	}

}
