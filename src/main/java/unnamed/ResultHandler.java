package unnamed;

/**
 * Handles a name-entry reply; always returns false.
 */
public final class ResultHandler implements Predicate
{

public final boolean accept(ResponseData response)
{
    BinXmlDocument document = HttpClient.parseBinXml(response);
    int code = 0;
    if (document != null) {
            BinXmlDocument status = document.findChild(1, null);
            if (status != null) {
                    code = status.asInt();
                    // A positive code with a message stops here: the message is shown and name
                    // entry ends.
                    if (code > 0) {
                            BinXmlDocument message = document.findChild(2, null);
                            if (message != null) {
                                    ((GameEngine) null).cleanup();
                                    // Code 111 shows a fixed local string instead of the server
                                    // message.
                                    if (code != 111) {
                                            ((GameEngine) null).setString(762, message.asString());
                                        } else {
                                        ((GameEngine) null).setString(762, ((GameData) null).strings[615]);
                                    }
                                    ((GameEngine) null).dispatchEvent((short) 933);
                                    ((NameEntryState) ((GameEngine) null).scene.stateHolder.current).finish();
                                    return false;
                                }
                        }
                }
            // User info is saved only when child 13 is present and the code is 0.
            if (document.findChild(13, null) != null) {
                    if (code == 0) {
                            ((GameEngine) null).scene.saveUserInfo();
                        }
                }
            // Code 0 moves on; an unparsable reply is handled in the else branch with command 0.
            if (code == 0) {
                    ((GameEngine) null).scene.handleCommand(2);
                }
        } else {
        ((GameEngine) null).scene.handleCommand(0);
    }
    return false;
}
}
