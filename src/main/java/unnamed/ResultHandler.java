/*
 * Sends a nickname for the current session and reacts to the server's binary XML reply. The
 * reply's child 1 is read as a status code. A positive code with a child 2 message shows that
 * message, or a fixed string for code 111, and returns the NameEntryState to editing. Code 0 saves
 * user info when child 13 is present and issues scene command 2. An unparsable reply issues
 * command 0.
 */
package unnamed;

public final class ResultHandler implements ResponseListener
{
private GameEngine game;

public ResultHandler(GameEngine game, String nick) {
    this.game = game;
    this.game.setString(759, this.game.strings[68]);
    String url = new StringBuffer().append("http://gameserver.example/gameserver").append("/game_users/set_nickname").toString();
    String query = new StringBuffer().append("?sessionid=").append(this.game.scene.sessionId).toString();
    query = new StringBuffer().append(query).append("&nickname=").append(nick).toString();
    this.game.scene.parent = this;
    this.game.scene.http.sendRequest(new StringBuffer().append(url).append(query).toString());
}

public final boolean accept(ResponseData response)
{
    BinXmlDocument document = HttpClient.parseBinXml(response);
    // Starts at 0, so a reply without child 1 is handled as success.
    int code = 0;
    if (document != null) {
            BinXmlDocument status = document.findChild(1, null);
            if (status != null) {
                    code = status.asInt();
                    // A positive code with a message stops here: the message is shown and name
                    // entry goes back to editing.
                    if (code > 0) {
                            BinXmlDocument message = document.findChild(2, null);
                            if (message != null) {
                                    game.hideHourglass();
                                    if (code != 111) {
                                            game.setString(762, message.asString());
                                        } else {
                                        game.setString(762, game.strings[615]);
                                    }
                                    game.clearFlagBit((short) 933);
                                    ((NameEntryState) game.scene.stateHolder.current).onNameEditing();
                                    return false;
                                }
                        }
                }
            if (document.findChild(13, null) != null) {
                    if (code == 0) {
                            game.scene.saveUserInfo();
                        }
                }
            // A positive code without a message falls through to here and triggers nothing
            // further.
            if (code == 0) {
                    game.scene.handleCommand(2);
                }
        } else {
        game.scene.handleCommand(0);
    }
    // Returns false on every path.
    return false;
}
}
