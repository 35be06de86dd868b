/*
 * Screen where the player types a nick. start shows the input field. onEnter fills the text sprite
 * once with the best known name. A confirm key checks that the text is 3 to 7 characters, then
 * saves it locally or, when online, sends it off and waits for the controller to call back
 * onNameEntered, onNameSaved or onNameEditing. Once a name is saved, another confirm fires event
 * 17 when the screen was entered from mode 25, or else event 7 or 8 depending on bestMoves and
 * bestScore. stop restores the flags, reloads the profile and releases the sprite.
 */
package unnamed;

public final class NameEntryState extends ScreenBase {

    private GameEngine engine;

    private ResultHandler handler;

    /**
     * Set by onNameSaved outside mode 25. While it is true, onNext does nothing and handleCommand
     * case 2 is skipped.
     */
    public boolean active;

    private boolean nameEntered;
    private boolean nameSaved;

    /**
     * 1-based index into spriteSlots of the text field. A value of 0 or less means it has not been
     * found yet.
     */
    private int slot;


    public NameEntryState(GameEngine engine) {
        this.engine = engine;

        // A negative code makes ScreenBase.dispatch mark failure and fire event 1063 instead.
        if (engine.scene.previousMode == 25) {
            code = 17;
        }
        else {
            code = -1;
        }

        handler = null;

        slot = -1;

        nameEntered = false;
        nameSaved = false;

        active = false;
    }

    public void start() {
        // Lets onEnter fill the field on its next call.
        engine.scene.nameEditable = true;

        engine.setString(0x2f6, engine.strings[65]);

        engine.clearFlagBit((short) 905);
        engine.clearFlagBit((short) 922);
        engine.clearFlagBit((short) 932);
        engine.clearFlagBit((short) 930);
        engine.setFlagBit((short) 933);
        engine.setFlagBit((short) 934);

        engine.setString(0x2fa, " ");
        engine.setString(0x2fb, " ");

        engine.setString(0x2f8, engine.strings[3]);

        if (engine.scene.previousMode == 25) {
            engine.setString(0x2f9, engine.strings[19]);
        }
        else {
            engine.setString(0x2f9, engine.strings[15]);
        }

        engine.clearFlagBit((short) 921);

        // Starting at 0 makes onEnter look up the text field slot.
        slot = 0;
    }

    public void stop() {
        // A nick request still open is dropped, as the other request screens do on leaving.
        if (handler != null) {
            handler = null;
            engine.hideHourglass();
            engine.scene.reset();
        }
        engine.scene.nameEditable = false;
        // Reloading the profile drops in-memory changes that were never saved, such as a nick set
        // before a request that failed.
        engine.scene.loadUserInfo();

        engine.setFlagBit((short) 905);
        engine.clearFlagBit((short) 931);
        engine.setFlagBit((short) 922);
        engine.setFlagBit((short) 932);

        engine.setFlagBit((short) 930);
        engine.setFlagBit((short) 933);
        engine.setFlagBit((short) 934);
        engine.setFlagBit((short) 921);

        // Only a non-zero sprite index is released; it is 1-based into spriteSlots.
        if (engine.activeSprite != 0 &&
            engine.spriteSlots[engine.activeSprite - 1] != null) {
            engine.spriteSlots[engine.activeSprite - 1] = null;
            engine.activeSprite = 0;
        }

        Config.clearCache();
    }

    public void onKey(int id) {
        GameController controller;

        controller = engine.scene;

        // Keys are ignored until onEnter has found the text field.
        if (slot <= 0 ||
            engine.spriteSlots[slot - 1] == null) {
            return;
        }

        switch (id) {
            case 0x800000:
            case 0x4000000:
            case 0x20000:
                // A name saved and not active ends the screen. A name saved and active only clears
                // active. When active is set but no name is saved, the key does nothing.
                if (nameSaved || active) {
                    if (nameSaved && !active) {
                        controller.pendingAction = 1;
                        if (controller.previousMode == 25) {
                            engine.handleEventId((short) 17);
                        }
                        else {
                            // Event 8 fires only when bestMoves equals bestScore and neither is
                            // 9999. For example, 12 and 12 give 8, while 9999 and 9999 give 7.
                            if (controller.bestMoves != controller.bestScore) {
                                engine.handleEventId((short) 7);
                            }
                            else if (controller.bestMoves == 9999 || controller.bestScore == 9999) {
                                engine.handleEventId((short) 7);
                            }
                            else {
                                engine.handleEventId((short) 8);
                            }
                        }
                    }
                    else if (nameSaved && active) {
                        active = false;
                        controller.nameLocked = false;
                        if (controller.bestMoves == 9999 || controller.bestScore == 9999 || controller.bestScore != controller.bestMoves) {
                            engine.handleEventId((short) 7);
                        }
                        else {
                            engine.handleEventId((short) 8);
                        }
                    }
                }
                else {
                    engine.spriteSlots[slot - 1].endEditing();
                    controller.nameEditable = false;
                    String s;
                    // Length is checked on the sprite text. For example, "Ace" (3) passes and
                    // "Champion" (8) is rejected.
                    if ((s = engine.spriteSlots[slot - 1].getText()).length() >= 3 &&
                        s.length() <= 7) {
                        nameSaved = true;
                        controller.playerNick = engine.spriteSlots[slot - 1].getText();
                        // Online, the server accepts the nick (onNameEntered), rejects it
                        // (onNameEditing) or is not reached (onNameSaved).
                        if (Config.online) {
                            handler = new ResultHandler(engine, controller.playerNick);
                            engine.showHourglass();
                            controller.busy = true;
                            // busy stays true until a callback clears it, which blocks the back
                            // keys below.
                            break;
                        }
                        // Offline, the nick becomes the stored name right away.
                        controller.playerName = controller.playerNick;
                        controller.saveUserInfo();
                        onNameEntered();
                    }
                    else {
                        // Name must be 3 to 7 characters long
                        engine.setString(0x2fa, engine.strings[222]);
                        engine.clearFlagBit((short) 933);
                        controller.nameEditable = true;
                        // The field reopens for editing, and the error string shows.
                        engine.spriteSlots[slot - 1].active = true;
                    }
                }
                break;

            case 0x1000000:
            case 0x2000000:
                // Back keys are ignored while a request is pending.
                if (!engine.scene.busy) {
                    if (engine.scene.previousMode == 25) {
                        controller.pendingAction = 1;
                        engine.handleEventId((short) 17);
                    }
                    else {
                        engine.handleEventId((short) 43);
                    }
                }
                break;

            default:
                return;
        }
    }

