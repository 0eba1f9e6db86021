// Stand-in for Yahoo's Messenger (YMSG) servers, which are gone. Ordinary Java SE, not part of the
// MIDlet. It serves YMSG on a loopback port for the users in a text file (one a line:
// "name password contact,contact"), keeps lists, ignores and presence in memory, and serves
// display pictures (NAME.png in a folder) over HTTP on a free loopback port.
// Run: java -cp target/classes ymsg.StandInServer PORT USERS_FILE PICTURES_FOLDER
package ymsg;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

import unnamed.AuthCrypto;
import unnamed.MessageBuilder;

public class StandInServer {

    private static final String ALPHABET = "qzec2tb3um1olpar8whx4dfgijknsvy5";
    private static final String OPERATORS = "+|&%/*^-";

    private final Map<String, User> users = new HashMap<String, User>();
    // "requester>contact" for each add request not answered by an add back
    private final Set<String> requests = new HashSet<String>();
    private final Random random = new Random();
    private final int httpPort;

    static class User {
        String name;
        String password;
        List<String> contacts = new ArrayList<String>();
        Set<String> ignored = new HashSet<String>();
        Session session;
        int status;
        String message = "";
        boolean invisibleLogin;
    }

    public static void main(String[] args) throws IOException {
        new StandInServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
    }

