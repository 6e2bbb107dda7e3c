package com.fenvotra.smarthome.android.devices.cameras;

import com.fenvotra.smarthome.android.smartserver.SmartServerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class CamerasManager
{

	public enum CameraType
	{
		/**
		 * A Java name cannot start with a digit. The underscore is part of the name written to the
		 * XML.
		 */
		MJPEG, MPEG4, H264, H263, _3GPP, JPG, WEB

	}

	private List<Camera> camerasList = new ArrayList<Camera>();

	private static CamerasManager instance = null;

	public static CamerasManager getInstance()
	{
		if (instance == null)
		{
			instance = new CamerasManager();
		}
		return instance;
	}

	private CamerasManager()
	{

	}

	public Camera loadCamera(CameraType cameraType, String name, String url,
			String user, String pass)
	{
		Camera camera = new Camera(cameraType, name, url, user, pass);
		camerasList.add(camera);
		return camera;
	}

	public void clearCameras()
	{
		camerasList.clear();
	}

	public Camera addCameraAtServer(CameraType cameraType, String name,
			String url, String user, String pass)
	{
		// first add to the local list
		Camera camera = loadCamera(cameraType, name, url, user, pass);

		// Generate the new cameras xml file, and send it to the server
		String xml = generateXMLCamerasFile();

		// At this point we have an xml file with all cameras.
		// send the xml to the server
		sendXMLCameraFileToServer(xml);
		return camera;
	}

	// Remove the specified camera, from the local cameras and at smartserver
	public void removeCameraAtServer(String cameraName)
	{
		// first remove from the local list
		for (Iterator<Camera> cameraIt = camerasList.iterator(); cameraIt.hasNext();)
		{
			Camera camera = cameraIt.next();
			// The match ignores case and removes every camera with that name. The XML is sent
			// again even when nothing matched.
			if (camera.getName().equalsIgnoreCase(cameraName))
			{
				cameraIt.remove();
			}

		}

		// Generate the new cameras xml file, and send it to the server
		String xml = generateXMLCamerasFile();

		// At this point we have an xml file with all cameras.
		// send the xml to the server
		sendXMLCameraFileToServer(xml);

	}

	// This generate a xml from the current local state of the systems.
	private String generateXMLCamerasFile()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		sb.append("<cameras>\n");

		for (Camera camera : camerasList)
		{
			// The type is written by its enum name so that loadCamerasFromXml can read it back
			// with CameraType.valueOf. Renaming a constant makes XML already stored unreadable.
			sb.append("<camera type=\"" + camera.getCameraType().name()
					+ "\" name=\"" + escapeXmlAttribute(camera.getName()) + "\" url=\""
					+ escapeXmlAttribute(camera.getUrl()) + "\" user=\"" + escapeXmlAttribute(camera.getUser())
					+ "\" pass=\"" + escapeXmlAttribute(camera.getPass()) + "\" />\n");
		}
		sb.append("</cameras>\n");

		return sb.toString();
	}

	// Escape a value for use inside an xml attribute
	private static String escapeXmlAttribute(String value)
	{
		if (value == null)
			return null;
		// "&" has to be replaced first. Otherwise the "&" produced by the later replacements is
		// escaped again, so a quote would end up as "&amp;quot;". A null value stays null, and the
		// concatenation then writes it as the text "null".
		return value.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	private void sendXMLCameraFileToServer(String xml)
	{
		// At this point we have an xml file with all cameras.
		// send the xml to the server
		SmartServerManager.getInstance().getActiveSmartServer()
				.sendCommandDataString("SetCamerasXMLFile", xml);
	}

	public List<Camera> getAllCameras()
	{
		// This is the live list, not a copy, so changes made through it show up in the next XML
		// sent.
		return camerasList;
	}

	public void loadCamerasFromXml(Document doc)
	{
		// Clean the current cameras before loading the new ones

		camerasList.clear();

		List<Node> camerasXmlNodes = doc.selectNodes("/cameras/camera");

		for (int i = 0; i < camerasXmlNodes.size(); i++)
		{
			Element camElem = (Element) camerasXmlNodes.get(i);
			String type = camElem.attributeValue("type");
			String name = camElem.attributeValue("name");
			String url = camElem.attributeValue("url");
			String user = camElem.attributeValue("user");
			String pass = camElem.attributeValue("pass");
			// valueOf throws on an unknown or missing type. The list is already cleared by then,
			// so only the cameras before that entry stay loaded.
			CameraType cameraType = CameraType.valueOf(type);

			loadCamera(cameraType, name, url, user, pass);
		}
	}
}
