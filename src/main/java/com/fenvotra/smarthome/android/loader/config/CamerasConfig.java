/*
 * Keeps an ordered list of camera entries (type, display name, URL, user, password) and looks them
 * up or removes them by URL, name or instance. Entries are built only through addCamera, which
 * ties each one to its owning list. getDefaultConfig fills a new list with four MJPEG cameras that
 * have empty credentials.
 */
package com.fenvotra.smarthome.android.loader.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CamerasConfig implements Serializable {
	public enum CameraType {
		MJPEG, MPEG4, H264, H263, _3GPP, JPG
	}

	/**
	 * Inner, non-static class, so each instance holds a reference to the CamerasConfig that
	 * created it, and serializing an entry also serializes that owner.
	 */
	public class CameraConfig implements Serializable {
		private static final long serialVersionUID = 1L;

		private CameraType cameraType;
		private String url;
		private String user;
		private String pass;
		private String name;

		protected CameraConfig(CameraType type, String name, String url,
				String user, String pass) {
			this.cameraType = type;
			this.url = url;
			this.user = user;
			this.pass = pass;
			this.name = name;
		}

		public CameraType getCameraType() {
			return cameraType;
		}

		public String getName() {
			return this.name;
		}

		public String getUrl() {
			return url;
		}

		public String getUser() {
			return user;
		}

		public String getPass() {
			return pass;
		}

		public void setCameraType(CameraType cameraType) {
			this.cameraType = cameraType;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public void setPass(String pass) {
			this.pass = pass;
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order is kept. Names and URLs are not checked for uniqueness, so the lookups below
	 * stop at the first match.
	 */
	private List<CameraConfig> cameraConfigList = new ArrayList<CamerasConfig.CameraConfig>();

	/**
	 * Builds a new config each time with four MJPEG entries in a fixed order; callers get an
	 * independent list they can edit.
	 */
	public static CamerasConfig getDefaultConfig() {
		CamerasConfig camerasConfig = new CamerasConfig();
		camerasConfig.addCamera(CameraType.MJPEG, "Street View",
				"http://203.0.113.10/axis-cgi/mjpg/video.cgi?resolution=CIF",
				"", "");
		camerasConfig.addCamera(CameraType.MJPEG, "Street View2",
				"http://203.0.113.11/axis-cgi/mjpg/video.cgi?resolution=CIF",
				"", "");
		camerasConfig
				.addCamera(CameraType.MJPEG, "Swimming Pool",
						"http://203.0.113.12/axis-cgi/mjpg/video.cgi?resolution=CIF",
						"", "");
		camerasConfig
				.addCamera(CameraType.MJPEG, "Shopping",
						"http://203.0.113.13:12038/axis-cgi/mjpg/video.cgi?resolution=CIF",
						"", "");
		return camerasConfig;
	}

	/**
	 * Returns the stored entry, so later setter calls on it change the config directly.
	 */
	public CameraConfig addCamera(CameraType type, String name, String url,
			String user, String pass) {
		CameraConfig config = new CameraConfig(type, name, url, user, pass);
		cameraConfigList.add(config);
		return config;
	}

	/**
	 * Matches URLs ignoring case and removes only the first match. It returns false when nothing
	 * matched or the list is empty.
	 */
	public boolean removeCamera(String url) {
		for (Iterator<CameraConfig> iterator = cameraConfigList.iterator(); iterator
				.hasNext();) {
			CameraConfig cfg = iterator.next();
			if (cfg.getUrl().equalsIgnoreCase(url)) {
				iterator.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * CameraConfig does not override equals, so this removes only that exact instance, as returned
	 * by addCamera or a lookup.
	 */
	public boolean removeCamera(CameraConfig config) {
		return cameraConfigList.remove(config);
	}

	/**
	 * Names are compared ignoring case, so a search for "street view" finds "Street View". It
	 * returns null when no name matches.
	 */
	public CameraConfig getCameraConfig(String name) {
		for (CameraConfig cfg : cameraConfigList) {
			if (cfg.getName().equalsIgnoreCase(name))
				return cfg;
		}
		return null;
	}

	/**
	 * Returns the live backing list, not a copy; adding to it or removing from it changes this
	 * config.
	 */
	public final List<CameraConfig> getCameraConfigList() {
		return cameraConfigList;
	}
}
