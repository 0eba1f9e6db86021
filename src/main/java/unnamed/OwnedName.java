/*
 * Pairs a buddy name with the Messenger that owns it, both fixed at construction.
 */
package unnamed;

public final class OwnedName {

    private String name;
    private Messenger owner;

    public OwnedName(String buddyName, Messenger owner) {
        this.name = buddyName;
        this.owner = owner;
    }

    public final String getName() {
        return name;
    }

    public final Messenger getOwner() {
        return owner;
    }
}
