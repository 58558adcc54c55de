/*
 * Builds a SET IQ for the jabber:iq:unregister namespace whose query carries a version string and
 * a JSON content object, followed by any packet extensions.
 */
package com.android.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.IQ;

import org.json.JSONObject;

public class UnRegistration extends IQ {

    private String version;
    private JSONObject content;

    public UnRegistration() {
        setType(IQ.Type.SET);
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:unregister\">");
        // A null field becomes a self-closing element, so both children are always present, with
        // version first.
        if (version != null)
            buf.append("<version>").append(version.toString()).append("</version>");
        else
            buf.append("<version/>");
        // The JSON object is written as its toString() text inside the content element.
        if (content != null)
            buf.append("<content>").append(content.toString()).append("</content>");
        else
            buf.append("<content/>");
        buf.append(getExtensionsXML());
        buf.append("</query>");
        return buf.toString();
    }

    public JSONObject getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
