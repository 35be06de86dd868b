/*
 * Central controller for the player profile, the settings and the active screen. A caller sets
 * pendingMode, and switchMode builds the matching screen into stateHolder, records the old mode in
 * previousMode and calls onNext on the new screen. handleCommand casts stateHolder.current to the
 * class it expects for the current mode, so mode must always match the installed screen. Profile
 * fields live in the "userinfo" record, and loadUserInfo and saveUserInfo must read and write them
 * in the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameController extends ControllerBase implements ResponseListener {

    /**
     * Persisted in userinfo. It defaults to "0123456789" when no record exists.
     */
    private String alphabet;

    /**
     * Id of the screen that switchMode last installed. It is -1 before the first switch.
     */
    public byte mode;
    public byte previousMode;

    /**
     * Target read by switchMode. It goes back to -1 once the switch has taken effect.
     */
    public byte pendingMode;
    /**
     * Only 0 or 1 are set here. Screens read it in onNext and onPrevious to choose which event to
     * fire.
     */
    public int pendingAction;

    public boolean started;

    /**
     * Set while a request is pending. reset, switchMode and the name callbacks clear it.
     */
    public boolean busy;

    public boolean failed;

    /**
     * Engine handed to every screen that switchMode builds.
     */
    public GameEngine screen;

    public ScreenManager stateHolder;

    public GameEngine nextState;

    public boolean soundOn;
    public boolean musicOn;
    public boolean tutorial;
    public boolean hardMode;
    public boolean saved;
    public boolean loadSaved;
    public boolean initialized = false;


    public GameSetup currentPanel;

    public ResponseListener parent;

    public ChallengeData view;

    public boolean winFlag;
    public boolean loseFlag;
    public boolean notified;

    public int wins;
    public int losses;

    /**
     * Saved as a single byte, so only its low 8 bits survive a save and load.
     */
    private int sortKey;
    public int highScore;

    public int gold;
    public int gems;

    /**
     * bestMoves and bestScore start at 9999, a value NameEntryState checks for before choosing an
     * event.
     */
    public int bestMoves;
    public int bestScore;
    public int shots;
    public int hits;

    public int tourneyId;
    public int tourneyRound;

    public int[] levelScores;
    public String[] levelNames;

    public int currentLevel;
    public int maxLevel;

    public boolean firstRun;

    public EngineLink link;

    public boolean refreshPending;
    public boolean rebuyPending;
    public boolean resumeMode;

    public String sessionId;
    public String serverAddress;
    /**
     * Built with this controller as its listener. reset cancels any request it has in flight.
     */
    public HttpClient http = new HttpClient(this);

    public String opponentName;
    public int timeFilter;
    public int pageOffset;

    public boolean achievementsDisabled;
    public boolean demo;
    public boolean hintsEnabled;
    public boolean extendedMenu;


    /**
     * Sets defaults, then either loads the userinfo record or, when there is none, fills first-run
     * values and saves them. started is set false and then true before anything else runs.
     */
    public GameController() {
        started = false;
        nameLocked = false;

        started = true;

        nextState = null;

        stateHolder = new ScreenManager();

        mode = -1;
        pendingMode = -1;
        pendingAction = 0;
        failed = false;

        loadSaved = false;
        soundOn = false;
        musicOn = true;
        hardMode = false;
        nameEditable = false;

        currentPanel = new GameSetup(GameEngine.instance);
        view = null;

        // Forced true, so the record branch below always runs.
        loadSaved = true;

        if (loadSaved) {

            // The stream only tests whether the record exists. loadUserInfo loads the record again
            // by itself.
            DataInputStream stream = GameEngine.openRecordInput("userinfo");
            if (stream != null) {
                // displayName and highScore are not stored in the record, so these values survive
                // loadUserInfo.
                displayName = "No Name";

                highScore = 9999;

                loadUserInfo();
            }
            else {
                // No record yet: every profile field gets a default so that saveUserInfo can write
                // a complete record.
                this.displayName =
                    (this.playerName =
                    (this.playerNick = "No Name"));
                wins =
                    (this.losses =
                    (this.gold =
                    (this.gems = 0)));
                this.loseFlag =
                    (this.winFlag =
                    (this.notified = false));
                this.soundOn = false;
                this.musicOn = true;
                this.tutorial = false;
                this.bestMoves =
                    (this.bestScore =
                    (this.highScore = 9999));
                this.sortKey =
                    (this.shots =
                    (this.hits = 0));
                this.firstRun = true;
                this.alphabet = "0123456789";
                this.password = "";

                // Saving here means the next start takes the loadUserInfo branch.
                this.saveUserInfo();
            }
        }
    }

    /**
     * The old panel reference is dropped before the new one is stored.
     */
    public final void setPanel(GameSetup setup) {
        if (currentPanel != null) {
            this.currentPanel = null;
        }

        this.currentPanel = setup;
    }

    /**
     * Only msg reaches the screen, and p1 and p2 are ignored. With no screen installed, the event
     * is dropped.
     */
    public final void handleMessage(int msg, int p1, int p2) {
        if (stateHolder.current == null) {
            return;
        }

        stateHolder.current.onEvent(msg);
    }

    /**
     * Cancels the HTTP request and detaches parent, so a late response is no longer forwarded.
     */
    public final void reset() {
        http.cancelRequest();
        this.parent = null;
        this.busy = false;
    }

    /**
     * Relays a response to parent when one is set. It always returns false, whether or not a
     * parent took the response.
     */
    public final boolean accept(ResponseData ticket) {
        if (this.parent != null) {
            this.parent.accept(ticket);
        }

        return false;
    }

    /**
     * Routes a numbered command to the active screen. Each cast relies on mode matching the screen
     * class that switchMode installed for that mode, or it throws ClassCastException.
     */
    public final void handleCommand(int id) {
        switch (id) {
            case 0:
                screen.hideHourglass();

                // Modes 28 and 36 both install an UpgradeScreen in switchMode, so they share one
                // branch here.
                switch (mode) {
                    case 2:
                        pendingAction = 1;
                        ((NameEntryState) stateHolder.current).onNameSaved();
                        break;


                    case 0:
                        pendingAction = 0;
                        ((GameMenu) stateHolder.current).pendingRebuy = true;
                        ((GameMenu) stateHolder.current).offerLeave();
                        break;


                    case 32:
                        pendingAction = 1;
                        ((GameMenu2) stateHolder.current).showSetup();
                        break;


                    case 30:
                        pendingAction = 0;
                        ((LobbyScreen) stateHolder.current).openLogin();
                        break;


                    case 3:
                        pendingAction = 1;
                        ((ChallengeScreen) stateHolder.current).onConfirm();
                        break;


                    case 27:
                        pendingAction = 1;
                        ((PlayScreen) stateHolder.current).bindResources();
                        break;


                    case 36:
                    case 28:
                        pendingAction = 0;
                        ((UpgradeScreen) stateHolder.current).showMenu();
                        break;


                    case 20:
                        pendingAction = 1;
                        ((ShopScreen) stateHolder.current).refresh();
                        break;


                    case 31:
                        pendingAction = 1;
                        ((ItemMenuScreen) stateHolder.current).showMessage();
                        break;
                }

                break;


            case 1:
                ((GameMenu) stateHolder.current).offerRebuy();
                break;


            case 2:
                // Ignored while the name screen is active, that is, after a saved name and before
                // the next confirm.
                if (!((NameEntryState) stateHolder.current).active) {
                    pendingAction = 1;
                    nameEditable = false;
                    ((NameEntryState) stateHolder.current).onNameEntered();
                }
                break;


            case 5:
                pendingAction = 1;
                ((ChallengeScreen) stateHolder.current).onCancel();
                // The profile is written right after the cancel.
                this.saveUserInfo();
                break;
        }
    }

    /**
     * Each case stores the old mode in previousMode, sets mode and installs a new screen. Several
     * modes share one class with different arguments, such as GameMenu with 0..5 or ModeLobbyMenu
     * with 0..3.
     */
    public final void switchMode() {
        busy = false;

        switch (pendingMode) {
            case 0:
                previousMode = mode;
                mode = 0;
                stateHolder.setScreen(new GameMenu(screen, 0));
                break;

            case 2:
                previousMode = mode;
                mode = 2;
                stateHolder.setScreen(new NameEntryState(screen));
                break;

            case 3:
                previousMode = mode;
                mode = 3;
                stateHolder.setScreen(new ChallengeScreen(screen));
                break;

            case 4:
                previousMode = mode;
                mode = 4;
                stateHolder.setScreen(new ScriptScreen(screen));
                break;

            case 6:
                previousMode = mode;
                mode = 6;
                stateHolder.setScreen(new ModeLobbyMenu(screen, 0));
                break;

            case 7:
                previousMode = mode;
                mode = 7;
                stateHolder.setScreen(new ModeLobbyMenu(screen, 1));
                break;

            case 9:
                previousMode = mode;
                mode = 9;
                stateHolder.setScreen(new GameController2(screen));
                break;

            case 10:
                previousMode = mode;
                mode = 10;
                stateHolder.setScreen(new OptionsScreen(screen));
                break;

            case 11:
                previousMode = mode;
                mode = 11;
                stateHolder.setScreen(new LobbyMenu(screen));
                break;

            case 16:
                previousMode = mode;
                mode = 16;
                stateHolder.setScreen(new StatsScreen(screen));
                break;

            case 18:
                previousMode = mode;
                mode = 18;
                stateHolder.setScreen(new ScriptScreen(screen));
                break;

            case 20:
                previousMode = mode;
                mode = 20;
                stateHolder.setScreen(new ShopScreen(screen));
                break;

            case 21:
                previousMode = mode;
                mode = 21;
                stateHolder.setScreen(new ScriptScreen(screen));
                break;

            case 22:
                previousMode = mode;
                mode = 22;
                stateHolder.setScreen(new TourneyManager(screen));
                break;

            case 23:
                previousMode = mode;
                mode = 23;
                stateHolder.setScreen(new ScriptScreen(screen));
                break;

            case 24:
                previousMode = mode;
                mode = 24;
                stateHolder.setScreen(new ScriptScreen(screen));
                break;

            case 25:
                previousMode = mode;
                mode = 25;
                stateHolder.setScreen(new OptionsMenu(screen));
                break;

            case 26:
                previousMode = mode;
                mode = 26;
                stateHolder.setScreen(new ScriptScreen(screen));
                break;

            case 27:
                previousMode = mode;
                mode = 27;
                stateHolder.setScreen(new PlayScreen(screen));
                break;

            case 28:
                previousMode = mode;
                mode = 28;
                stateHolder.setScreen(new UpgradeScreen(screen));
                break;

            case 29:
                previousMode = mode;
                mode = 29;
                stateHolder.setScreen(new LobbyScreen(screen, 1));
                break;

            case 30:
                previousMode = mode;
                mode = 30;
                stateHolder.setScreen(new LobbyScreen(screen, 0));
                break;

            case 31:
                previousMode = mode;
                mode = 31;
                stateHolder.setScreen(new ItemMenuScreen(screen));
                break;

            case 32:
                previousMode = mode;
                mode = 32;
                stateHolder.setScreen(new GameMenu2(screen));
                break;

            case 33:
                previousMode = mode;
                mode = 33;
                stateHolder.setScreen(new ScriptScreen(screen));
                break;

            case 34:
                previousMode = mode;
                mode = 34;
                stateHolder.setScreen(new TableScreen(screen));
                break;

            case 36:
                previousMode = mode;
                mode = 36;
                stateHolder.setScreen(new UpgradeScreen(screen));
                break;

            case 37:
                previousMode = mode;
                mode = 37;
                stateHolder.setScreen(new ModeLobbyMenu(screen, 2));
                break;

            case 38:
                previousMode = mode;
                mode = 38;
                stateHolder.setScreen(new GameMenu(screen, 1));
                break;

            case 39:
                previousMode = mode;
                mode = 39;
                stateHolder.setScreen(new GameMenu(screen, 2));
                break;

            case 40:
                previousMode = mode;
                mode = 40;
                stateHolder.setScreen(new ModeLobbyMenu(screen, 3));
                break;

            case 41:
                previousMode = mode;
                mode = 41;
                stateHolder.setScreen(new GameMenu(screen, 3));
                break;

            case 42:
                previousMode = mode;
                mode = 42;
                stateHolder.setScreen(new GameMenu(screen, 4));
                break;

            case 44:
                previousMode = mode;
                mode = 44;
                stateHolder.setScreen(new GameMenu(screen, 5));
                break;
        }

        // An id with no case, such as 1 or 5, leaves mode unchanged. In that case pendingMode
        // stays set and onNext runs only if mode already equalled it.
        if (mode == pendingMode) {
            pendingMode = -1;
            if (stateHolder.current != null) {
                stateHolder.current.onNext();
                pendingMode = -1;
            }
        }
    }


    /**
     * Reads fields in exactly the order saveUserInfo writes them. Any change to one method must be
     * mirrored in the other, or every later field is misread.
     */
    public final void loadUserInfo() {

        // The bytes are wrapped in a stream and read field by field.
        byte i[] = GameEngine.loadRecord("userinfo");

        DataInputStream stream =
            new DataInputStream(new ByteArrayInputStream(i));

        try {
            playerName = stream.readUTF();
            playerNick = stream.readUTF();
            gold = stream.readInt();
            gems = stream.readInt();

            loseFlag = stream.readBoolean();
            winFlag = stream.readBoolean();

            shots = stream.readInt();
            hits = stream.readInt();

            bestMoves = stream.readInt();
            bestScore = stream.readInt();

            firstRun = stream.readBoolean();

            alphabet = stream.readUTF();
            password = stream.readUTF();

            notified = stream.readBoolean();

            wins = stream.readInt();
            losses = stream.readInt();

            soundOn = stream.readBoolean();
            musicOn = stream.readBoolean();

            tutorial = stream.readBoolean();

            // Read as a signed byte. For example, a stored 200 comes back as -56.
            sortKey = stream.readByte();

            // The values are read first and zeroed afterwards, so the stream position still
            // matches the layout.
            if (Config.resetProgress) {
                gold = 0;
                gems = 0;
                loseFlag = false;
                winFlag = false;
                shots = 0;
                hits = 0;
                wins = 0;
                losses = 0;
            }

            stream.close();
        }
        catch (IOException ioe) {
            System.out.println("failed to load the userinfo file");
            ioe.printStackTrace();
        }
    }


    /**
     * Writes the profile in the fixed field order that loadUserInfo reads.
     */
    public final void saveUserInfo() {

        ByteArrayOutputStream s = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(s);

        try {
            out.writeUTF(playerName);
            out.writeUTF(playerNick);

            // With resetProgress, zeros take the place of the progress fields, so the record keeps
            // the same size and order.
            if (Config.resetProgress) {
                out.writeInt(0);
                out.writeInt(0);
                out.writeBoolean(false);
                out.writeBoolean(false);
                out.writeInt(0);
                out.writeInt(0);
            }
            else {
                out.writeInt(gold);
                out.writeInt(gems);
                out.writeBoolean(loseFlag);
                out.writeBoolean(winFlag);
                out.writeInt(shots);
                out.writeInt(hits);
            }

            out.writeInt(bestMoves);
            out.writeInt(bestScore);
            out.writeBoolean(firstRun);

            out.writeUTF(alphabet);
            out.writeUTF(password);

            out.writeBoolean(notified);

            // wins and losses are zeroed the same way and kept in the same slots.
            if (Config.resetProgress) {
                out.writeInt(0);
                out.writeInt(0);
            }
            else {
                out.writeInt(wins);
                out.writeInt(losses);
            }



            out.writeBoolean(soundOn);
            out.writeBoolean(musicOn);
            out.writeBoolean(tutorial);
            // Only the low byte is kept. For example, 300 reads back as 44.
            out.writeByte(sortKey);

            GameEngine.saveRecord(s, "userinfo");
            out.close();
        }
        catch (IOException ioe) {
            System.out.println("failed to saved the userinfo file");
            ioe.printStackTrace();
        }
    }

}
