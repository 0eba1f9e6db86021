/*
 * Parsed message carrying a service, a status, a session id and a vector of Attribute objects that
 * can be searched by name.
 */
package unnamed;

import java.util.Vector;

public final class Element {

    private short service;
    private int status;
    private int sessionId;
    Vector attributes;

    /**
     * magic, version and length are accepted but not stored; attrs is kept by reference, so later
     * changes to that vector show through here.
     */
    public Element(String magic, short version, short length, short service, int status, int sessionId, Vector attrs) {
        this.service = service;
        this.status = status;
        this.sessionId = sessionId;
        this.attributes = attrs;
    }

    public final short getService() {
        return service;
    }

    public final int getStatus() {
        return status;
    }

    /**
     * Linear scan returning the first attribute with an equal name, or null when none matches;
     * attributes must not be null.
     */
    public final Attribute findAttribute(String name) {
        for (int i = 0; i < attributes.size(); i++) {
            Attribute ret = (Attribute) attributes.elementAt(i);
            if (ret.getName().equals(name)) {
                return ret;
            }
        }
        return null;
    }

    /**
     * Collects every match in stored order and returns an empty vector when none match.
     */
    public final Vector findAttributes(String name) {
        Vector attrs = new Vector();
        for (int i = 0; i < attributes.size(); i++) {
            Attribute ret = (Attribute) attributes.elementAt(i);
            if (ret.getName().equals(name)) {
                attrs.addElement(ret);
            }
        }
        return attrs;
    }
}
