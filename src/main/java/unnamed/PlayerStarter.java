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
                owner.stopPlayer();
                Messenger.setSoundStream(
                        owner,
                        getClass().getResourceAsStream(resourceName));
                Messenger.setPlayer(owner, Manager.createPlayer(
                        Messenger.getSoundStream(owner),
                        "audio/x-wav"));
                Messenger.getPlayer(owner).addPlayerListener(Messenger.getSelf(owner));
                Messenger.getPlayer(owner).realize();
                Messenger.getPlayer(owner).getControl("VideoControl");
                Messenger.getPlayer(owner).prefetch();
                Messenger.getPlayer(owner).start();
            } catch (Throwable error) {
                owner.closeStream();
            }
        }
    }
}