    /**
     * pendingAction 0 fires 1116, 1 fires 929, and any other value does nothing.
     */
    public void onNext() {
        int action;

        if (active) {
            return;
        }

        if ((action = engine.scene.pendingAction) == 0) {
            engine.handleEventId((short) 1116);
        }
        else {
            if (action == 1) {
                engine.handleEventId((short) 929);
            }
        }
    }

    public void onPrevious() {
        int action;
        GameController controller;

        controller = engine.scene;

        action = controller.pendingAction;
        // Coming back toward mode 38 always takes the action-0 path and stores that choice.
        if (controller.pendingMode == 38) {
            action = 0;
            controller.pendingAction = 0;
        }

        if (action == 0) {
            engine.handleEventId((short) 1115);
        }
        else {
            if (action == 1) {
                engine.handleEventId((short) 925);
            }
        }
    }

    /**
     * Reverts the nick to the stored playerName and saves. Outside mode 25 it sets active, so the
     * next confirm only clears that flag.
     */
    public void onNameSaved() {
        nameSaved = true;
        active = false;

        engine.scene.busy = false;
        engine.scene.nameEditable = false;

        engine.setFlagBit((short) 932);
        engine.setFlagBit((short) 931);
        engine.setFlagBit((short) 930);
        engine.setFlagBit((short) 933);

        engine.scene.playerNick = engine.scene.playerName;

        engine.scene.saveUserInfo();

        engine.setString(0x2f8, engine.strings[3]);

        engine.clearFlagBit((short) 921);

        if (engine.scene.previousMode != 25) {
            // Outside mode 25 this replaces the label set just above.
            engine.setString(0x2f8, engine.strings[192]);
            engine.setString(0x2f9, engine.strings[15]);
            engine.setString(0x2fb, engine.strings[425]);

            active = true;
        }
        else {
            engine.setString(0x2f9, engine.strings[19]);
            engine.setString(0x2fb, engine.strings[429]);
        }

        engine.clearFlagBit((short) 934);
    }

    /**
     * Runs only while editing is allowed, and fills the field once per screen instance.
     */
    public void onEnter() {
        if (!engine.scene.nameEditable) {
            return;
        }

        if (slot <= 0) {
            // The slot comes from the data of object 932 at offset 9.
            slot = engine.dataShorts[engine.getObjectIndex(932) + 9];
        }

        if (slot <= 0) {
            return;
        }

        if (slot >= 1 && !nameEntered && engine.spriteSlots[slot - 1] != null) {
            String localName = engine.scene.playerName;
            String nick = engine.scene.playerNick;
            String name = null;

            nameEntered = true;

            // A real nick that differs from the name wins, then a real name, then an empty field.
            // For example, name "Bob" with nick "No Name" gives "Bob", and both "No Name" give "".
            if (localName.compareTo(nick) != 0 &&
                nick.compareTo("No Name") != 0) {
                name = nick;
            }
            else if (localName.compareTo("No Name") == 0 &&
                     nick.compareTo("No Name") != 0) {
                name = nick;
            }
            else if (localName.compareTo("No Name") != 0) {
                name = localName;
            }
            else {
                name = "";
            }

            engine.clearFlagBit((short) 932);
            engine.spriteSlots[slot - 1].setText(name);
            if (engine.scene.previousMode == 25) {
                engine.setString(0x2f9, engine.strings[19]);
                engine.clearFlagBit((short) 921);
            }
        }
    }

    /**
     * Uses slot without checking it, so it relies on onKey having found the field first.
     */
    public void onNameEditing() {
        engine.hideHourglass();

        engine.setString(0x2f8, engine.strings[3]);

        if (engine.scene.previousMode == 25) {
            engine.setString(0x2f9, engine.strings[19]);
        }
        else {
            engine.setString(0x2f9, engine.strings[15]);
        }

        nameSaved = false;

        engine.scene.nameEditable = true;
        engine.spriteSlots[slot - 1].active = true;
        engine.scene.busy = false;
    }

    public void onNameEntered() {
        // Commits the typed nick as the stored name before saving.
        engine.scene.playerName = engine.scene.playerNick;

        engine.scene.saveUserInfo();

        engine.scene.busy = false;
        engine.scene.nameEditable = false;

        engine.hideHourglass();

        nameSaved = true;
        active = false;

        engine.setFlagBit((short) 932);
        engine.setFlagBit((short) 931);
        engine.setFlagBit((short) 930);
        engine.setFlagBit((short) 933);

        engine.setString(0x2f8, engine.strings[3]);
        engine.setString(0x2fa, " ");
        engine.clearFlagBit((short) 921);

        if (engine.scene.previousMode == 25) {
            engine.setString(0x2f9, engine.strings[19]);
        }
        else {
            engine.setString(0x2f9, engine.strings[15]);
        }

        engine.setString(0x2fb, engine.strings[428]);
        engine.clearFlagBit((short) 934);
    }
}
