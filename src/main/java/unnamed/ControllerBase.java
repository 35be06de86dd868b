package unnamed;

/**
 * Player names and name-entry flags shared by the controller.
 */
public abstract class ControllerBase {

    /**
     * Every field starts null or false until the controller sets it.
     */
    public String displayName;
    public String playerName;
    public String playerNick;
    public String password;

    public boolean nameLocked;
    public boolean nameEditable;
}
