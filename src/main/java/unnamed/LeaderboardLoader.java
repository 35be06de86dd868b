package unnamed;

public final class LeaderboardLoader implements Predicate {

    private GameEngine game;

    public LeaderboardLoader(GameEngine game) {
        this.game = game;
        this.game.setString(759, this.game.strings[235]);
        String gtkBase = "http://gameserver.example/gameserver";
        String action = "/leaderboard/list_leaderboards";
        String url = gtkBase + action + "?sessionid=" + this.game.scene.sessionId;
        this.game.scene.parent = this;
        ((HttpClient) null).sendRequest(url);
    }

    @Override
    public final boolean accept(ResponseData message)  {
        BinXmlDocument root = null;
        int size = 0;
        if ((root = HttpClient.parseBinXml(message)) != null) {
            BinXmlDocument errorLeaf = root.findChild(2, null);
            if (errorLeaf != null) {
                BinXmlDocument errorText = root.findChild(1, null);
                if (errorText.childCount() > 0) {
                    ((PlayScreen)game.scene.stateHolder.screen).showSetup();
                    return false;
                }
            }
            BinXmlDocument content = root.findChild(3, null);
            if (content == null) {
                ((PlayScreen)game.scene.stateHolder.screen).showSetup();
                return false;
            }
            game.scene.leaderboardCount = size = content.childCount();
            if (size < 1) {
                ((PlayScreen)game.scene.stateHolder.screen).showSetup();
                return false;
            }
            ((PlayScreen)game.scene.stateHolder.screen).items = new String[size];
            ((PlayScreen)game.scene.stateHolder.screen).counts = new int[size];
            ((PlayScreen)game.scene.stateHolder.screen).selected = (byte)size;
            byte item = 0;
            BinXmlDocument leaf = null;
            do { 
                // Each call passes the previous leaf and continues the search after it, so the
                // loop visits every child with tag 128 exactly once.
                leaf = root.findChild(128, leaf);
                if (leaf != null) {
                    BinXmlDocument child = leaf.findChild(2, null);
                    String val = child.text();
                    ((PlayScreen)game.scene.stateHolder.screen).counts[item] = Integer.parseInt(val);
                    ((PlayScreen)game.scene.stateHolder.screen).items[item] = leaf.findChild(1, null).text();
                    // Only the first two boards use the names sent by the server; later ones take
                    // their names from local strings starting at index 254.
                    if (item > 1)
                    {
                        ((PlayScreen)game.scene.stateHolder.screen).items[item] = game.strings[item + 254 - 2];
                    }
                    item++;
                }
            } while (leaf != null);
            int[] leaderboard = new int[size];
            int[] ivalue = ((PlayScreen)game.scene.stateHolder.screen).counts;
            String[] values = new String[size];
            String[] keys = ((PlayScreen)game.scene.stateHolder.screen).items;
            // Data is copied into fresh arrays so the controller's lists don't share the screen's
            // arrays.
            for (byte index = 0; index < size; index = (byte)(index + 1)) {
                if (index > 1) {
                    values[index] = game.strings[index + 254 - 2];
                } else {
                    values[index] = new String(keys[index]);
                }
                leaderboard[index] = ivalue[index];
            }
            String[] leaderboardNames = values;
            GameController controller = game.scene;
            controller.leaderboardCount = size;
            if (controller.leaderboardIds != null) {
                controller.leaderboardIds = null;
            }
            controller.leaderboardIds = leaderboard;
            if (controller.leaderboardNames != null) {
                controller.leaderboardNames = null;
            }
            controller.leaderboardNames = leaderboardNames;
            ((PlayScreen)game.scene.stateHolder.screen).confirm();
        } else {
            // A response that cannot be parsed is passed to command 0 instead of being shown.
            game.scene.handleCommand(0);
        }
        // Returning false in every case tells the caller the request is finished.
        return false;
    }
}
