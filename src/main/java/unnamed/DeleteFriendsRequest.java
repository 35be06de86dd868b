/*
 * Sends a request to remove one friend by id and turns the server's binary XML reply into entries
 * for the current GameMenu2. The constructor builds the URL with the scene's session id, registers
 * this object as the scene's parent and sends the URL through the scene's HTTP client; accept then
 * reads the reply. A missing response issues scene command 0. An error code, a missing count or a
 * count below 1 cancels the menu with state 0. Otherwise labels and ids are filled from the
 * entries and the menu is confirmed.
 */
package unnamed;

public final class DeleteFriendsRequest implements ResponseListener
{
private BuddyList service;
private GameEngine state;

public DeleteFriendsRequest(GameEngine engine, BuddyList service, int friendId) {
    this.state = engine;
    this.service = service;
    this.state.setString(759, this.state.strings[68]);
    String url = new StringBuffer().append("http://gameserver.example/gameserver").append("/game_users/delete_friends").toString();
    String query = new StringBuffer().append("?sessionid=").append(this.state.scene.sessionId).toString();
    query = new StringBuffer().append(query).append("&delete_friends[]=").toString();
    query = new StringBuffer().append(query).append(new Integer(friendId).toString()).toString();
    this.state.scene.parent = this;
    String requestUrl = new StringBuffer().append(url).append(query).toString();
    this.state.scene.http.sendRequest(requestUrl);
    return;
}

/**
 * Returns false on every path.
 */
public final boolean accept(ResponseData response)
{
    int count = 0;
    BinXmlDocument entry = null;
    // The reply is parsed before the null check; the document is only read when the response is
    // non-null.
    BinXmlDocument document = HttpClient.parseBinXml(response);
    GameMenu2 menu = ((GameMenu2) this.state.scene.stateHolder.current);
    if (response == null) {
            menu.state = 0;
            this.state.scene.handleCommand(0);
        } else {
            // Child 2 present together with a child 1 value above zero is handled as an error and
            // cancels the menu.
            if (document.findChild(2, null) != null) {
                    if (document.findChild(1, null).asInt() > 0) {
                            menu.state = 0;
                            menu.cancel();
                            return false;
                        }
                }
            BinXmlDocument total = document.findChild(3, null);
            if (total == null) {
                    menu.state = 0;
                    menu.cancel();
                    return false;
                } else {
                // Child 3 gives the number of entries; menu.state takes it as a byte, so a count
                // above 127 wraps to a negative value.
                int size = total.asInt();
                if (size >= 1) {
                        menu.state = ((byte) size);
                        menu.labels = new String[size];
                        menu.valueIds = new int[size];
                        if (size != 0) {
                                // Each pass finds the next tag-128 child after the previous entry.
                                // The loop ends when no more are found or size entries are filled.
                                // Fewer entries than announced leave the trailing labels null and
                                // ids zero.
                                do {
                                    entry = document.findChild(128, entry);
                                    if (entry != null) {
                                            menu.labels[count] = entry.findChild(4, null).asString();
                                            menu.valueIds[count] = entry.findChild(7, null).asInt();
                                            count++;
                                        }
                                } while((entry != null) && (count < size));
                                // confirm is called even when fewer entries were found than the
                                // count announced.
                                menu.confirm();
                            } else {
                            menu.state = 0;
                            menu.cancel();
                        }
                    } else {
                    menu.state = 0;
                    menu.cancel();
                }
            }
        }
    return false;
}
}
