package unnamed;

/**
 * The tourney TourneyManager runs: its id, entry fee (also each player's starting stack), blind
 * level, the five prizes of the final table and, per stage, the number of tables and how many
 * players of the human's table go on to the next stage.
 */
public final class ChallengeData {

    public short tourneyId;
    public int entryFee;
    public int blindLevel;

    public int firstPrize;
    public int secondPrize;
    public int thirdPrize;
    public int fourthPrize;
    public int fifthPrize;

    public int stageOneTables;
    public int stageTwoTables;
    public int stageThreeTables;
    public int stageFourTables;
    public int stageFiveTables;

    public int stageOneQualifiers;
    public int stageTwoQualifiers;
    public int stageThreeQualifiers;
    public int stageFourQualifiers;
    public int stageFiveQualifiers;

    // true starts anew even when the tourney has a save
    public boolean freshStart;

    public ChallengeData(GameEngine game) {
        // Twelve players on two tables at the lowest blinds; the last three of each table meet at
        // one final table, which is played down to the winner. The prizes share the twelve fees.
        tourneyId = 0;
        // This equals startingChips[0] and costs[0] in AchievementBase, the level 0 price.
        entryFee = 5000;
        blindLevel = 0;

        // 25000 + 15000 + 10000 + 6000 + 4000 = 60000, which is twelve fees of 5000.
        firstPrize = 25000;
        secondPrize = 15000;
        thirdPrize = 10000;
        fourthPrize = 6000;
        fifthPrize = 4000;

        stageOneTables = 2;
        // Two tables of three qualifiers put six players at the final table, and five of them are
        // paid.
        stageOneQualifiers = 3;
        // Stages three to five are never set and keep Java's default of 0.
        stageTwoTables = 1;
        stageTwoQualifiers = 1;

        freshStart = false;
    }
}
