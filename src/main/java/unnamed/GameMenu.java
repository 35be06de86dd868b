/*
 * Shows a prompt screen in one of six modes, 0 to 5, on top of the engine. start fills text ids
 * 628 to 630 from the engine's string table and sets or clears flag bits for the mode. onKey,
 * handleCommand, onNext and onPrevious then turn input into engine events, table suspension or
 * Config changes. A started mode 0 waits instead: once actionTaken is set, by start, offerRebuy or
 * offerLeave, input reaches validateNames, which may save user info and fires one of three events.
 */
package unnamed;

public final class GameMenu extends ScreenBase {
    private GameEngine table;
    private int menuMode;
    private boolean actionTaken;
    public boolean pendingRebuy;
    private boolean menuLocked = false;

    public GameMenu(GameEngine table, int menuMode) {
        this.table = table;

        // A started scene has its first text blanked here. start leaves it blank for modes 0 and 3
        // and rewrites it in modes 1, 2, 4 and 5.
        if (this.table.scene.started) {
            this.table.setString(628, " ");
        }

        this.menuMode = menuMode;
        this.code = -1;
        this.actionTaken = false;
        this.pendingRebuy = false;
    }

    public final void start() {
        if (this.menuMode == 0) {
            // For a started scene, mode 0 fills no texts. It clears busy, sets pendingAction to 1
            // so onNext and onPrevious stay idle, and sets actionTaken so onKey accepts the first
            // key group.
            if (!this.table.scene.started) {
                this.table.setString(630, this.table.strings[15]);
                this.table.handleEventId((short) 124);
            } else {
                this.table.scene.busy = false;
                this.actionTaken = true;
                this.table.scene.pendingAction = 1;
            }
        } else if (this.menuMode == 1) {
            this.table.setString(628, this.table.strings[623]);
            this.table.setString(629, " ");
            this.table.setString(630, this.table.strings[15]);
            this.table.handleEventId((short) 53);
        } else if (this.menuMode == 2) {
            this.table.setString(628, this.table.strings[624]);
            this.table.setString(629, " ");
            this.table.setString(630, this.table.strings[15]);
        } else if (this.menuMode == 3) {
            this.table.setString(629, Config.userName.toLowerCase());
            this.table.setString(630, this.table.strings[15]);
            this.table.handleEventId((short) 53);
            this.table.musicEnabled = false;
            GameEngine.resetMusic();
        } else if (this.menuMode == 4) {
            this.table.setString(628, this.table.strings[385]);
            this.table.setString(629, this.table.strings[4]);
            this.table.setString(630, this.table.strings[5]);
        } else if (this.menuMode == 5) {
            if (Config.online) {
                this.table.setString(628, this.table.strings[826]);
                this.table.setString(629, this.table.strings[831]);
            } else {
                this.table.setString(628, this.table.strings[830]);
                this.table.setString(629, " ");
            }
            this.table.setString(630, this.table.strings[15]);
        }

        // A started mode 0 stops here, with no flag changes and no event 124.
        if (this.menuMode == 0 && this.table.scene.started) {
            return;
        }

        // Mode 3 clears bit 128 and, when offline, sets bits 129 to 131. It leaves bits 121, 122,
        // 126 and 127 alone and does not fire 124.
        if (this.menuMode == 3) {
            this.table.clearFlagBit((short) 128);
            if (!Config.online) {
                this.table.setFlagBit((short) 129);
                this.table.setFlagBit((short) 131);
                this.table.setFlagBit((short) 130);
            }
        } else {
            this.table.clearFlagBit((short) 121);
            this.table.clearFlagBit((short) 122);
            this.table.clearFlagBit((short) 127);
            // Bit 126 is cleared for mode 4 and for mode 5 while online. It is set for modes 1 and
            // 2 and for mode 5 while offline.
            if (this.menuMode == 5 && Config.online) {
                this.table.clearFlagBit((short) 126);
            } else if (this.menuMode == 4) {
                this.table.clearFlagBit((short) 126);
            } else {
                this.table.setFlagBit((short) 126);
            }
            this.showBackButton();
        }
    }

    public final void onEnter() {
        // Runs validateNames at most once per menu, and only for a started mode 0. menuLocked is
        // checked only here, not on the onKey path.
        if (this.menuMode == 0 && this.table.scene.started) {
            if (!this.menuLocked) {
                this.menuLocked = true;
                validateNames(this.table, this.pendingRebuy);
            }
        }
    }

    public final void stop() {
        // Bit 121, which start clears in every mode but 3, is set again here.
        this.table.scene.busy = false;
        this.table.setFlagBit((short) 121);
        GameEngine.clearRecordCache();
    }

    public final void onNext() {
        int state;
        // Fires 1116 only while pendingAction is 0. start sets it to 1 in a started mode 0, and
        // validateNames and onKey reset it to 0.
        if ((state = this.table.scene.pendingAction) == 0) {
            this.table.handleEventId((short) 1116);
        }
    }

    public final void onPrevious() {
        int state;
        // Same gate as onNext, firing event 1115 instead.
        if ((state = this.table.scene.pendingAction) == 0) {
            this.table.handleEventId((short) 1115);
        }
    }

