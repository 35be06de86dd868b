/*
 * Draws an edit-box record held in dataShorts at offset i, unless flag 0x100 is set. Slot i+9
 * holds a 1-based spriteSlots index. If that sprite exists it is only moved to the record's
 * bounds; otherwise a sprite is created and its slot stored. The sprite is then drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EditBoxRenderer extends Renderable {
	public final void paint(Graphics g, int i, GameEngine a) {
		short[] shorts;
		if (((shorts = a.dataShorts)[i] & 0x100) != 0) return;
		Sprite sprite = null;
		if (shorts[i + 9] > 0) sprite = a.spriteSlots[shorts[i + 9] - 1];
		if (shorts[i + 9] != 0 && sprite != null) {
			sprite.setBounds(shorts[i + 1] + a.offsetX, GameEngine.scaleByCanvasWidth(shorts[i + 2]) + a.offsetY, shorts[i + 3], GameEngine.scaleByCanvasWidth(shorts[i + 4]));
		} else {
			short sPadLeft = a.getObjectField((short) 92, (byte) 0);
			short sPadTop = a.getObjectField((short) 92, (byte) 1);
			short sPadWidth = a.getObjectField((short) 92, (byte) 2);
			short sPadHeight = a.getObjectField((short) 92, (byte) 3);
			shorts[i + 9] = a.addSprite(a.fonts[shorts[i + 5] - 1], 0L, shorts[i + 6] | shorts[i + 7] << 15, shorts[i + 1] + a.offsetX + sPadLeft, GameEngine.scaleByCanvasWidth(shorts[i + 2]) + a.offsetY + sPadTop, shorts[i + 3] + sPadWidth, GameEngine.scaleByCanvasWidth(shorts[i + 4]) + sPadHeight, shorts[i + 8]);
			// A 0 from addSprite means no slot was free; i+9 stays 0, so the next paint tries
			// again.
			if (shorts[i + 9] == 0) {
				System.out.println("Out of edit boxxes!!!!");
				return;
			}
			sprite = a.spriteSlots[shorts[i + 9] - 1];
		}
		sprite.draw(g);
		a.lastSprite = shorts[i + 9];
	}
}
