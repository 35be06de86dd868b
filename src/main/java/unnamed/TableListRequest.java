/*
 * Fetches the list of game tables for the current panel's tier and loads them into the current
 * ShopScreen. The constructor builds a GET query from the session id, server address and tier
 * level, registers itself as scene.parent and sends it. accept parses the binary XML reply, fills
 * the screen's names and quantities, then binds its list and restores its soft keys.
 */
package unnamed;

public final class TableListRequest implements ResponseListener {
	private GameEngine game;

	public TableListRequest(GameEngine game) {

		this.game = game;
		game.setString(759, game.strings[68]);
		String url = null;
		String baseUrl = "http://server.example/gameserver";
		String query = null;
		url = new StringBuffer().append(baseUrl).append("/game_tables/getTableList").toString();
		query = new StringBuffer().append("?sessionid=").append(game.scene.sessionId).toString();
		query = new StringBuffer().append(query).append("&server_address=").toString();
		query = new StringBuffer().append(query).append(game.scene.serverAddress).toString();
		query = new StringBuffer().append(query).append("&tier_level=").toString();
		query = new StringBuffer().append(query).append(game.scene.currentPanel.level).toString();
		(game.scene).parent = this;
		String requestUrl = new StringBuffer().append(url).append(query).toString();
		game.scene.http.sendRequest(requestUrl);
	}

	public final boolean accept(ResponseData resp) {
		BinXmlDocument bin;
		if ((bin = HttpClient.parseBinXml(resp)) != null) {
			BinXmlDocument node;
			// Node 2 present with a positive code in node 1 is treated as an error reply, and the shop
			// is refreshed without data.
			if (((node = bin.findChild(2, null)) != null) && bin.findChild(1, null).asInt() > 0) {
				((ShopScreen) (game.scene.stateHolder.current)).refresh();
				return false;
			}
			BinXmlDocument countNode;
			// A missing count node or a count below 1 also just refreshes the screen.
			if ((countNode = bin.findChild(3, null)) == null) {
				((ShopScreen) (game.scene.stateHolder.current)).refresh();
				return false;
			}
			int l;
			if ((l = countNode.asInt()) < 1) {
				((ShopScreen) (game.scene.stateHolder.current)).refresh();
				return false;
			}
			((ShopScreen) (game.scene.stateHolder.current)).names = new String[l];
			((ShopScreen) (game.scene.stateHolder.current)).quantities = new int[l];
			((ShopScreen) (game.scene.stateHolder.current)).selectedIndex = (byte) l;
			int i;
			BinXmlDocument matchNode = null;
			// The loop fills one slot per node 128. It assumes no more such nodes than the count
			// node's count, or it writes past the arrays.
			for (i = 0; (matchNode = bin.findChild(128, matchNode)) != null; i++) {
				// Child 1 must be a decimal integer, or parseInt throws NumberFormatException.
				String s3 = matchNode.findChild(1, null).asString();
				((ShopScreen) (game.scene.stateHolder.current)).quantities[i] = Integer.parseInt(s3);
				((ShopScreen) (game.scene.stateHolder.current)).names[i] = new StringBuffer().append(game.strings[62]).append(" ").append(s3).append(" (").append(matchNode.findChild(2, null).asString()).append("/").append(matchNode.findChild(3, null).asString()).append(") ").toString();
			}
			ShopScreen shop = ((ShopScreen) (game.scene.stateHolder.current));
			// After the loop, the hourglass is hidden, scene.busy is cleared, the list is bound
			// and event 977 is fired.
			shop.game.hideHourglass();
			(shop.game.scene).busy = false;
			shop.game.setFlagBit((short) 918);
			shop.link.setup(shop.count, shop.names, shop.prices, shop.selectedIndex, shop.icons);
			shop.game.clearFlagBit((short) 969);
			shop.game.setString(760, shop.game.strings[3]);
			shop.game.setString(761, shop.game.strings[19]);
			shop.game.handleEventId((short) 977);
		} else {
			// A reply that fails to parse is logged and handed to scene.handleCommand(0).
			System.out.println("didn't even get a web list response");
			game.scene.handleCommand(0);
		}
		return false;
	}
}
