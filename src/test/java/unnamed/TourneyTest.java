/*
 * Plays a tourney stage to its end, with Holdem helpers driving the table, then checks the next
 * stage's seats, the chips it carries over and the records it is saved to. It then leaves and
 * reopens the tourney and checks that the resume prompt reads those records back. tourney()
 * fetches the current TourneyManager each time because the stage swaps currentGame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Tourneys (mode 22): the human's table plays down to the stage's qualifiers, the next stage is saved and resumed. */
@RunWith(Emu.class)
public class TourneyTest {

    private static TourneyManager tourney() {
        return (TourneyManager) Phone.engine.scene.stateHolder.current;
    }

    @Test
    public void theStageMovesOnAtTheQualifiersAndIsSavedAndReadBack() throws Exception {
        GameEngine engine = Phone.boot();
        engine.scene.view = new ChallengeData(engine);
        engine.scene.playerNick = "Tester";
        Phone.open((short) 21);
        assertEquals(22, engine.scene.mode);
        GameController2 first = tourney().currentGame;
        HoldemTable table = first.battle;
        // two tables of six, three go on: the human's all-in knocks out the three short stacks
        Holdem.runTo(table, 1, Holdem.CALL, 10);
        // Seats 3 to 5 are cut to 300 chips each, so the all-in dealt next can knock all three
        // out.
        for (int s = 3; s < 6; s++) {
            table.seats[s].potChips = 300;
        }
        String[] survivors = {table.seats[0].playerName, table.seats[1].playerName, table.seats[2].playerName};
        String busted = table.seats[3].playerName;
        Holdem.deal(table, 4, new String[] {"As Ac", "7d 3c", "8h 3d", "9c 4d", "Tc 4h", "Jc 5d"}, "Ad Ah 7c 8d 2s");
        // Steps with CALL until seat 0 is acting and waiting with its timer below zero.
        while (!(table.actingSeat == 0 && table.waiting && table.timer < 0)) {
            Holdem.step(table, Holdem.CALL);
        }
        engine.setSceneById((short) 11);
        engine.setSceneById((short) 12);
        // Steps at most 3000 times, stopping once the manager swaps in a new game for the next
        // stage.
        for (int f = 0; f < 3000 && tourney().currentGame == first; f++) {
            Holdem.step(table, Holdem.CALL);
        }
        GameController2 next = tourney().currentGame;
        assertNotSame(first, next);
        // the next stage waits behind its intro
        Phone.frames(50);
        assertEquals(0, next.battle.state);
        // The human ends with 5000 + 3 * 300 = 5900 chips, the 900 coming from the three
        // knocked-out stacks.
        assertEquals(5000 + 3 * 300, next.battle.seats[0].potChips);
        // The names are joined with commas at both ends so that indexOf matches whole names only;
        // ",Al," is not found in ",Alan,".
        String names = ",";
        for (int s = 0; s < 6; s++) {
            assertTrue(next.battle.seats[s].waitingForAction);
            names += next.battle.seats[s].playerName + ",";
        }
        for (int i = 0; i < 3; i++) {
            assertTrue(names.indexOf("," + survivors[i] + ",") >= 0);
        }
        assertFalse(names.indexOf("," + busted + ",") >= 0);
        DataInputStream save = GameEngine.openRecordInput("tdone");
        assertEquals(1, save.readShort());
        assertTrue(GameEngine.openRecordInput("tdone_game") != null && GameEngine.openRecordInput("tdone_players") != null);

        // leave and come back: the resume prompt, then select reads the save back
        Phone.open((short) 17);
        Phone.open((short) 21);
        Phone.frame();
        Phone.action(Canvas.FIRE);
        HoldemTable restored = tourney().currentGame.battle;
        for (int s = 0; s < 6; s++) {
            assertEquals(next.battle.seats[s].playerName, restored.seats[s].playerName);
            assertEquals(next.battle.seats[s].potChips, restored.seats[s].potChips);
        }
        // Reading the save back removes "tdone". The second FIRE then unpauses the game, and play
        // goes on at the restored table.
        assertNull(GameEngine.openRecordInput("tdone"));
        Phone.action(Canvas.FIRE);
        assertFalse(tourney().currentGame.paused);
        Holdem.runTo(restored, 2, Holdem.CALL, 300);
    }
}
