/*
 * Implicit list of four statuses, indexed 0 Online, 1 Be Right Back, 2 Busy, 3 Invisible.
 */
package unnamed;

import javax.microedition.lcdui.List;

public final class StatusList extends List {

    public StatusList() {
        super("Change Status", IMPLICIT);
        append("Online", null);
        append("Be Right Back", null);
        append("Busy", null);
        append("Invisible", null);
    }
}
