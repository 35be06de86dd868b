/*
 * Stand-in for the game's online server (outside code, not part of the game). A plain HTTP server
 * for tests and local runs: fixed leaderboards, tables, friends and stats held in memory, answering
 * the lobby requests under /gameserver with HTTP 200 and a body in the reply wire format
 * (node := tag u16, text UTF, count u16, node[count]; root tag 0). The game reaches it through the
 * JVM's http.proxyHost/http.proxyPort, so request lines come in absolute form
 * ("GET http://gameserver.example/gameserver/... HTTP/1.1"); origin form works too.
 *
 * Usage: java gameserver.GameServer <port> [error [code]]
 *   error: every reply is an error (tag 1 = code, default 1; tag 2 = message; nothing else).
 */
package gameserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    /** One element of a reply. */
    static final class Node {
        final int tag;
        final String text;
        final List<Node> children = new ArrayList<Node>();

        Node(int tag, String text) {
            this.tag = tag;
            this.text = text;
        }

        Node add(int tag, Object text) {
            Node n = new Node(tag, String.valueOf(text));
            children.add(n);
            return n;
        }

        void write(DataOutputStream out) throws IOException {
            out.writeShort(tag);
            out.writeUTF(text);
            out.writeShort(children.size());
            for (Node n : children) {
                n.write(out);
            }
        }
    }

    static final class Friend {
        final int id;
        final String name;
        final int table;     // -1 = not at a table
        final int level;
        final String tableName;
        final int buyIn;
        final boolean online;

        Friend(int id, String name, int table, int level, String tableName, int buyIn, boolean online) {
            this.id = id;
            this.name = name;
            this.table = table;
            this.level = level;
            this.tableName = tableName;
            this.buyIn = buyIn;
            this.online = online;
        }
    }

    private static final int PAGE_ROWS = 25;

    // leaderboards: id and name; rows Player1..Player25 per board
    private final int[] boardIds = {101, 102, 103, 104};
    private final String[] boardNames = {"Board1", "Board2", "Board3", "Board4"};
    // tables per tier level: {table number, seated, seats}
    private final int[][][] tables = {
        {{1, 3, 6}, {2, 5, 6}, {3, 0, 6}},
        {{4, 2, 6}, {5, 6, 6}},
        {{6, 1, 6}},
    };
    private final int[] stats = {57, 43, 12, 310, 198, 4, 9, 1260, 35, 7, 3, 5400};
    private final List<Friend> friends = new ArrayList<Friend>();

    private ServerSocket socket;
    private Thread thread;
    private volatile boolean errorMode;
    private volatile int errorCode = 1;
    private String lastRequest;
    private String nickname;

    public GameServer() {
        // online friends first
        friends.add(new Friend(1, "Player2", 3, 0, "3", 100, true));
        friends.add(new Friend(2, "Player3", 5, 1, "5", 500, true));
        friends.add(new Friend(3, "Player4", -1, 0, "", 0, false));
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java gameserver.GameServer <port> [error [code]]");
            System.exit(2);
        }
        GameServer server = new GameServer();
        if (args.length > 1 && args[1].equals("error")) {
            server.setErrorMode(true);
            if (args.length > 2) {
                server.setErrorCode(Integer.parseInt(args[2]));
            }
        }
        int port = server.start(Integer.parseInt(args[0]));
        System.out.println("game server listening on port " + port + (server.errorMode ? " (error mode)" : ""));
    }

    /** Starts listening on the port (0 = any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = socket;
        thread = new Thread("GameServer") {
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        Socket client = listening.accept();
                        try {
                            handle(client);
                        } finally {
                            client.close();
                        }
                    } catch (IOException e) {
                        // closed by stop(), or a broken client connection
                    }
                }
            }
        };
        thread.start();
        return socket.getLocalPort();
    }

    public void stop() {
        Thread t;
        synchronized (this) {
            if (socket == null) {
                return;
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            socket = null;
            t = thread;
            thread = null;
        }
        try {
            t.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** When on, every reply is an error: tag 1 = the error code, tag 2 = a message. */
    public void setErrorMode(boolean on) {
        errorMode = on;
    }

    /** The code error mode sends (default 1; 111 and 156 have local texts in the game). */
    public void setErrorCode(int code) {
        errorCode = code;
    }

    public synchronized String[] friendNames() {
        String[] names = new String[friends.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = friends.get(i).name;
        }
        return names;
    }

    /** The request target of the last request, as received (null before the first). */
    public synchronized String lastRequest() {
        return lastRequest;
    }

    /** The last nickname accepted by set_nickname (null before). */
    public synchronized String nickname() {
        return nickname;
    }

    private void handle(Socket client) throws IOException {
        client.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        String line;
        while ((line = in.readLine()) != null && line.length() > 0) {
            // headers are not used
        }
        String[] parts = requestLine.split(" ");
        byte[] body = null;
        if (parts.length >= 2 && parts[0].equals("GET")) {
            body = answer(parts[1]);
        }
        OutputStream out = client.getOutputStream();
        String head;
        if (body != null) {
            head = "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        } else {
            body = new byte[0];
            head = "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        }
        out.write(head.getBytes("ISO-8859-1"));
        out.write(body);
        out.flush();
    }

    /** The reply body for a request target, or null for an unknown path. */
    synchronized byte[] answer(String target) throws IOException {
        lastRequest = target;
        if (target.startsWith("http://")) {
            int slash = target.indexOf('/', 7);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        String path = target;
        Map<String, String> query = new HashMap<String, String>();
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        if (!path.startsWith("/gameserver/")) {
            return null;
        }
        path = path.substring("/gameserver".length());
        Node root = new Node(0, "");
        if (!path.equals("/leaderboard/list_leaderboards") && !path.equals("/leaderboard/get_leaderboard")
                && !path.equals("/game_tables/getTableList") && !path.equals("/game_users/list_friends")
                && !path.equals("/game_users/delete_friends") && !path.equals("/game_users/set_nickname")
                && !path.equals("/game_users/get_stats")) {
            return null;
        }
        if (errorMode) {
            root.add(1, errorCode);
            root.add(2, "error");
        } else if (path.equals("/leaderboard/list_leaderboards")) {
            ok(root);
            root.add(3, boardIds.length);
            for (int i = 0; i < boardIds.length; i++) {
                Node e = root.add(128, "");
                e.add(1, boardNames[i]);
                e.add(2, boardIds[i]);
            }
        } else if (path.equals("/leaderboard/get_leaderboard")) {
            ok(root);
            int board = indexOf(boardIds, number(query.get("leaderboard"), -1));
            int offset = Math.max(0, number(query.get("offset"), 0));
            int total = Math.max(0, number(query.get("total"), 20));
            int n = board < 0 ? 0 : Math.max(0, Math.min(total, PAGE_ROWS - offset));
            root.add(5, n);
            for (int i = offset; i < offset + n; i++) {
                Node e = root.add(128, "");
                e.add(1, "Player" + (i + 1));
                e.add(3, boardValue(board, i));
            }
        } else if (path.equals("/game_tables/getTableList")) {
            ok(root);
            int level = number(query.get("tier_level"), -1);
            int[][] list = level >= 0 && level < tables.length ? tables[level] : new int[0][];
            root.add(3, list.length);
            for (int[] t : list) {
                Node e = root.add(128, "");
                e.add(1, t[0]);
                e.add(2, t[1]);
                e.add(3, t[2]);
            }
        } else if (path.equals("/game_users/list_friends") || path.equals("/game_users/delete_friends")) {
            if (path.equals("/game_users/delete_friends")) {
                int id = number(query.get("delete_friends[]"), -1);
                for (int i = 0; i < friends.size(); i++) {
                    if (friends.get(i).id == id) {
                        friends.remove(i);
                        break;
                    }
                }
            }
            // an empty list is answered with code 156 (the game's "no friends" text)
            root.add(1, friends.isEmpty() ? 156 : 0);
            root.add(2, "");
            root.add(3, friends.size());
            for (Friend f : friends) {
                Node e = root.add(128, "");
                e.add(4, f.name);
                e.add(7, f.id);
                e.add(8, f.table);
                e.add(9, f.level);
                e.add(10, f.tableName);
                e.add(11, f.buyIn);
                e.add(12, f.online ? 1 : 0);
            }
        } else if (path.equals("/game_users/set_nickname")) {
            String nick = query.get("nickname");
            if (nick == null || nick.length() == 0 || taken(nick)) {
                // 111: the game's "name taken" text
                root.add(1, 111);
                root.add(2, "taken");
            } else {
                nickname = nick;
                ok(root);
                root.add(13, "").add(4, nick);
            }
        } else {
            ok(root);
            root.add(3, stats.length);
            for (int v : stats) {
                root.add(128, "").add(1, v);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        root.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    private static void ok(Node root) {
        root.add(1, 0);
        root.add(2, "");
    }

    /** Board 0: chips; board 1: hundredths of a percent; others: plain counts. Last row of 0 and 1 is "". */
    private static String boardValue(int board, int row) {
        if (board <= 1 && row == PAGE_ROWS - 1) {
            return "";
        }
        if (board == 0) {
            return String.valueOf(250000 - row * 7500);
        }
        if (board == 1) {
            return String.valueOf(8000 >> row);
        }
        return String.valueOf(500 - row * 15);
    }

    private boolean taken(String nick) {
        for (Friend f : friends) {
            if (f.name.equalsIgnoreCase(nick)) {
                return true;
            }
        }
        return nick.equalsIgnoreCase("Player1");
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
