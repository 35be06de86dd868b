/*
 * Fetches the player's stats and copies them into the current lobby screen. The constructor shows
 * a waiting text, makes itself the scene's reply listener and sends the request with the session
 * id. accept parses the binary XML reply and either fills the screen's values and reconnects, or
 * sends the screen back to login.
 */
package unnamed;

/**
 * Requests the player's online stats for the stats screen (mode 30); always returns false.
 */
public final class ResourceLoader implements ResponseListener {

    private GameEngine game;

    public ResourceLoader(GameEngine game) {
        this.game = game;
        this.game.setString(759, this.game.strings[68]);
        String url = new StringBuffer().append("http://gameserver.example/gameserver").append("/game_users/get_stats").toString();
        String query = new StringBuffer().append("?sessionid=").append(this.game.scene.sessionId).toString();
        this.game.scene.parent = this;
        this.game.scene.http.sendRequest(new StringBuffer().append(url).append(query).toString());
    }

    public final boolean accept(ResponseData response) {
        BinXmlDocument document = HttpClient.parseBinXml(response);
        if (document == null) {
            game.scene.handleCommand(0);
            return false;
        }
        LobbyScreen screen = (LobbyScreen) game.scene.stateHolder.current;
        BinXmlDocument total = document.findChild(3, null);
        // Login is opened when tag 2 is present with a positive tag 1 status, or when tag 3 is
        // missing or below 1.
        if ((document.findChild(2, null) != null && document.findChild(1, null).asInt() > 0) || total == null || total.asInt() < 1) {
            screen.openLogin();
            return false;
        }
        // One entry (128) per stat, its value in tag 1, in the order of the screen's labels.
        BinXmlDocument entry = null;
        int i = 0;
        // Capped at itemCount, so extra entries are ignored; missing ones leave those values as
        // they were.
        while ((entry = document.findChild(128, entry)) != null && i < screen.itemCount) {
            screen.values[i] = entry.findChild(1, null).asString();
            i++;
        }
        screen.reconnect();
        return false;
    }
}
