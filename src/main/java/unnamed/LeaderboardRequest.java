/*
 * Requests one page of a leaderboard and fills the current UpgradeScreen with the result. The
 * constructor sets waiting-state strings and flags, builds a GET query from the scene's session
 * id, leaderboard id, time filter and page offset, registers itself as scene.parent and sends it.
 * accept then parses the binary XML reply into value and label arrays and shows the menu.
 */
package unnamed;

public final class LeaderboardRequest implements ResponseListener {
	private GameEngine game;

	// Leaderboard Request
	public LeaderboardRequest(GameEngine a) {
		String url = null;
		game = a;
		a.setFlagBit((short) 792);
		a.setString(720, a.strings[237]);
		a.clearFlagBit((short) 829);
		String baseUrl = "http://server.example/gameserver";
		String query = null;
		url = new StringBuffer().append(baseUrl).append("/leaderboard/get_leaderboard").toString();
		query = new StringBuffer().append("?sessionid=").append(a.scene.sessionId).toString();
		query = new StringBuffer().append(query).append("&sendsup=false").toString();
		query = new StringBuffer().append(query).append("&leaderboard=").toString();
		// The leaderboard id is taken from levelScores for the current level, which also selects
		// how scores are formatted in accept.
		query = new StringBuffer().append(query).append(a.scene.levelScores[a.scene.currentLevel]).toString();
		query = new StringBuffer().append(query).append("&time=").append(a.scene.timeFilter).toString();
		query = new StringBuffer().append(query).append("&offset=").append(a.scene.pageOffset).toString();
		query = new StringBuffer().append(query).append("&total=").toString();
		// The page size sent is fixed at 20.
		query = new StringBuffer().append(query).append(new Integer(20).toString()).toString();
		(a.scene).parent = this;
		String requestUrl = new StringBuffer().append(url).append(query).toString();
		a.scene.http.sendRequest(requestUrl);
	}

	public final boolean accept(ResponseData a) {
		BinXmlDocument binRoot = null;
		// A reply that fails to parse hands control to scene.handleCommand(0); accept returns
		// false on every path.
		if ((binRoot = HttpClient.parseBinXml(a)) != null) {
			BinXmlDocument root = null;
			// Node 2 together with a positive code in node 1 is read as an error, and the screen
			// shows its empty state.
			if (((root = binRoot.findChild(2, null)) != null) && binRoot.findChild(1, null).asInt() > 0) {
				((UpgradeScreen)(game.scene.stateHolder.current)).showEmpty();
				return false;
			}
			BinXmlDocument entries = binRoot.findChild(5, null);
			UpgradeScreen screen;
			(screen = (UpgradeScreen) game.scene.stateHolder.current).selectedIndex = 0;
			// Without node 5 the arrays are not built and the menu is not shown.
			if (entries != null) {
				int i;
				String saValues[] = new String[i = entries.asInt()];
				String saLabels[] = new String[i];
				byte b = 0;
				BinXmlDocument entry = null;
				// Entries are filled in order from node 128 matches. The arrays are sized by node
				// 5's count.
				do {
					if ((entry = binRoot.findChild(128, entry)) != null) {
						saValues[b] = entry.findChild(1, null).asString();
						// Level 0 scores are integers shown with thousands separators; an empty
						// score shows as 0.
						if (game.scene.currentLevel == 0) {
							String sValue;
							if ((sValue = entry.findChild(3, null).asString()).length() > 0) {
								saLabels[b] = game.formatNumberWithCommas(Integer.parseInt(sValue));
							} else {
								saLabels[b] = game.formatNumberWithCommas(0);
							}
						} else if (game.scene.currentLevel == 1) {
							String sTime;
							int l = (sTime = entry.findChild(3, null).asString()).length();
							new String();
							Object unused = null;
							String sScore;
							// the value is in hundredths of a percent
							if (l == 1) {
								// A single digit is hundredths, so "5" becomes "0.05%".
								sScore = new StringBuffer().append("0.0").append(sTime).append("%").toString();
							} else {
								if (l > 1) {
									// The last two digits become the decimals. For example, "1234"
									// is shown as "12.34%" and "12" as "0.12%".
									sScore = new StringBuffer().append(l == 2 ? "0" : sTime.substring(0, l - 2)).append(".").append(sTime.substring(l - 2)).append("%").toString();
								} else {
									// An empty value gives 0.00%.
									sScore = new StringBuffer().append("0.00").append("%").toString();
								}
							}
							saLabels[b] = sScore;
						} else {
							saLabels[b] = entry.findChild(3, null).asString();
						}
						b++;
					}
				} while (entry != null);
				screen.values = saValues;
				screen.labels = saLabels;
				// selectedIndex is set to the entry count, cast to byte, before the menu is shown.
				screen.selectedIndex = (byte) i;
				screen.showMenu();
			}
		} else {
			game.scene.handleCommand(0);
		}
		return false;
	}
}
