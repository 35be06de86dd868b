/*
 * Screen that writes the scene's gems, wins, gold and losses into engine strings and fires event
 * 750 on start, and fires 749 and clears the record cache on stop.
 */
package unnamed;

public final class StatsScreen extends ScreenBase
{
private GameEngine game;

public StatsScreen(GameEngine game) {
    this.game = game;
    this.code = 21;
}

/**
 * The stack values are shown with thousands separators; wins and losses are shown as
 * plain integers.
 */
public final void start()
{
    // Gems go to string 680, wins to 681, gold to 682 and losses to 683.
    this.game.setString(680, this.game.formatNumberWithCommas(this.game.scene.gems));
    this.game.setString(681, new Integer(this.game.scene.wins).toString());
    this.game.setString(675, " ");
    this.game.clearFlagBit((short) 732);
    this.game.setString(676, this.game.strings[19]);
    this.game.setString(682, this.game.formatNumberWithCommas(this.game.scene.gold));
    this.game.setString(683, new Integer(this.game.scene.losses).toString());
    this.game.handleEventId((short) 750);
}

public final void stop()
{
    this.game.handleEventId((short) 749);
    GameEngine.clearRecordCache();
}

public final void onNext()
{
    // Only pendingAction 0 fires navigation events: 1116 for next and 1115 for previous.
    if (this.game.scene.pendingAction == 0) {
            this.game.handleEventId((short) 1116);
        }

    return;
}

public final void onPrevious()
{
    if (this.game.scene.pendingAction == 0) {
            this.game.handleEventId((short) 1115);
        }

    return;
}
}
