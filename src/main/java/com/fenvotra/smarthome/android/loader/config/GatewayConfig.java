package com.fenvotra.smarthome.android.loader.config;

import java.io.Serializable;

/**
 * Address and password of the gateway. The defaults are those of the connection settings: the
 * gateway at 192.168.1.56 with an empty password.
 */
public class GatewayConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ipAddress = "192.168.1.56";
	private String pass = "";

	public static GatewayConfig getDefaultConfig() {
		return new GatewayConfig();
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}
}
