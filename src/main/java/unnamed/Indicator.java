/*
 * Fetches the friend list from the game server and pours the reply into whichever screen is
 * current. The constructor shows a waiting text, makes itself the scene's parent listener and
 * sends the request with the session id. accept parses the binary XML reply, where tag 1 is a
 * status, tag 2 marks an error, tag 3 is the row count and each tag 128 child is one friend. The
 * scene mode decides which screen type the current screen is cast to, so mode and current screen
 * must agree.
 */
package unnamed;

/**
 * Requests the friend list. The reply fills the friends menu (mode 32, as DeleteFriendsRequest
 * does) or the friends' status list (mode 31); always returns false.
 */
public final class Indicator implements ResponseListener {

    /**
     * Only assigned when tag 1 is present, so it stays 0 otherwise and tag 2 alone then does not
     * count as an error.
     */
    public int status;
    private GameEngine game;

    public Indicator(GameEngine game) {
        this.game = game;
        this.game.setString(759, this.game.strings[322]);
        String url = new StringBuffer().append("http://gameserver.example/gameserver").append("/game_users/list_friends").toString();
        String query = new StringBuffer().append("?sessionid=").append(this.game.scene.sessionId).toString();
        // The scene's parent is set before the request goes out, so this object's accept is the
        // listener in place when the reply arrives.
        this.game.scene.parent = this;
        this.game.scene.http.sendRequest(new StringBuffer().append(url).append(query).toString());
    }

    public final boolean accept(ResponseData response) {
        BinXmlDocument document = HttpClient.parseBinXml(response);
        if (document == null) {
            // A reply that does not parse resets the friends menu's state to 0 in mode 32 before
            // the scene handles command 0.
            if (game.scene.mode == 32) {
                ((GameMenu2) game.scene.stateHolder.current).state = 0;
            }
            game.scene.handleCommand(0);
            return false;
        }
        if (document.findChild(1, null) != null) {
            status = document.findChild(1, null).asInt();
        }
        // An error needs both tag 2 and a positive status; tag 2 with status 0 still fills the
        // lists.
        boolean error = document.findChild(2, null) != null && status > 0;
        BinXmlDocument total = document.findChild(3, null);
        int size = 0;
        if (total != null) {
            size = total.asInt();
        }
        BinXmlDocument entry = null;
        int count = 0;
        if (game.scene.mode == 32) {
            GameMenu2 menu = (GameMenu2) game.scene.stateHolder.current;
            // An error, a count below 1 or a missing tag 3 (size stays 0) closes the menu instead
            // of filling it.
            if (error || size < 1) {
                menu.state = 0;
                menu.cancel();
                return false;
            }
            menu.state = (byte) size;
            menu.labels = new String[size];
            menu.valueIds = new int[size];
            // Stops at whichever comes first: no further 128 entry, or size rows filled. Fewer
            // entries than size leave the last labels null and valueIds 0.
            while ((entry = document.findChild(128, entry)) != null && count < size) {
                menu.labels[count] = entry.findChild(4, null).asString();
                menu.valueIds[count] = entry.findChild(7, null).asInt();
                count++;
            }
            menu.confirm();
        } else if (game.scene.mode == 31) {
            ItemMenuScreen menu = (ItemMenuScreen) game.scene.stateHolder.current;
            // Unlike mode 32, a count of 0 is not refused here; the list is shown with no rows.
            if (error) {
                menu.showMessage();
                return false;
            }
            // One row per friend: name (4), table number (8, -1 when not at a table), table level
            // (9), table name (10), buy-in (11) and online flag (12). Online friends come first;
            // pageIndex counts them for the online icons.
            menu.count = (byte) size;
            menu.labels = new String[size];
            menu.names = new String[size];
            menu.ranks = new int[size];
            menu.codes = new int[size];
            menu.subtitles = new String[size];
            menu.prices = new int[size];
            menu.enabled = new boolean[size];
            menu.pageIndex = 0;
            // With three entries of which two have tag 12 above 0, pageIndex ends at 2.
            while ((entry = document.findChild(128, entry)) != null && count < size) {
                menu.labels[count] = menu.names[count] = entry.findChild(4, null).asString();
                menu.ranks[count] = entry.findChild(8, null).asInt();
                menu.codes[count] = entry.findChild(9, null).asInt();
                menu.subtitles[count] = entry.findChild(10, null).asString();
                menu.prices[count] = entry.findChild(11, null).asInt();
                menu.enabled[count] = entry.findChild(12, null).asInt() > 0;
                if (menu.enabled[count]) {
                    menu.pageIndex++;
                }
                count++;
            }
            menu.showList();
        }
        // Any other mode leaves the reply unused.
        return false;
    }
}
