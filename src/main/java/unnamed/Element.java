package unnamed;

import java.util.Vector;

public final class Element {

    private short type;
    private int size;
    private int offset;
    Vector attributes;

    public Element(String name, short set, short tag, short type, int size, int offset, Vector attrs) {
        this.type = type;
        this.size = size;
        this.offset = offset;
        this.attributes = attrs;
    }

    public final short getType() {
        return type;
    }

    public final int getSize() {
        return size;
    }

    public final Attribute findAttribute(String name) {
        for (int i = 0; i < attributes.size(); i++) {
            Attribute ret = (Attribute) attributes.elementAt(i);
            if (ret.getName().equals(name)) {
                return ret;
            }
        }
        return null;
    }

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
