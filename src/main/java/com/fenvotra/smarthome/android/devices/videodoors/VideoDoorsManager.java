/*
 * Holds the list of video doors and a map from door and resource names to SmartServer resource
 * ids. Doors join the list through loadVideoDoor, which builds the subclass that fits the type and
 * registers the door with the VoIP engine by its URI; loadVideoDoorsFromXml rebuilds the list from
 * a dom4j document. The add, update and remove methods regenerate the whole XML from the list and
 * send it to the active SmartServer, so the server's copy is replaced each time. The manager is a
 * singleton created on the first getInstance call.
 */
package com.fenvotra.smarthome.android.devices.videodoors;

import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServerManager;
import com.fenvotra.voip.VoipEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Video Door manager class
 */
public class VideoDoorsManager {
    private static VideoDoorsManager instance;

    private VideoDoorsManager() {
    }

    public static VideoDoorsManager getInstance() {
        if (instance == null) instance = new VideoDoorsManager();
        return instance;
    }

    /**
     * Keys join door name and resource name with a dot, so door "Front" and resource "isCalling"
     * give "Front.isCalling"; adding the same key again overwrites the id.
     */
    private HashMap<String /* VideoDoorName.ResourceName */, Integer> videoDoorsResourceIds = new HashMap<>();
    private List<VideoDoor> videoDoorsList = new ArrayList<>();

    public void addResourceID(String videoDoorName, String resourceName, int ID) {
        videoDoorsResourceIds.put(videoDoorName + "." + resourceName, ID);
    }

    /**
     * Returns -1 and logs when the pair was never added; callers treat a negative id as not
     * configured. The lookup is case-sensitive, unlike getVideoDoor.
     */
    public int getResourceID(String videoDoorName, String resourceName) {
        String key = videoDoorName + "." + resourceName;
        if (videoDoorsResourceIds.containsKey(key)) {
            return videoDoorsResourceIds.get(key);
        } else {
            Log.info("VideoDoorsManager::getResourceID::" + key + " not Found!");
        }
        return -1;
    }

    public void clearAllResourceIDs() {
        videoDoorsResourceIds.clear();
    }

    /**
     * The type must not be null. "FENVOTRAVideoDoor" is handled as a Uni door, and any unrecognised
     * type becomes a FermaxIpVideoDoor. Only the Helios door receives previewPath, while Uni and
     * Multi get an empty one.
     */
    public VideoDoor loadVideoDoor(String videoDoorType, String name, String deviceId, String uri, String ip, String previewPath) {
        VideoDoor videoDoor;
        if (videoDoorType.equals("HeliosIP")) {
            videoDoor = new HeliosIpVideoDoor(videoDoorType, name, deviceId, uri, ip, previewPath);
        } else if(videoDoorType.equals("VideoDoorUni") || videoDoorType.equals("FENVOTRAVideoDoor")) { //Uni
            videoDoor = new VideoDoorUni(videoDoorType, name, deviceId, uri, ip);
        } else if(videoDoorType.equals("VideoDoorMulti")) {
            videoDoor = new VideoDoorMulti(videoDoorType, name, deviceId, uri, ip);
        } else {
            videoDoor = new FermaxIpVideoDoor(videoDoorType, name, deviceId, uri, ip);
        }
        // The door is appended even if one with the same name is already listed.
        videoDoorsList.add(videoDoor);
        VoipEngine.getInstance().registerVideoDoor(videoDoor.getUri(), videoDoor);
        return videoDoor;
    }

    public void clearVideoDoors() {
        // Empties only the list; the registrations made with the VoIP engine are kept.
        videoDoorsList.clear();
    }

    public VideoDoor addVideoDoorAtServer(String videoDoorType, String name, String deviceId, String uri, String ip, String previewPath) {
        VideoDoor videoDoor = loadVideoDoor(videoDoorType, name, deviceId, uri, ip, previewPath);

        String xmlFile = generateXMLVideoDoorsFile();
        sendXMLVideoDoorFileToServer(xmlFile);
        return videoDoor;
    }

    public void updateVideoDoorsAtServer() {
        String xmlFile = generateXMLVideoDoorsFile();
        sendXMLVideoDoorFileToServer(xmlFile);
    }

    public void removeVideoDoorAtServer(String name) {
        // Removes every door whose name matches ignoring case, using the iterator so the list can
        // change during the loop; the XML is still sent when nothing matched.
        for (Iterator<VideoDoor> it = videoDoorsList.iterator(); it.hasNext(); ) {
            VideoDoor videoDoor = it.next();
            if (videoDoor.getName().equalsIgnoreCase(name)) {
                it.remove();
            }
        }

        String xmlFile = generateXMLVideoDoorsFile();
        sendXMLVideoDoorFileToServer(xmlFile);
    }

    private String generateXMLVideoDoorsFile() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        stringBuilder.append("<videodoors>\n");
        for (VideoDoor videoDoor : videoDoorsList) {
            // Each door becomes one self-closing element whose attribute names match those read by
            // loadVideoDoorsFromXml, so a sent file can be loaded again; a null value is written
            // as the text null through String.valueOf.
            stringBuilder.append("<videodoor type=\"" + escapeXmlAttribute(videoDoor.getVideoDoorType())
                    + "\" name=\"" + escapeXmlAttribute(videoDoor.getName())
                    + "\" id=\"" + escapeXmlAttribute(videoDoor.getDeviceIdName())
                    + "\" uri=\"" + escapeXmlAttribute(videoDoor.getUri())
                    + "\" ip=\"" + escapeXmlAttribute(videoDoor.getIp())
                    + "\" previewpath=\"" + escapeXmlAttribute(videoDoor.getPreviewPath())
                    + "\" />\n");
        }
        stringBuilder.append("</videodoors>\n");
        return stringBuilder.toString();
    }

    // Escapes characters that would otherwise break a double-quoted XML attribute
    private static String escapeXmlAttribute(Object value) {
        String text = String.valueOf(value);
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private void sendXMLVideoDoorFileToServer(String xmlData) {
        SmartServer smartServer = SmartServerManager.getInstance().getActiveSmartServer();
        // If no server is active and null comes back, this line throws NullPointerException.
        smartServer.sendCommandDataString("SetVideoDoorsXMLFile", xmlData);

    }

    public List<VideoDoor> getAllVideoDoors() {
        // Returns the live list, so callers see later changes and can change it directly.
        return videoDoorsList;
    }

    public void loadVideoDoorsFromXml(Document document) {

        // Clears the list first, so the document replaces the current doors instead of adding to
        // them; resource ids are kept.
        videoDoorsList.clear();

        // dom4j gives null for a missing attribute, and each element goes through loadVideoDoor,
        // which also registers it with the engine.
        List<Element> videoDoorElements = (List<Element>) document.selectNodes("/videodoors/videodoor");
        for (Element videoDoorElement : videoDoorElements) {
            String type = videoDoorElement.attributeValue("type");
            String name = videoDoorElement.attributeValue("name");
            String id = videoDoorElement.attributeValue("id");
            String uri = videoDoorElement.attributeValue("uri");
            String ip = videoDoorElement.attributeValue("ip");
            String previewPath = videoDoorElement.attributeValue("previewpath");

            loadVideoDoor(type, name, id, uri, ip, previewPath);
        }

    }

    public VideoDoor getVideoDoor(String videoDoorName) {
        // Linear search ignoring case; returns the first match, or null when none matches.
        for (VideoDoor vd : videoDoorsList) {
            if (vd.getName().equalsIgnoreCase(videoDoorName)) {
                return vd;
            }
        }
        return null;
    }
}
