/*
 * Drives the game's online screens end to end against a local GameServer that receives the game's
 * HTTP traffic through the proxy system properties. Tests check the fields each screen fills and
 * the last request the server saw. Before each test, a new server is started and a fresh engine is
 * booted. Helpers open a scene and pump Phone frames until a condition holds, usually scene.busy
 * clearing, then return the scene's current state. fail switches the server to error replies or
 * stops it, and nick drives name entry with Config.online set, which stop resets afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The lobby requests against the game-server stand-in, through the screens that send them: each test boots the game,
 * opens the screen's scene id and runs frames until HttpClient.poll hands the reply to the screen. The language
 * strings (all "" in the placeholder) are set to "#id" so that the text a screen shows can be told apart.
 */
@RunWith(Emu.class)
public class OnlineTest {
    /**
     * Replaced by each serve call; the proxy port properties always name the instance serve last
     * started.
     */
    private GameServer server;
    private GameEngine engine;

    /**
     * A condition that until re-evaluates after every frame; the anonymous subclasses read the
     * engine field, so they see a restarted engine too.
     */
    abstract static class Until {
        abstract boolean done();
    }

    @Before
    public void boot() throws Exception {
        // The server and its proxy properties are set up before the engine boots.
        serve();
        restart();
    }

    private void restart() throws Exception {
        engine = Phone.boot();
        // Only the first 833 strings are overwritten, so shown text reads as its id: string 254
        // shows as "#254".
        for (int i = 0; i < 833; i++) {
            engine.strings[i] = "#" + i;
        }
    }

    @After
    public void stop() {
        server.stop();
        // Config.online is static and set by nick, so it is reset here to keep it from leaking
        // into later tests.
        Config.online = false;
    }

    private void serve() throws Exception {
        if (server != null) {
            // serve is also called mid-test, so the previous server is stopped before a new one
            // takes the proxy port.
            server.stop();
        }
        server = new GameServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start(0) returns the port, which becomes the proxy port, so every plain HTTP request the
        // game makes reaches this server whatever host it names.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
    }

