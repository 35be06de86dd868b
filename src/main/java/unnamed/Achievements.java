package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Achievements extends AchievementBase {

	private boolean disabled;
	public int[] bitMasks;
	public int unlockedMask;
	private int pendingMask;
	private byte progress;
	private boolean wasFalling;
	private boolean wasLanded;
	private boolean streakAlive;
	private boolean inRound;
	private boolean storedFlag;
	private boolean perfectFlag;
	private boolean flawless;
	private byte inRoundCount;
	private byte streakCount;
	private byte lapCount;
	private byte idleCount;
	private byte pollCount;

	public Achievements(GameEngine game) {
		super(game);

		disabled = this.game.scene.achievementsDisabled;
		unlockedMask = 0;
		pendingMask = 0;
		progress = 0;
		wasFalling = false;
		streakAlive = false;
		inRound = false;
		perfectFlag = false;
		flawless = false;
		inRoundCount = 0;
		lapCount = 0;
		idleCount = 0;
		pollCount = 0;
		bitMasks = new int[23];
		for (char i=0; i < 0x17; i++) {
			bitMasks[i] =  1 << i;
		}

		if (!Config.storageDisabled) {
			DataInputStream recStore = null;
			try {
				if ((recStore = GameEngine.openRecordInput("achinfo")) != null) {
					unlockedMask = recStore.readInt();
					progress = recStore.readByte();
					wasFalling = recStore.readBoolean();
					streakAlive = recStore.readBoolean();
					inRound = recStore.readBoolean();
					storedFlag = recStore.readBoolean();
					perfectFlag = recStore.readBoolean();
					flawless = recStore.readBoolean();
					inRoundCount = recStore.readByte();
					streakCount = recStore.readByte();
					lapCount = recStore.readByte();
					idleCount = recStore.readByte();
					recStore.close();
				} else {
					save();
				}
			} catch (IOException e) {
				System.out.println("failed to load the acheivements from file");
				e.printStackTrace();
			}
		}
	}

    public final void save() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream recStore = new DataOutputStream(stream);
        try {
            recStore.writeInt(unlockedMask);
            recStore.writeByte(progress);
            recStore.writeBoolean(wasFalling);
            recStore.writeBoolean(streakAlive);
            recStore.writeBoolean(inRound);
            recStore.writeBoolean(storedFlag);
            recStore.writeBoolean(perfectFlag);
            recStore.writeBoolean(flawless);
            recStore.writeByte(inRoundCount);
            recStore.writeByte(streakCount);
            recStore.writeByte(lapCount);
            recStore.writeByte(idleCount);
            GameEngine.saveRecord(stream, "achinfo");
            recStore.close();
        } catch (IOException e) {
            System.out.println("error in saving the acheivements");
            e.printStackTrace();
        }
    }

    public final void markPending(int mask) {
        if (disabled) {
            return;
        }
        if ((unlockedMask & mask) == 0) {
            pendingMask |= mask;
        }
    }

    public final boolean hasPending() {
        if (pendingMask <= 0 || disabled) {
            return false;
        }
        return  true;
    }

    public static int achievementIdForBit(int bit) {
        int achievementId = 0;
        switch (bit) {
            case 1: 
                achievementId = 267; 
                break;
            case 2: 
                achievementId = 269; 
                break;
            case 4: 
                achievementId = 271; 
                break;
            case 8: 
                achievementId = 273; 
                break;
            case 16: 
                achievementId = 275; 
                break;
            case 32: 
                achievementId = 277; 
                break;
            case 64: 
                achievementId = 279; 
                break;
            case 128: 
                achievementId = 281; 
                break;
            case 256: 
                achievementId = 283; 
                break;
            case 512: 
                achievementId = 285; 
                break;
            case 1024: 
                achievementId = 287; 
                break;
            case 2048: 
                achievementId = 289; 
                break;
            case 4096: 
                achievementId = 291; 
                break;
            case 8192: 
                achievementId = 293; 
                break;
            case 16384: 
                achievementId = 295; 
                break;
            case 32768: 
                achievementId = 297; 
                break;
            case 65536: 
                achievementId = 299; 
                break;
            case 131072: 
                achievementId = 301; 
                break;
            case 262144: 
                achievementId = 303; 
                break;
            case 524288: 
                achievementId = 305; 
                break;
            case 1048576: 
                achievementId = 307; 
                break;
            case 2097152: 
                achievementId = 309; 
                break;
            case 4194304: 
                achievementId = 311; 
                break;
            case 8388608: 
                achievementId = 313; 
                break;
            default:
                achievementId = -1;
                break;
        }
        return  achievementId;
    }

    public static int secondaryIdForBit(int bit) {
        int secondaryId = 0;
        switch (bit) {
            case 1: 
                secondaryId = 268; 
                break;
            case 2: 
                secondaryId = 270; 
                break;
            case 4: 
                secondaryId = 272; 
                break;
            case 8: 
                secondaryId = 274; 
                break;
            case 16: 
                secondaryId = 276; 
                break;
            case 32: 
                secondaryId = 278; 
                break;
            case 64: 
                secondaryId = 280; 
                break;
            case 128: 
                secondaryId = 282; 
                break;
            case 256: 
                secondaryId = 284; 
                break;
            case 512: 
                secondaryId = 286; 
                break;
            case 1024: 
                secondaryId = 288; 
                break;
            case 2048: 
                secondaryId = 290; 
                break;
            case 4096: 
                secondaryId = 292; 
                break;
            case 8192: 
                secondaryId = 294; 
                break;
            case 16384: 
                secondaryId = 296; 
                break;
            case 32768: 
                secondaryId = 298; 
                break;
            case 65536: 
                secondaryId = 300; 
                break;
            case 131072: 
                secondaryId = 302; 
                break;
            case 262144: 
                secondaryId = 304; 
                break;
            case 524288: 
                secondaryId = 306; 
                break;
            case 1048576: 
                secondaryId = 308; 
                break;
            case 2097152: 
                secondaryId = 310; 
                break;
            case 4194304: 
                secondaryId = 312; 
                break;
            case 8388608: 
                secondaryId = 314; 
                break;
            default:
                secondaryId = -1;
                break;
        }
        return  secondaryId;
    }

    public final void grantPending() {
        int primary = 0;
        int secondary = 0;
        if (pendingMask <= 0) {
            return;
        }
        for (char i=0; i < 0x17; i++) {
            if ((pendingMask & bitMasks[i]) == 0) continue;
            primary = achievementIdForBit(bitMasks[i]);
            secondary = secondaryIdForBit(bitMasks[i]);
            if (primary < 0 || secondary < 0) continue;
            game.setString(756, game.strings[primary]);
            game.setString(757, game.strings[secondary]);
            game.handleEventId((short) 898);
            pendingMask &= ~bitMasks[i];
            unlockedMask |= bitMasks[i];
            save();
            break;
        }
        return;
    }

    public final void startRound() {
        if (disabled) {
            return;
        }
        inRound = true;
        wasFalling = false;
        wasLanded = false;
        streakAlive = true;
        perfectFlag = false;
        flawless = false;
        inRoundCount = 0;
        lapCount = 0;
        pollCount = 0;
    }

    public final void trackStage(int stage) {
        switch (stage) {
            case 2: {
                if ((progress & 1) != 0) break;
                progress = (byte)(progress | 1);
                save();
                break;
            }
            case 5: {
                if ((progress & 2) != 0) break;
                progress = (byte)(progress | 2);
                save();
                break;
            }
            case 8: {
                if ((progress & 4) != 0) break;
                progress = (byte)(progress | 4);
                save();
                break;
            }
            case 9: {
                if ((progress & 8) != 0) break;
                progress = (byte)(progress | 8);
                save();
                break;
            }
        }
        if ((progress & 1) > 0 && (progress & 2) > 0 && (progress & 4) > 0 && (progress & 8) > 0) {
            markPending(2048);
        }
    }

    public final boolean isStageDone(int stage) {
        boolean done = false;
        switch (stage) {
            case 2: {
                if ((progress & 1) <= 0) break;
                done = true;
                break;
            }
            case 5: {
                if ((progress & 2) <= 0) break;
                done = true;
                break;
            }
            case 8: {
                if ((progress & 4) <= 0) break;
                done = true;
                break;
            }
            case 9: {
                if ((progress & 8) <= 0) break;
                done = true;
            }
        }
        return  done;
    }

    public final void onTurnAction(int action, HoldemTable table) {
        if (disabled) {
            return;
        }
        switch (action) {
            case 1: {
                inRound = false;
                inRoundCount = 0;
                streakCount = 0;
                lapCount = 0;
                wasLanded = false;
                wasFalling = false;
                break;
            }
            case 3: {
                if (inRound) {
                    inRoundCount = (byte)(inRoundCount + 1);
                }
                streakCount = 0;
                lapCount = 0;
                wasLanded = false;
                wasFalling = false;
                break;
            }
            case 4: {
                streakCount = (byte)(streakCount + 1);
                if (streakCount >= 10) {
                    markPending(65536);
                }
                lapCount = 0;
                wasLanded = false;
                wasFalling = false;
                break;
            }
            case 6: {
                inRound = false;
                inRoundCount = 0;
                streakCount = 0;
                wasLanded = false;
                wasFalling = false;
                lapCount = (byte)(lapCount + 1);
                if (lapCount >= 3) {
                    markPending(131072);
                }
                pollCount = (byte)(pollCount + 1);
                if (pollCount >= 6) {
                    markPending(262144);
                }
                break;
            }
            case 7: {
                inRound = false;
                inRoundCount = 0;
                streakCount = 0;
                lapCount = 0;
                wasFalling = true;
                if (table.state != 4) break;
                wasLanded = true;
            }
        }
    }

    public final void checkAchievements(HoldemTable table) {
        if (disabled) {
            return;
        }
        // before the flop no hand is made yet, so no seat is ahead or behind
        if (table.board.count == 0) {
            return;
        }
        boolean hasGrand = false;
        boolean hasHeroAndFlawless = false;
        boolean hasStrongerHand = true;
        HoldemSeat hero = table.seats[0];
        if (!hero.active) {
            streakAlive = false;
            return;
        }
        if ((unlockedMask & 8192) != 0) {
            hasGrand = true;
        }
        if ((unlockedMask & 16384) != 0) {
            hasHeroAndFlawless = true;
        }
        if (hasGrand && hasHeroAndFlawless) {
            return;
        }
        for (byte i = 1; i < 6; i = (byte)(i + 1)) {
            if (!table.seats[i].active || table.compareHands((byte) 0, i, false) == 0) continue;
            hasStrongerHand = false;
            break;
        }
        if (streakAlive && !hasStrongerHand && table.state >= 10) {
            if (!hasGrand) {
                perfectFlag = true;
            }
            if (wasFalling && !hasHeroAndFlawless) {
                flawless = true;
            }
        } else if (streakAlive && !hasStrongerHand && table.state < 10) {
            streakAlive = false;
        }
    }

    public final void checkTurnEnd(HoldemTable table) {
        if (disabled) {
            return;
        }
        int activeCount = 0;
        for (char seat = '\u0000'; seat < '\u0006'; seat++) {
            if (!table.seats[seat].active) continue;
            activeCount++;
        }
        if (table.seats[0].active) {
            if (inRound && table.seats[0].spareState > 0) {
                markPending(1048576);
            }
            if (activeCount >= 3 && table.seats[0].spareState > 0) {
                markPending(2097152);
            }
            if (table.seats[0].spareState > 0 && (game.scene.gold + table.seats[0].potChips + table.seats[0].spareState) >= 3000000) {
                markPending(4096);
            }
            if (activeCount >= 2 && table.pot > 100000 && table.seats[0].spareState > 0 && table.seats[0].hand.category == 0) {
                markPending(32768);
            }
            if (table.seats[0].spareState > 0) {
                idleCount = (byte)(idleCount + 1);
                if (idleCount > 3) {
                    markPending(524288);
                }
            }
            if (wasLanded && table.seats[0].spareState > 0) {
                markPending(4194304);
            }
            if (perfectFlag && table.seats[0].spareState == 0) {
                markPending(8192);
            }
            if (flawless && table.seats[0].spareState == 0) {
                markPending(16384);
            }
        }
        if (table.seats[0].spareState <= 0) {
            idleCount = 0;
        }
    }
}