    public StandInServer(int port, File usersFile, final File pictures) throws IOException {
        for (String line : Files.readAllLines(usersFile.toPath())) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 2) {
                continue;
            }
            User user = new User();
            user.name = parts[0];
            user.password = parts[1];
            if (parts.length > 2) {
                user.contacts.addAll(Arrays.asList(parts[2].split(",")));
            }
            users.put(user.name, user);
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", exchange -> {
            File file = new File(pictures, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                byte[] data = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, data.length);
                exchange.getResponseBody().write(data);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        http.start();
        httpPort = http.getAddress().getPort();
        final ServerSocket server = new ServerSocket(port, 50, loopback);
        new Thread(() -> {
            try {
                while (true) {
                    new Session(server.accept()).start();
                }
            } catch (IOException e) {
                System.out.println(e);
            }
        }).start();
        System.out.println("YMSG stand-in on " + loopback.getHostAddress() + ":" + port + ", pictures on port " + httpPort);
    }

    class Session extends Thread {
        final Socket socket;
        User user;
        String challenge;

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                boolean open = true;
                while (open) {
                    Packet packet = read(in);
                    synchronized (StandInServer.this) {
                        open = handle(this, packet.service, packet.status, packet.pairs);
                    }
                }
            } catch (IOException e) {
                // the client went away
            }
            synchronized (StandInServer.this) {
                if (user != null && user.session == this) {
                    user.session = null;
                    announce(user);
                }
            }
            close();
        }

        void send(int service, int status, String... pairs) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(packet(service, status, pairs));
                out.flush();
            } catch (IOException e) {
                System.out.println(e);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                System.out.println(e);
            }
        }
    }

    // one packet: the service, the status field and the key/value pairs, key first
    public static byte[] packet(int service, int status, String... pairs) {
        String[] keys = new String[pairs.length / 2];
        String[] values = new String[pairs.length / 2];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = pairs[2 * i];
            values[i] = pairs[2 * i + 1];
        }
        return MessageBuilder.buildPacket((short) 15, (short) service, status, 0, keys, values);
    }

    public static class Packet {
        public int service;
        public int status;
        // the first value of each key
        public Map<String, String> pairs = new HashMap<String, String>();
    }

    // reads one packet: the 20-byte header, then key/value pairs, each followed by C0 80
    public static Packet read(DataInputStream in) throws IOException {
        byte[] header = new byte[20];
        in.readFully(header);
        byte[] body = new byte[(header[8] & 0xFF) << 8 | (header[9] & 0xFF)];
        in.readFully(body);
        Packet packet = new Packet();
        packet.service = (header[10] & 0xFF) << 8 | (header[11] & 0xFF);
        packet.status = (header[12] & 0xFF) << 24 | (header[13] & 0xFF) << 16 | (header[14] & 0xFF) << 8 | (header[15] & 0xFF);
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i + 1 < body.length; i++) {
            if ((body[i] & 0xFF) == 0xC0 && (body[i + 1] & 0xFF) == 0x80) {
                parts.add(new String(body, start, i - start, StandardCharsets.UTF_8));
                start = i + 2;
                i++;
            }
        }
        for (int i = 0; i + 1 < parts.size(); i += 2) {
            if (!packet.pairs.containsKey(parts.get(i))) {
                packet.pairs.put(parts.get(i), parts.get(i + 1));
            }
        }
        return packet;
    }

    // returns false when the connection is to be closed
    private boolean handle(Session session, int service, int status, Map<String, String> p) {
        User user = session.user;
        if (service == 0x57) {
            StringBuilder challenge = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                challenge.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
                challenge.append(OPERATORS.charAt(random.nextInt(OPERATORS.length())));
            }
            session.challenge = challenge.toString();
            session.send(0x57, 0, "1", String.valueOf(p.get("1")), "94", session.challenge);
            return true;
        }
        if (service == 0x54) {
            return login(session, status, p);
        }
        if (user == null) {
            return true;
        }
        String name = p.get("7");
        User other = users.get(name);
        switch (service) {
            case 0xC6:
                if ("99".equals(p.get("10"))) {
                    user.message = p.get("19");
                } else {
                    user.status = Integer.parseInt(p.get("10"));
                }
                announce(user);
                break;
            case 0xC5:
                user.invisibleLogin = false;
                announce(user);
                break;
            case 0x06:
                forward(p.get("5"), 0x06, "4", user.name, "5", p.get("5"), "14", p.get("14"));
                break;
            case 0x4B:
                forward(p.get("5"), 0x4B, "4", user.name, "49", "TYPING", "13", p.get("13"));
                break;
            case 0x83:
                // 66 = 2: already on the list
                boolean listed = user.contacts.contains(name);
                if (!listed) {
                    user.contacts.add(name);
                }
                session.send(0x83, 0, "66", listed ? "2" : "0", "7", name, "65", p.get("65"));
                if (other != null && seenBy(other, user)) {
                    tell(other, user);
                }
                // an add back answers the other's request; anything else asks the other
                if (!requests.remove(name + ">" + user.name) && other != null && other.session != null) {
                    requests.add(user.name + ">" + name);
                    other.session.send(0xD6, 0, "4", user.name);
                }
                break;
            case 0x84:
                user.contacts.remove(name);
                session.send(0x84, 0, "7", name);
                break;
            case 0xB9:
                boolean on = "1".equals(p.get("31"));
                if (on) {
                    user.ignored.add(name);
                } else {
                    user.ignored.remove(name);
                }
                session.send(0x85, 0, "7", name, "13", on ? "1" : "2");
                if (other != null && other.session != null && other.contacts.contains(user.name)) {
                    tell(user, other);
                }
                break;
            case 0xBE:
                String whose = p.get("5");
                session.send(0xBE, 0, "4", whose, "20", "http://127.0.0.1:" + httpPort + "/" + whose + ".png");
                break;
            case 0x02:
                return false;
            default:
                break;
        }
        return true;
    }

    private boolean login(Session session, int status, Map<String, String> p) {
        User user = users.get(p.containsKey("0") ? p.get("0") : p.get("1"));
        String[] answer = null;
        if (user != null && session.challenge != null) {
            answer = AuthCrypto.computeResponse(user.password, session.challenge);
        }
        if (answer == null || !answer[0].equals(p.get("6")) || !answer[1].equals(p.get("96"))) {
            session.send(0x54, -1);
            return false;
        }
        if (user.session != null) {
            user.session.send(0x02, 0);
            user.session.close();
        }
        user.session = session;
        session.user = user;
        user.status = 0;
        user.message = "";
        user.invisibleLogin = status == 12;
        session.send(0x54, 0);

        List<String> list = new ArrayList<String>(Arrays.asList("65", "Friends"));
        for (String contact : user.contacts) {
            list.addAll(Arrays.asList("7", contact, "317", user.ignored.contains(contact) ? "2" : "0"));
        }
        session.send(0xF1, 0, list.toArray(new String[0]));
        for (String contact : user.contacts) {
            User other = users.get(contact);
            if (other != null && seenBy(other, user)) {
                tell(other, user);
            }
        }
        announce(user);
        return true;
    }

    private boolean seenBy(User user, User watcher) {
        return user.session != null && !user.invisibleLogin && user.status != 12 && !user.ignored.contains(watcher.name);
    }

    // tells a watcher the user's presence: a status, or offline
    private void tell(User user, User watcher) {
        if (seenBy(user, watcher)) {
            if (user.message.equals("")) {
                watcher.session.send(0xC6, 0, "7", user.name, "10", String.valueOf(user.status));
            } else {
                watcher.session.send(0xC6, 0, "7", user.name, "10", String.valueOf(user.status), "19", user.message);
            }
        } else {
            watcher.session.send(0x02, 0, "7", user.name, "10", "0");
        }
    }

    // tells everyone online whose list holds the user
    private void announce(User user) {
        for (User watcher : users.values()) {
            if (watcher.session != null && watcher.contacts.contains(user.name)) {
                tell(user, watcher);
            }
        }
    }

    private void forward(String to, int service, String... pairs) {
        User user = users.get(to);
        if (user != null && user.session != null) {
            user.session.send(service, 0, pairs);
        }
    }
}
