package ymsg;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.MessageBuilder;

/** The other party of a conversation: a YMSG client on a socket, built from the project's MessageBuilder. */
public final class Peer {

    public final String name;
    private final Socket socket;
    private final OutputStream out;
    private final List<StandInServer.Packet> received = new ArrayList<StandInServer.Packet>();

    public Peer(int port, String name, String password) throws IOException {
        this.name = name;
        socket = new Socket("127.0.0.1", port);
        out = socket.getOutputStream();
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        // The challenge is read here, before the reader thread starts, because that thread takes
        // every later packet. The server's answer to the login lands in received.
        send(MessageBuilder.buildPacket((short) 15, (short) 0x57, 0, 0, new String[] {"1"}, new String[] {name}));
        String challenge = StandInServer.read(in).pairs.get("94");
        send(MessageBuilder.buildLoginPacket(name, password, challenge, 0));
        // Collects every packet until read throws, which happens after close() or when the server
        // drops the socket.
        new Thread(() -> {
            try {
                while (true) {
                    StandInServer.Packet packet = StandInServer.read(in);
                    synchronized (received) {
                        received.add(packet);
                        received.notifyAll();
                    }
                }
            } catch (IOException e) {
                // closed
            }
        }).start();
    }

    public void send(byte[] packet) throws IOException {
        out.write(packet);
        out.flush();
    }

    /** Waits for a packet of the service whose key holds the value (null: any), and takes it. */
    public Map<String, String> await(int service, String key, String value) throws InterruptedException {
        // Ten-second deadline. The wait(100) below rechecks it even if no packet arrives.
        long end = System.currentTimeMillis() + 10000;
        synchronized (received) {
            while (System.currentTimeMillis() < end) {
                for (StandInServer.Packet packet : received) {
                    // When key is given, value must not be null.
                    if (packet.service == service && (key == null || value.equals(packet.pairs.get(key)))) {
                        // Returns right after the removal, so the loop never goes on over the
                        // changed list. Later matches stay queued for later calls.
                        received.remove(packet);
                        return packet.pairs;
                    }
                }
                received.wait(100);
            }
        }
        throw new AssertionError(name + " got no packet " + Integer.toHexString(service) + " with " + key + "=" + value);
    }

    public void close() throws IOException {
        socket.close();
    }
}