    /** Runs frames until the condition holds (the reply has been taken), at most 10 s. */
    private static void until(Until u) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!u.done() && System.currentTimeMillis() < end) {
            Phone.frame();
            // The reply arrives apart from the frame loop, so each pass leaves it a little time
            // between frames.
            Thread.sleep(5);
        }
        // Checked again after the loop so a timeout fails with a message instead of returning
        // quietly.
        assertTrue("the reply never reached the screen", u.done());
    }

    /** Opens a request screen and runs frames until it is no longer busy. */
    private Object open(int sceneId) throws InterruptedException {
        Phone.open((short) sceneId);
        until(new Until() {
            boolean done() {
                return !engine.scene.busy;
            }
        });
        // Callers cast this to the screen class they expect for the scene id.
        return engine.scene.stateHolder.current;
    }

    private String string(int id) {
        return engine.strings[id];
    }

    @Test
    public void leaderboardListFillsPlayScreen() throws Exception {
        PlayScreen screen = (PlayScreen) open(27);
        assertEquals(27, engine.scene.mode);
        // The first two names come from the server; the last two fall back to strings 254 and 255.
        assertArrayEquals(new String[] {"Board1", "Board2", "#254", "#255"}, screen.items);
        // These counts are the board ids sent later: board 1 requests leaderboard=102.
        assertArrayEquals(new int[] {101, 102, 103, 104}, screen.counts);
        assertArrayEquals(screen.counts, engine.scene.levelScores);
        assertArrayEquals(screen.items, engine.scene.levelNames);
        assertEquals(4, engine.scene.maxLevel);
        assertEquals(0, screen.link.getSelectedIndex());
    }

    /** Picks a board on the list with the keys and opens its first page. */
    private UpgradeScreen page(int board) throws Exception {
        open(27);
        // Each DOWN moves the selection by one, so board 2 takes two presses before FIRE.
        for (int i = 0; i < board; i++) {
            Phone.action(Canvas.DOWN);
            Phone.frame();
        }
        Phone.action(Canvas.FIRE);
        Phone.frame();
        assertEquals(board, engine.scene.currentLevel);
        UpgradeScreen screen = (UpgradeScreen) open(28);
        assertEquals(28, engine.scene.mode);
        // For board 2 the tail reads leaderboard=103; total=20 matches the 20 entries the screen
        // then holds.
        assertTrue(server.lastRequest().endsWith("/leaderboard/get_leaderboard?sessionid=null&sendsup=false&leaderboard="
                + (101 + board) + "&time=0&offset=0&total=20"));
        assertEquals(20, screen.selectedIndex);
        assertEquals("Player1", screen.values[0]);
        assertEquals("Player20", screen.values[19]);
        assertEquals(0, screen.link.getSelectedIndex());
        return screen;
    }

    @Test
    public void leaderboardPageFillsUpgradeScreen() throws Exception {
        // board 0 shows chips, board 1 hundredths of a percent, the others the raw text
        assertEquals("#14250,000", page(0).labels[0]);
        // Each page call starts again from the list, so the engine is booted afresh between
        // boards.
        restart();
        String[] percent = page(1).labels;
        assertEquals("40.00%", percent[1]);
        assertEquals("0.62%", percent[7]);
        assertEquals("0.07%", percent[10]);
        restart();
        assertEquals("485", page(2).labels[1]);
    }

    @Test
    public void tableListFillsShopScreen() throws Exception {
        // Registers events 9 and 16 so the buy-in below can show which of them fired.
        Scenery.events(new int[] {9, 16});
        ShopScreen screen = (ShopScreen) open(19);
        // Opening scene 19 leaves the scene in mode 20.
        assertEquals(20, engine.scene.mode);
        assertTrue(server.lastRequest().endsWith("&tier_level=0"));
        // Each name joins string 62 with the table number and a bracketed pair taken from the
        // reply.
        assertArrayEquals(new String[] {"#62 1 (3/6) ", "#62 2 (5/6) ", "#62 3 (0/6) "}, screen.names);
        assertArrayEquals(new int[] {1, 2, 3}, screen.quantities);
        assertEquals(3, screen.selectedIndex);
        assertEquals(0, screen.link.getSelectedIndex());
        assertEquals("#3", string(760));
        // the buy-in is checked against the price of the table's tier (2: 20,000), not the cheapest
        engine.scene.currentPanel.level = 2;
        engine.scene.gold = 6000;
        Phone.action(Canvas.FIRE);
        // 6000 gold is below tier 2's 20,000, so no gold is taken and event 16 fires instead of 9.
        assertEquals(6000, engine.scene.gold);
        assertTrue(Scenery.fired(16));
        assertFalse(Scenery.fired(9));
    }

    @Test
    public void deletingAFriendLeavesTheListWithoutIt() throws Exception {
        GameMenu2 menu = (GameMenu2) open(43);
        assertArrayEquals(new String[] {"Player2", "Player3", "Player4"}, menu.labels);
        assertEquals(3, menu.state);
        // DOWN selects Player3, then two FIREs pick it and confirm the delete, which is sent with
        // id 2.
        Phone.action(Canvas.DOWN);
        Phone.frame();
        Phone.action(Canvas.FIRE);
        Phone.frame();
        Phone.action(Canvas.FIRE);
        Phone.frame();
        until(new Until() {
            boolean done() {
                return !engine.scene.busy;
            }
        });
        assertTrue(server.lastRequest().endsWith("/game_users/delete_friends?sessionid=null&delete_friends[]=2"));
        assertArrayEquals(new String[] {"Player2", "Player4"}, server.friendNames());
        assertArrayEquals(new String[] {"Player2", "Player4"}, menu.labels);
        // The ids left, 1 and 3, belong to Player2 and Player4, which agrees with Player3 being id
        // 2.
        assertArrayEquals(new int[] {1, 3}, menu.valueIds);
        assertEquals(2, menu.state);
        assertEquals("#350", string(760));
    }

    @Test
    public void friendsStatusFillsItemMenuScreen() throws Exception {
        Phone.open((short) 40);
        // Captured before the reply arrives; the wait is on screen.count rather than scene.busy.
        final ItemMenuScreen screen = (ItemMenuScreen) engine.scene.stateHolder.current;
        until(new Until() {
            boolean done() {
                return screen.count > 0;
            }
        });
        assertArrayEquals(new String[] {"Player2", "Player3", "Player4"}, screen.labels);
        // Player4 has rank -1 and price 0, and the steps below treat it as offline.
        assertArrayEquals(new int[] {3, 5, -1}, screen.ranks);
        assertArrayEquals(new int[] {100, 500, 0}, screen.prices);
        assertArrayEquals(new int[] {0, 1, 0}, screen.codes);
        assertEquals(2, screen.pageIndex);
        assertEquals(0, screen.link.getSelectedIndex());
        // Player4 is offline and cannot be picked; then join Player3's table (level 1) after the buy-in confirmation
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.UP);
        Phone.frame();
        Phone.action(Canvas.FIRE);
        Phone.frame();
        Phone.action(Canvas.FIRE);
        Phone.frame();
        assertEquals("Player3", engine.scene.opponentName);
        assertTrue(engine.scene.currentPanel.networked);
        assertEquals(1, engine.scene.currentPanel.level);
    }

    @Test
    public void onlineStatsFillLobbyScreen() throws Exception {
        Phone.open((short) 34);
        final LobbyScreen screen = (LobbyScreen) engine.scene.stateHolder.current;
        until(new Until() {
            boolean done() {
                // This screen is judged ready once its list has a selection.
                return screen.link.getSelectedIndex() >= 0;
            }
        });
        assertEquals(30, engine.scene.mode);
        assertEquals("57", screen.values[0]);
        assertEquals("5400", screen.values[11]);
    }

    @Test
    public void leavingAScreenDropsItsRequest() throws Exception {
        // Entering 27 and then 49 gives the scene state that 44 must clear when the request is
        // dropped.
        engine.setSceneById((short) 27);
        engine.setSceneById((short) 49);
        Phone.open((short) 44);
        // Waits until the server has seen the request, then leaves the reply 200 ms before the
        // frames let the scene handle it.
        while (server.lastRequest() == null) {
            Thread.sleep(5);
        }
        Thread.sleep(200);
        Phone.frames(3);
        assertEquals(33, engine.scene.mode);
        assertNull(engine.scene.parent);
        assertNull(engine.scene.levelNames);
        assertFalse(engine.scene.busy);
    }

    /** Types a nickname into name entry (edit box in sprite slot as object 932 names it) and confirms it online. */
    private NameEntryState nick(String name) throws Exception {
        Config.online = true;
        Phone.open((short) 14);
        // Adds a kind-7 sprite and stores its slot in field 9 of object 932, where name entry
        // looks for its edit box.
        int slot = engine.addSprite(null, 0L, 0, 0, 0, 0, 0, 7);
        engine.dataShorts[engine.getObjectIndex(932) + 9] = (short) slot;
        Phone.frame();
        // Slots are stored one-based, so the sprite array is indexed with slot - 1.
        engine.spriteSlots[slot - 1].setText(name);
        Phone.action(Canvas.FIRE);
        // FIRE sends the request at once, so the scene is busy before any frame runs.
        assertTrue(engine.scene.busy);
        Phone.frame();
        until(new Until() {
            boolean done() {
                return !engine.scene.busy;
            }
        });
        return (NameEntryState) engine.scene.stateHolder.current;
    }

    @Test
    public void nicknameIsAccepted() throws Exception {
        nick("Ace");
        assertEquals("Ace", server.nickname());
        assertEquals("Ace", engine.scene.playerName);
        assertFalse(engine.scene.nameEditable);
        assertEquals("#428", string(0x2fb));
        engine.scene.playerName = "";
        // After playerName is cleared, loadUserInfo brings back "Ace", so the accepted name was
        // stored.
        engine.scene.loadUserInfo();
        assertEquals("Ace", engine.scene.playerName);
    }

    @Test
    public void nicknameIsRefusedWithTheServersMessage() throws Exception {
        nick("Player1");
        // The server refuses Player1: string 762 takes string 615's text and the default name
        // stays editable.
        assertEquals("#615", string(762));
        assertTrue(engine.scene.nameEditable);
        assertEquals("No Name", engine.scene.playerName);
        restart();
        server.setErrorMode(true);
        nick("Ace");
        // In error mode the server's own text, "error", is shown unchanged.
        assertEquals("error", string(762));
        assertTrue(engine.scene.nameEditable);
        assertNull(server.nickname());
    }

    @Test
    public void errorRepliesAndDroppedConnectionsTakeTheFailurePaths() throws Exception {
        // Pass 0 answers every request with an error and pass 1 stops the server; how prefixes
        // each message with the case.
        for (int drop = 0; drop < 2; drop++) {
            String how = drop == 0 ? "error reply: " : "dropped: ";
            fail(drop, true);
            assertNull(how + 27, ((PlayScreen) open(27)).items);
            assertEquals(how + 27, "#236", string(759));

            // The board page needs a list loaded from a working server, so this case fails the
            // server only after scene 27 is open.
            serve();
            restart();
            open(27);
            fail(drop, false);
            assertNull(how + 28, ((UpgradeScreen) open(28)).values);
            assertEquals(how + 28, "#236", string(720));

            fail(drop, true);
            assertNull(how + 20, ((ShopScreen) open(19)).names);
            assertEquals(how + 20, "#20", string(759));

            fail(drop, true);
            assertEquals(how + 32, 0, ((GameMenu2) open(43)).state);
            assertEquals(how + 32, drop == 0 ? "#327" : "#324", string(759));

            fail(drop, true);
            server.setErrorCode(156);
            Phone.open((short) 40);
            until(new Until() {
                boolean done() {
                    // Waits until the screen moves string 759 off "#322" to its failure text.
                    return !"#322".equals(string(759));
                }
            });
            assertEquals(how + 31, drop == 0 ? "#327" : "#324", string(759));

            fail(drop, true);
            Phone.open((short) 34);
            until(new Until() {
                boolean done() {
                    return "#266".equals(string(725));
                }
            });
            assertEquals(how + 30, "0", ((LobbyScreen) engine.scene.stateHolder.current).values[0]);
        }
        // the nickname unconfirmed by an unreachable server: the local name is kept
        restart();
        nick("Ace");
        assertFalse(engine.scene.nameEditable);
        // With the server stopped, the name is locked but playerNick keeps its default.
        assertEquals("No Name", engine.scene.playerNick);
        assertEquals("#425", string(0x2fb));
    }

    /** A fresh game whose server answers every request with an error (0) or is gone (1). */
    private void fail(int drop, boolean boot) throws Exception {
        if (boot) {
            restart();
            serve();
        }
        if (drop == 0) {
            server.setErrorMode(true);
        } else {
            server.stop();
        }
    }

    @Test
    public void buddyListReadsTheCountAsItIsWritten() throws Exception {
        // The first BuddyList writes an empty record holding only a zero count byte.
        new BuddyList();
        assertArrayEquals(new byte[] {0}, GameEngine.loadRecord("buddys"));
        assertEquals(0, new BuddyList().count);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The count is one byte, followed by a UTF name and an int for each entry, the layout
        // BuddyList reads back.
        out.writeByte(2);
        out.writeUTF("Player2");
        out.writeInt(7);
        out.writeUTF("Player3");
        out.writeInt(9);
        GameEngine.saveRecord(bytes, "buddys");
        BuddyList buddies = new BuddyList();
        assertEquals(2, buddies.count);
        assertEquals("Player3", buddies.names[1]);
    }
}
