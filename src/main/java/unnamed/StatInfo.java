/*
 * Keeps thirteen int counters and stores them in the record named statinfo as thirteen big-endian
 * ints in a fixed order. The constructor zeroes the counters. Unless stats are disabled or mode is
 * 0, it then reads the record back, writing a zeroed record if none exists. increment bumps one
 * counter by its index and saves the whole set.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StatInfo
{
public int wins;
private int quits;
public int losses;
public int draws;
public int kills;
public int deaths;
public int shots;
public int hits;
public int turns;
public int saves;
public int levels;
public int items;
public int time;
private boolean loaded;

public StatInfo(int mode) {
    super();
    this.loaded = false;
    // mode 0 marks the object as loaded, so nothing is read and every counter stays zero.
    this.loaded = (mode == 0);
    this.wins = 0;
    this.quits = 0;
    this.losses = 0;
    this.draws = 0;
    this.kills = 0;
    this.deaths = 0;
    this.shots = 0;
    this.hits = 0;
    this.turns = 0;
    this.saves = 0;
    this.levels = 0;
    this.items = 0;
    this.time = 0;
    if ((!Config.disableStats) && (!this.loaded)) {
            DataInputStream stream = GameEngine.openRecordInput("statinfo");
            // A missing record is created with all counters at zero.
            if (stream == null) {
                    this.save();
                } else {
                // Reads follow save's field order exactly; a short record throws partway, keeping
                // the counters read so far and leaving the rest at zero.
                try {
                    this.wins = stream.readInt();
                    this.quits = stream.readInt();
                    this.losses = stream.readInt();
                    this.draws = stream.readInt();
                    this.kills = stream.readInt();
                    this.deaths = stream.readInt();
                    this.shots = stream.readInt();
                    this.hits = stream.readInt();
                    this.turns = stream.readInt();
                    this.saves = stream.readInt();
                    this.levels = stream.readInt();
                    this.items = stream.readInt();
                    this.time = stream.readInt();
                    stream.close();
                } catch (IOException e) {
                    System.out.println("failed to load the statinfo file");
                    e.printStackTrace();
                }
                }
        }
    return;
}

private void save()
{
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buffer);
    try {
        out.writeInt(this.wins);
        out.writeInt(this.quits);
        out.writeInt(this.losses);
        out.writeInt(this.draws);
        out.writeInt(this.kills);
        out.writeInt(this.deaths);
        out.writeInt(this.shots);
        out.writeInt(this.hits);
        out.writeInt(this.turns);
        out.writeInt(this.saves);
        out.writeInt(this.levels);
        out.writeInt(this.items);
        out.writeInt(this.time);
        // DataOutputStream writes straight through to the byte buffer, so the record is complete
        // before the stream is closed.
        GameEngine.saveRecord(buffer, "statinfo");
        out.close();
    } catch (IOException e) {
        System.out.println("failed to save stat information");
        e.printStackTrace();
    }
    return;
}

/**
 * Indices 0 to 12 map to the counters in record order; any other index changes nothing and skips
 * the save.
 */
public final void increment(int stat)
{
    switch (stat) {
        case 0:
            this.wins = (this.wins + 1);
            break;
        case 1:
            this.quits = (this.quits + 1);
            break;
        case 2:
            this.losses = (this.losses + 1);
            break;
        case 3:
            this.draws = (this.draws + 1);
            break;
        case 4:
            this.kills = (this.kills + 1);
            break;
        case 5:
            this.deaths = (this.deaths + 1);
            break;
        case 6:
            this.shots = (this.shots + 1);
            break;
        case 7:
            this.hits = (this.hits + 1);
            break;
        case 8:
            this.turns = (this.turns + 1);
            break;
        case 9:
            this.saves = (this.saves + 1);
            break;
        case 10:
            this.levels = (this.levels + 1);
            break;
        case 11:
            this.items = (this.items + 1);
            break;
        case 12:
            this.time = (this.time + 1);
            break;
    }
    // Every valid increment rewrites the full record, even when stats are disabled, since that
    // setting is only checked when loading.
    if ((stat >= 0) && (stat < 13)) {
            this.save();
        }
    return;
}
}
