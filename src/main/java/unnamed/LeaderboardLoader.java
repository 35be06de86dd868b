/*
 * Asks the server for the leaderboard list at construction, registering itself as scene.parent and
 * as the ResponseListener whose accept handles the reply. accept parses the binary XML reply,
 * fills the current PlayScreen's items and counts and the controller's levelNames and levelScores,
 * then calls PlayScreen.confirm. An error code, a missing count node or a count below 1 instead
 * calls bindResources on the PlayScreen, and a reply that fails to parse goes to handleCommand(0).
 */
package unnamed;

public final class LeaderboardLoader implements ResponseListener {

    private GameEngine game;

    public LeaderboardLoader(GameEngine game) {
        this.game = game;
        this.game.setString(759, this.game.strings[235]);
        String baseUrl = "http://gameserver.example/gameserver";
        String action = "/leaderboard/list_leaderboards";
        // The session id from the scene is appended as the only query parameter.
        String url = baseUrl + action + "?sessionid=" + this.game.scene.sessionId;
        this.game.scene.parent = this;
        this.game.scene.http.sendRequest(url);
    }

    @Override
    public final boolean accept(ResponseData message)  {
        BinXmlDocument root = null;
        int size = 0;
        if ((root = HttpClient.parseBinXml(message)) != null) {
            // A child tagged 2 together with a positive value under the child tagged 1 counts as
            // an error, and the list is not built.
            BinXmlDocument errorLeaf = root.findChild(2, null);
            if (errorLeaf != null) {
                BinXmlDocument errorText = root.findChild(1, null);
                if (errorText.asInt() > 0) {
                    ((PlayScreen)game.scene.stateHolder.current).bindResources();
                    return false;
                }
            }
            BinXmlDocument content = root.findChild(3, null);
            if (content == null) {
                ((PlayScreen)game.scene.stateHolder.current).bindResources();
                return false;
            }
            // The child tagged 3 gives the entry count, which sizes every array below; it is
            // stored in maxLevel before being checked.
            game.scene.maxLevel = size = content.asInt();
            if (size < 1) {
                ((PlayScreen)game.scene.stateHolder.current).bindResources();
                return false;
            }
            ((PlayScreen)game.scene.stateHolder.current).items = new String[size];
            ((PlayScreen)game.scene.stateHolder.current).counts = new int[size];
            ((PlayScreen)game.scene.stateHolder.current).selected = (byte)size;
            byte item = 0;
            BinXmlDocument leaf = null;
            // Walks each child tagged 128 in turn by passing the previous match back to findChild,
            // until none is left.
            do { 
                leaf = root.findChild(128, leaf);
                if (leaf != null) {
                    BinXmlDocument child = leaf.findChild(2, null);
                    // The count arrives as text and is parsed as a decimal int.
                    String val = child.asString();
                    ((PlayScreen)game.scene.stateHolder.current).counts[item] = Integer.parseInt(val);
                    ((PlayScreen)game.scene.stateHolder.current).items[item] = leaf.findChild(1, null).asString();
                    // Only the first two entries keep the server's name; later ones take a local
                    // string, so item 2 uses strings[254] and item 3 uses strings[255].
                    if (item > 1)
                    {
                        ((PlayScreen)game.scene.stateHolder.current).items[item] = game.strings[item + 254 - 2];
                    }
                    item++;
                }
            } while (leaf != null);
            int[] leaderboard = new int[size];
            int[] ivalue = ((PlayScreen)game.scene.stateHolder.current).counts;
            String[] values = new String[size];
            String[] keys = ((PlayScreen)game.scene.stateHolder.current).items;
            // Copies names and counts into fresh arrays, applying the same local-string rule so
            // values matches items entry by entry.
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
            controller.maxLevel = size;
            if (controller.levelScores != null) {
                controller.levelScores = null;
            }
            controller.levelScores = leaderboard;
            if (controller.levelNames != null) {
                controller.levelNames = null;
            }
            controller.levelNames = leaderboardNames;
            ((PlayScreen)game.scene.stateHolder.current).confirm();
        } else {
            // parseBinXml returned null, so nothing from the reply is used.
            game.scene.handleCommand(0);
        }
        // Every path returns false, including a successful parse.
        return false;
    }
}
