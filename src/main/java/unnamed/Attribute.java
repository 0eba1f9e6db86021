/*
 * Immutable name and value pair; Element holds a vector of these and looks them up by name.
 */
package unnamed;

public final class Attribute {

    private String name;
    private String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
