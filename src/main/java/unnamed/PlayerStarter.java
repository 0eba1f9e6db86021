/*
 * Plays a bundled WAV resource through the owner's shared player and stream, locking on the owner
 * so starts never overlap.
 */
package unnamed;

import javax.microedition.media.Manager;

final class PlayerStarter implements Runnable {

    private final String resourceName;
    private final Messenger owner;

    PlayerStarter(Messenger owner, String resourceName) {
        this.owner = owner;
        this.resourceName = resourceName;
    }

    public final void run() {
        // one sound at a time: the player and its stream are shared by the conversation
        synchronized (owner) {
            try {
                // Stops the previous sound first, before its stream and player fields are
                // replaced.
                owner.stopPlayer();
                owner.soundStream = getClass().getResourceAsStream(resourceName);
                owner.player = Manager.createPlayer(owner.soundStream, "audio/x-wav");
                // The owner receives the player's events.
                owner.player.addPlayerListener(owner);
                owner.player.realize();
                owner.player.getControl("VideoControl");
                owner.player.prefetch();
                owner.player.start();
            } catch (Throwable error) {
                owner.closeStream();
            }
        }
    }
}