    /**
     * Resets pendingAction, and for a rebuy also clears rebuyPending, then picks one of three
     * events. When neither playerName nor playerNick equals the literal default name, user info is
     * saved. Event 8 then fires if bestMoves and bestScore both differ from 9999, else event 7. If
     * either name is the default, nothing is saved and event 6 fires.
     */
    private static void validateNames(GameEngine engine, boolean rebuy) {
        GameController scene;
        (scene = engine.scene).pendingAction = 0;

        if (rebuy) {
            scene.rebuyPending = false;
        }

        if (scene.displayName.compareTo("No Name") == 0) {
            scene.playerName.compareTo("No Name");
        }
        if (scene.displayName.compareTo(scene.playerNick) != 0) {
            scene.displayName.compareTo("No Name");
        }
        scene.playerName.compareTo(scene.playerNick);

        if (scene.playerName.compareTo("No Name") != 0 && scene.playerNick.compareTo("No Name") != 0) {
            scene.saveUserInfo();

            if (scene.bestMoves != 9999 && scene.bestScore != 9999) {
                engine.handleEventId((short) 8);
            } else {
                engine.handleEventId((short) 7);
            }
        } else {
            engine.handleEventId((short) 6);
        }
    }

    public final void onKey(int key) {
        // Keys are matched by raw code in two groups: 67108864, 8388608 and 131072 form the first,
        // 33554432 and 16777216 the second. In mode 0 after actionTaken, the first group runs
        // validateNames. The second group then acts only for a pending rebuy, clearing
        // rebuyPending and suspending the table. Before actionTaken, only the second group acts,
        // setting bit 126 and suspending the table.
        if (this.menuMode == 0) {
            if (this.actionTaken
                    && (key == 67108864 || key == 131072 || key == 8388608 || key == 16777216 || key == 33554432)) {
                GameController scene;
                (scene = this.table.scene).pendingAction = 0;

                if (key == 67108864 || key == 8388608 || key == 131072) {
                    validateNames(this.table, this.pendingRebuy);
                } else if (this.pendingRebuy && (key == 16777216 || key == 33554432)) {
                    scene.rebuyPending = false;
                    this.table.suspended = true;
                }
            } else if (key == 33554432 || key == 16777216) {
                this.table.setFlagBit((short) 126);
                this.table.suspended = true;
            }
        } else if (this.menuMode == 2) {
            if (key == 33554432 || key == 16777216) {
                this.table.suspended = true;
            }
        } else if (this.menuMode == 1) {
            if (key == 33554432 || key == 16777216) {
                this.table.handleEventId((short) 49);
            }
        } else if (this.menuMode == 3) {
            // Mode 3 ignores every key while offline.
            if (Config.online) {
                if (key == 33554432 || key == 16777216) {
                    this.table.suspended = true;
                } else if (key == 67108864 || key == 8388608 || key == 131072) {
                    Config.mode = Config.lastMode;
                    this.table.suspended = true;
                }
            }
        } else if (this.menuMode == 5) {
            // The second group forces offline and fires 49. The first group restores Config.mode
            // from lastMode, and only while online.
            if (key == 33554432 || key == 16777216) {
                Config.online = false;
                this.table.handleEventId((short) 49);
            } else if ((key == 67108864 || key == 8388608 || key == 131072) && Config.online) {
                Config.mode = Config.lastMode;
                this.table.suspended = true;
            }
        } else if (this.menuMode == 4) {
            if (key == 33554432 || key == 16777216) {
                this.table.handleEventId((short) 8);
            } else if (key == 67108864 || key == 8388608 || key == 131072) {
                // The first group fires 52 only when there is a saved game and the game is
                // offline; otherwise it fires 43.
                if (Config.hasSavedGame && !Config.online) {
                    this.table.handleEventId((short) 52);
                } else {
                    this.table.handleEventId((short) 43);
                }
            }
        }
    }

    /**
     * Only action id 54 is handled. Mode 1 fires event 49, and every other mode suspends the table.
     */
    public final void handleCommand(int key) {
        if (key == 54) {
            switch (this.menuMode) {
                case 1:
                    this.table.handleEventId((short) 49);
                    break;
                default:
                    this.table.suspended = true;
                    break;
            }
        }
    }

    public final void offerRebuy() {
        // Ends the waiting state and sets actionTaken so mode 0 keys are accepted. When the table
        // is already suspended, texts 628 and 629 and bit 126 keep their values, and only text 630
        // is rewritten.
        this.table.hideHourglass();
        this.table.scene.busy = false;
        this.actionTaken = true;

        if (!this.table.suspended) {
            this.table.setString(628, this.table.strings[411]);
            this.table.setString(629, this.table.strings[3]);
            this.table.clearFlagBit((short) 126);
        }

        this.table.setString(630, this.table.strings[15]);
        this.showBackButton();
    }

    public final void offerLeave() {
        // Unlike offerRebuy, this also clears the scene's rebuyPending. It rewrites all three
        // texts whether or not the table is suspended.
        this.table.hideHourglass();
        this.table.scene.rebuyPending = false;
        this.table.scene.busy = false;
        this.actionTaken = true;
        this.table.setString(628, this.table.strings[425]);
        this.table.setString(629, this.table.strings[192]);
        this.table.clearFlagBit((short) 126);
        this.table.setString(630, this.table.strings[15]);
        this.showBackButton();
    }

    private void showBackButton() {
        this.table.handleEventId((short) 124);
    }
}
