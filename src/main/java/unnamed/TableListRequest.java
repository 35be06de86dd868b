package unnamed;

public final class TableListRequest implements Predicate {
	private GameEngine game;

	public TableListRequest(GameEngine game) {

		this.game = game;
		game.setString(759, game.strings[68]);
		String url = null;
		String baseUrl = "http://server.example/gameserver";
		String temp = null;
		// The query string is built from the session id, the server address and the current
		// panel's tier.
		url = new StringBuffer().append(baseUrl).append("/game_tables/getTableList").toString();
		temp = new StringBuffer().append("?sessionid=").append(game.scene.sessionId).toString();
		temp = new StringBuffer().append(temp).append("&server_address=").toString();
		temp = new StringBuffer().append(temp).append(game.scene.serverAddress).toString();
		temp = new StringBuffer().append(temp).append("&tier_level=").toString();
		temp = new StringBuffer().append(temp).append(game.scene.currentPanel.tier).toString();
		(game.scene).parent = this;
		GameController panel = game.scene;
		String s_url = new StringBuffer().append(url).append(temp).toString();
		((HttpClient) null).sendRequest(s_url);
	}

	public final boolean accept(ResponseData resp) {
		BinXmlDocument bin;
		if ((bin = HttpClient.parseBinXml(resp)) != null) {
			BinXmlDocument node;
			// Node 2 present with children under node 1 is treated as an error reply, and the shop
			// is refreshed without data.
			if (((node = bin.findNode(2, null)) != null) && bin.findNode(1, null).childCount() > 0) {
				((ShopScreen) (game.scene.stateHolder.value)).refresh();
				return false;
			}
			BinXmlDocument countNode;
			if ((countNode = bin.findNode(3, null)) == null) {
				((ShopScreen) (game.scene.stateHolder.value)).refresh();
				return false;
			}
			int l;
			if ((l = countNode.childCount()) < 1) {
				((ShopScreen) (game.scene.stateHolder.value)).refresh();
				return false;
			}
			((ShopScreen) (game.scene.stateHolder.value)).names = new String[l];
			((ShopScreen) (game.scene.stateHolder.value)).quantities = new int[l];
			((ShopScreen) (game.scene.stateHolder.value)).selectedIndex = (byte) l;
			int i;
			BinXmlDocument matchNode = null;
			// The loop fills one slot per node 128. It assumes no more such nodes than the count
			// node's children, or it writes past the arrays.
			for (i = 0; (matchNode = bin.findNode(128, matchNode)) != null; i++) {
				String s3 = matchNode.findNode(1, null).text();
				((ShopScreen) (game.scene.stateHolder.value)).quantities[i] = Integer.parseInt(s3);
				((ShopScreen) (game.scene.stateHolder.value)).names[i] = new StringBuffer().append(game.strings[62]).append(" ").append(s3).append(" (").append(matchNode.findNode(2, null).text()).append("/").append(matchNode.findNode(3, null).text()).append(") ").toString();
			}
			ShopScreen shopE = ((ShopScreen) (game.scene.stateHolder.value));
			shopE.game.endBatch();
			(shopE.game.scene).busy = false;
			shopE.game.clearEvent((short) 918);
			shopE.choices.showItems(shopE.count, shopE.names, shopE.prices, shopE.selectedIndex, shopE.sprites);
			shopE.game.triggerEvent((short) 969);
			shopE.game.setString(760, shopE.game.strings[3]);
			shopE.game.setString(761, shopE.game.strings[19]);
			shopE.game.handleEventId((short) 977);
		} else {
			System.out.println("didn't even get a web list response");
			// When parsing fails, the controller receives command 0.
			game.scene.handleCommand(0);
		}
		return false;
	}
}
