package unnamed;

public final class CompareNode extends EventHandler {
	public final char advance(char i, GameEngine a) {
		return (char) (i + 4);
	}

	// continues only while the referenced value exceeds the threshold
	public final char process(char i, char j, GameEngine a) {
		short[] shorts;
		short var;
		// Returning '\0' stops the chain. Equal values also stop it.
		if ((var = (shorts = a.dataShorts)[j + shorts[i + 1]]) > shorts[i + 2]) return (char) (i + 4);
		else return '\0';
	}

}
