/*
 * Runs a data-driven game engine as a singleton that both loads and drives the game. nextFrame
 * advances loading one stage per call: it decodes a binary data resource into the dataShorts,
 * idData, frame, byte and image tables inherited from GameData, then loads language strings, then
 * sound, font and image name records in batches, and finally sets up the GameController, after
 * which loadStage is 10. Until then paint draws a progress bar; afterwards it renders root handle
 * 260 through the renderers table and sets frameReady, and nextFrame runs one logic step per
 * painted frame covering event slots, clock limiting, music and the controller's current state.
 * Events are chains of records in dataShorts, dispatched by their low-byte type to eventHandlers,
 * and key presses are remapped and routed to the active sprite, the active text item or the
 * controller state. Images load lazily by name and are evicted after idle time, and record-store
 * helpers and layout math round out the class.
 */
package unnamed;

import com.oasysmobile.OMApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameEngine extends GameData {
	
	/**
	 * Set by the constructor and returned by getInstance, so it refers to the engine built most
	 * recently.
	 */
	public static GameEngine instance = null;
	private static Graphics graphics = null;
	private static int frameCount = 0;
	private static boolean debugLog = false;
	private static boolean verbose = false;
	public static short canvasWidth;
	public static short canvasHeight;
	private static short baseX = 42;
	private static short baseY = 52;
	/**
	 * Render origin shift: paint fills it from object id 93 or zeroes it, and drawHandleAt moves
	 * it to the draw position while a replacement handle renders, then restores it.
	 */
	public short offsetX;
	public short offsetY;
	/**
	 * Current clip rectangle; paint resets it to the whole canvas, and drawHandleAt trims frame
	 * clips against it and restores it after each frame draw.
	 */
	public short clipX;
	public short clipY;
	public short clipWidth;
	public short clipHeight;
	public Font fonts[];
	public short imageCount;
	/**
	 * Countdowns read from byteData[2] and byteData[3] on the first loadResources pass; records
	 * count as sounds while soundsLeft is positive, then as fonts while fontsLeft is positive,
	 * then as images.
	 */
	private short fontsLeft;
	private short soundsLeft;
	public boolean skipFrame;
	public char lastKey;
	private char pendingKey;
	public short loadedCount;
	public short sceneCount;
	private short timeScale;
	private short cacheSize;
	/**
	 * Game time of the last accepted key press or sprite creation; nextFrame ticks the active
	 * sprite once 2000 ms pass without input and then restamps it, and a value of 0 disables that
	 * tick.
	 */
	private int lastInputTime;
	private static boolean paused = false;
	/**
	 * Handshake between paint and nextFrame: paint sets it after rendering, and after loading
	 * nextFrame runs a logic step only when it is set and clears it at the end, so logic runs at
	 * most once per painted frame.
	 */
	private boolean frameReady;
	/**
	 * True from construction; while it is set, key code 0x2000000 suspends the engine unless the
	 * controller allows name editing.
	 */
	private boolean keyGuard;
	/**
	 * Keeps the AppShell shutdown request to a single call per suspension in nextFrame.
	 */
	private boolean pauseNotified;
	private int stepA;
	private int stepB;
	private boolean pendingClick;
	/**
	 * The last remapped key code and its argument from handleKeyPress; a release clears them, at
	 * once when a sprite is active and otherwise through pendingClick in a later nextFrame.
	 */
	private int pendingEvent;
	private int pendingArg;
	private boolean eventPending;
	private int lastPointerX;
	private int lastPointerY;
	private boolean actionA;
	private boolean actionB;
	private boolean actionC;
	private boolean actionD;
	private boolean actionE;
	private boolean actionF;
	public boolean suspended;
	/**
	 * Up to 150 scheduled event chains, each slot holding the dataShorts index of a chain start,
	 * with 0 meaning free. eventSlotDone marks slots already run in the current step, and
	 * maxEventSlot is the highest slot ever filled, which bounds the per-frame loops.
	 */
	private char eventSlots[];
	private boolean eventSlotDone[];
	private short maxEventSlot;
	/**
	 * Indexed by the low byte of a render record; renderHandle accepts types 1 to 10.
	 */
	private Renderable renderers[];
	/**
	 * Indexed by the low byte of an event record; init fills types 1 to 8, 10, 12 to 20 and 32,
	 * and nextEvent and handleEventPair accept only 1 to 36.
	 */
	private EventHandler eventHandlers[];
	public GameController scene;
	/**
	 * 1-based index into spriteSlots of the sprite that receives key presses, 0 when none;
	 * activeUnit does the same for textSlots.
	 */
	public short activeSprite;
	public short activeUnit;
	private char eventSlotAux[];
	private int pollCount;
	private int pollIndex;
	public Sprite spriteSlots[];
	public TextItem textSlots[];
	/**
	 * paint copies these into activeUnit and activeSprite after rendering handle 260 and resets
	 * them to 0, so an item stays active only if they are set again in each frame.
	 */
	public short lastUnit;
	public short lastSprite;
	/**
	 * Progress bar counters; the bar fills as loadProgress approaches loadProgressMax, which the
	 * constructor sets to 400.
	 */
	private int loadProgress;
	private int loadProgressMax;
	private String languageFile;
	/**
	 * Read cursor into byteData for the name records scanned by loadResources.
	 */
	private int dataPos; 
	/**
	 * Load position: values 0 to 4 select the next load step in nextFrame, and 10 marks loading as
	 * complete for paint, nextFrame and the key handlers.
	 */
	private char loadStage; 
	/**
	 * Next free slot in the images, fonts and soundNames tables, advanced as loadResources
	 * consumes records.
	 */
	private int imageIndex; 
	private int fontIndex; 
	private int soundIndex; 
	private Picture hourglassImage = null;
	private String languages[] = {
		"english", "french", "italian", "german", "spanish"	};
	private boolean logFrame = false;
	private static int soundCount = 0;
	private static boolean musicLoaded = false;
	private static long timerOffset = 0L;
	private static int retryLimit = 50;
	/**
	 * Sound file names collected by loadResources and handed to Config.setSoundNames together with
	 * a repeat flag for each.
	 */
	private String soundNames[];
	/**
	 * Sound index that nextFrame plays as background music.
	 */
	private int musicSoundId;
	public boolean musicEnabled;
	/**
	 * Time in ms at which looped music restarts when Config.restartLoops is set; resetMusic and
	 * pauseGame set it to 0 so the restart happens on the next check.
	 */
	private static long timeoutAt = -1L;
	/**
	 * Set by pauseGame and cleared by resumeGame; while it is set, nextFrame plays no music.
	 */
	private boolean idleMode;
	private boolean frozen;
	/**
	 * When set, paint draws hourglassImage centered over the frame; setSceneById sets it on a mode
	 * change and nextFrame clears it once the controller reports refreshPending.
	 */
	private boolean showHourglass;
	/**
	 * Height of the last image measured by getImageSize, which returns only the width.
	 */
	public short lastHeight;

	/**
	 * Sets defaults and registers this object as instance; the heavier setup waits for init and
	 * for the staged loading in nextFrame.
	 */
	public GameEngine() {
		skipFrame = false;
		lastKey = 0;
		pendingKey = 0;
		fonts = null;
		imageCount = 0;
		fontsLeft = 0;
		soundsLeft = 0;
		loadedCount = 0;
		sceneCount = 0;
		timeScale = 1000;
		cacheSize = 0;
		lastInputTime = 0;
		frameReady = false;
		keyGuard = true;
		pauseNotified = false;
		pendingClick = false;
		pendingEvent = 0;
		pendingArg = 0;
		eventPending = false;
		lastPointerX = 0;
		lastPointerY = 0;
		actionA = false;
		actionB = false;
		actionC = false;
		actionD = false;
		actionE = false;
		actionF = false;
		suspended = false;
		eventSlots = new char[150];
		eventSlotDone = new boolean[150];
		maxEventSlot = 0;
		renderers = new Renderable[11];
		eventHandlers = new EventHandler[37];
		scene = null;
		activeSprite = 0;
		activeUnit = 0;
		eventSlotAux = new char[150];
		pollCount = 0;
		pollIndex = 0;
		lastUnit = 0;
		lastSprite = 0;
		loadProgress = 0;
		loadProgressMax = 0;
		dataPos = 0;
		loadStage = 0;
		imageIndex = 0;
		fontIndex = 0;
		soundIndex = 0;
		musicSoundId = 18;
		musicEnabled = false;
		idleMode = false;
		frozen = false;
		showHourglass = false;
		lastHeight = 0;
		instance = this;
		pauseNotified = false;
		keyGuard = true;
		loadProgressMax = 400;
		loadProgress = 0;
		loadStage = 0;
		dataPos = 0;
		imageIndex = 0;
		fontIndex = 0;
		soundIndex = 0;
		// byteData starts with two length bytes and then the font and sound counts, so name
		// records begin at offset 4.
		dataPos = 4;
		hourglassImage = new Picture("/png/hourglass.png");
	}

	public static GameEngine getInstance() {
		return instance;
	}

	/**
	 * Prepares loading: it stores the canvas size in the static fields used by the layout helpers,
	 * empties the event slots and item pools, and installs the handler and renderer objects by
	 * type number. It also records languageFile, which stage 0 of nextFrame opens, so it has to
	 * run before that stage.
	 */
	public final void init(String languageFile, String title, int w, int h) {
		for (int a = 0; a < 150; a++) {
			eventSlots[a] = 0;
			eventSlotAux[a] = 0;
		}

		canvasHeight = (short) h;
		canvasWidth = (short) w;
		for (int a = 0; a < 11; a++) {
			renderers[a] = null;
		}

		for (int a = 0; a < 37; a++) {
			eventHandlers[a] = null;
		}

		this.languageFile = languageFile;
		incrementProgress();
		stepA = 0;
		stepB = 0;
		incrementProgress();
		incrementProgress();
		// Index 0 stays empty because type 0 fails the range checks in nextEvent and
		// handleEventPair.
		eventHandlers[0] = null;
		eventHandlers[1] = new EnvelopeChannel();
		eventHandlers[2] = new ToneChannel();
		eventHandlers[3] = new OffsetOps();
		eventHandlers[4] = new MarkOp();
		eventHandlers[5] = new BlockOp();
		eventHandlers[6] = new ReturnOp();
		eventHandlers[7] = new CheckOpcode();
		eventHandlers[8] = new LoopNode();
		eventHandlers[10] = new ArithOp();
		eventHandlers[12] = new SkipOpcode();
		eventHandlers[13] = new ImageCharFilter();
		eventHandlers[14] = new CharOffsetMapper();
		eventHandlers[15] = new ToggleOpcode();
		eventHandlers[16] = new JumpTwoOp();
		eventHandlers[17] = new JumpVariableOp();
		eventHandlers[18] = new SetOp();
		eventHandlers[19] = new ShiftCell();
		eventHandlers[20] = new JumpOps();
		eventHandlers[32] = new CompareNode();
		renderers[0] = null;
		renderers[1] = new SpritePainter();
		renderers[2] = new TextPainter();
		renderers[3] = new PrimitiveDrawer();
		renderers[4] = new BlankRenderer();
		renderers[5] = new TiledRenderer();
		renderers[6] = new EditBoxRenderer();
		renderers[7] = new MaskRenderer();
		renderers[8] = new IdleRenderer();
		renderers[9] = new ClipRenderer();
		renderers[10] = new ScoreDisplay();
		// Sprites and text items live in fixed pools of 10 and 30; the engine refers to them by
		// 1-based slot number so that 0 can mean none.
		spriteSlots = new Sprite[10];
		for (int a = 0; a < 10; a++) {
			spriteSlots[a] = null;
		}

		activeSprite = 0;
		textSlots = new TextItem[30];
		for (int a = 0; a < 30; a++) {
			textSlots[a] = null;
		}

		activeUnit = 0;
	}

	/**
	 * Loads the string table through Config from the /language resource, copies entries 0 to 831
	 * into strings and leaves entry 832 null. It then rebuilds strings 824, 825, 373, 368 and 374
	 * through Config.format with a placeholder and its value, and setString marks them as loaded.
	 */
	private void loadLanguage() {
		String fileName = "/language";
		Config.load(OMApp.b, fileName, Config.paths[0], -1);
		strings = new String[833];
		stringLoaded = new boolean[833];
		for (int a = 0; a < 832; a++) {
			strings[a] = Config.string(a);
			stringLoaded[a] = false;
		}

		setString(824, Config.format("{more}", Config.moreText, Config
				.lookup((short) 824)));
		setString(825, Config.format("{more}", Config.moreText, Config
				.lookup((short) 825)));
		setString(373, Config.format("{cards}", "", Config
				.lookup((short) 373)));
		setString(368, Config.format("{touch}", "", Config
				.lookup((short) 368)));
		// Passes the MIDlet-Version attribute from the application manifest, along with the text
		// 1.0.0, to Config.format to build string 374.
		setString(374, Config.format("1.0.0", Config.manifest(OMApp.b,
				"MIDlet-Version"), Config.lookup((short) 374)));
	}

        /**
         * Scans up to 50 name records per call from byteData at dataPos and returns 1 once the
         * byte data or the image count is used up, else 0. On firstPass it first sizes the image,
         * font and sound tables from the header. nextFrame calls it once that way in stage 2, then
         * repeatedly in stage 3, adding the result to loadStage.
         */
        private int loadResources(boolean firstPass) {
		int soundFound = 0;
		if (firstPass) {
			fontsLeft = (short) byteData[2];
			soundsLeft = (short) byteData[3];
			// The image count is the short at index 258 of dataShorts; each image table gets one
			// spare entry.
			imageCount = dataShorts[2 + 256];
			images = new Image[imageCount + 1];
			imageTypes = new short[imageCount + 1];
			imageLastUse = new int[imageCount + 1];
			imageEvents = new char[imageCount + 1];
			fonts = new Font[fontsLeft + 1];
			soundNames = new String[soundsLeft];
		}
		String name = null;
		try {
			// The 50-record budget keeps a single call short, so nextFrame returns and the
			// progress bar can repaint between batches.
			int i = 50;
			while (dataPos < byteDataCount && imageIndex < imageCount && i > 0) {
				i--;
				short imgType = 0;
				name = null;
				// A positive length byte marks a named record, and the name runs from dataPos+3
				// for that many bytes. Example: length 5 at dataPos 4 reads bytes 7 to 11.
				if (byteData[dataPos] > 0) {
					name = new String(byteData, dataPos + 3, byteData[dataPos]);
					// The record's own offset is kept as the image type, so loadImage and
					// setImageByName can read the name again from byteData later.
					imgType = (short) dataPos;
				}
				incrementProgress();
				// Records are consumed in order: soundsLeft sounds first, then fontsLeft fonts,
				// then images; an unnamed record still uses up a sound or font slot.
				if (soundsLeft > 0) {
					try {
						if (name != null) {
							soundNames[soundIndex] = name;
							soundFound = 1;
							
						}
						soundsLeft--;
						soundIndex++;
					} catch (NullPointerException ex) {
						System.out.println("error loading sound " + name + " "
								+ ex);
					}
				} else if (fontsLeft > 0) {
					if (name != null) {
						try {
							// A leading @ is dropped from the name; in both branches the font file
							// is the name plus .lf.
							if (name.startsWith("@")) {
								name = name.substring(1, name.length());
								fonts[fontIndex] = Font.load((new StringBuffer()).append(name).append(".lf").toString());
							} else {
								fonts[fontIndex] = Font.load((new StringBuffer())
										.append(name).append(".lf").toString());
							}
						} catch (Exception ex) {
							System.out.println((new StringBuffer()).append(
								"Unable to load Font: ").append(name).append(
								" ").append(ex).toString());
						}
					} else {
						fonts[fontIndex] = null;
					}
					fontsLeft--;
					fontIndex++;
				} else {
					// Image records only note the name offset and reset the use time and event;
					// the picture itself stays null here and loadImage loads it on first use.
					imageTypes[imageIndex] = imgType;
					imageLastUse[imageIndex] = 0;
					imageEvents[imageIndex] = 0;
					if (name != null) {
						try {
							if (name.startsWith("@")) {
								name = name.substring(1, name.length());
								images[imageIndex] = null;
							} else {
								images[imageIndex] = null;
							}
						} catch (Exception e1) {
							System.out.println((new StringBuffer()).append(
								"Unable to load Image1: ").append(name).append(
								" ").append(e1).toString());
						}
					} else {
						images[imageIndex] = null;
					}
					imageIndex++;
				}
				// Moves past the record: a zero or positive length moves dataPos by the length
				// plus 3, and a negative length moves it by its magnitude plus 3. Example: length
				// -4 moves dataPos by 7.
				if (byteData[dataPos] >= 0) {
					dataPos += byteData[dataPos] + 3;
				} else if (byteData[dataPos] == 0) {
					dataPos++;
				} else {
					dataPos += -byteData[dataPos] + 3;
				}
			}
		} catch (Exception e) {
			System.out.println((new StringBuffer()).append(
					"Unable to load Image2: ").append(name).append(" ").append(
					e).toString());
		}
		// soundFound covers only this call, so the names go to Config after any batch that read a
		// named sound. Each non-null name gets .mid unless it already contains it, which stops
		// later batches from adding it twice.
		if (soundNames != null && soundFound != 0) {
			new StringBuffer().append("mSoundNames:").append(soundNames[0]).toString();
			boolean[] repeat = new boolean[soundNames.length];
			for (int i = 0; i < repeat.length; i++) {
				new StringBuffer().append("mSoundNamessss:").append(soundNames[i]).toString();
				if (soundNames[i] != null) {
					if (soundNames[i].indexOf(".mid") < 0) {
						soundNames[i] = (new StringBuffer())
								.append(soundNames[i]).append(".mid").toString();
					}
					// Names containing phth_theme are registered with repeat false, and every
					// other sound with repeat true.
					if (soundNames[i].indexOf("phth_theme") >= 0) {
						repeat[i] = false;
					} else {
						repeat[i] = true;
					}
				}
			}

			Config.setSoundNames(soundNames, repeat);
		}
		int res = 0;
		// Loading of records is done when the byte data is exhausted or every image slot is
		// recorded; stage 3 adds this 1 to loadStage to move on.
		if (dataPos >= byteDataCount || imageIndex >= imageCount) {
			res = 1;
		} else {
			res = 0;
		}
		return res;
	}

	/**
	 * Paints one frame, drawing a progress bar while loading and otherwise the scene rooted at
	 * handle 260 plus the optional hourglass. Setting frameReady here is what lets the next
	 * nextFrame run game logic.
	 */
	public final void paint(Graphics g) {
		// Kept in a static field because drawHandleAt renders replacement handles through it
		// rather than through its own Graphics argument.
		graphics = g;
		clipX = 0;
		clipY = 0;
		clipWidth = canvasWidth;
		clipHeight = canvasHeight;
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		// Images idle for over 2000 ms are evicted at most once per 20500 ms of game time.
		if (currentTime - lastCleanupTime > 20500) {
			cleanupImages(false);
		}
		// Loading view: the bar is 100 by 10 px, centered horizontally and 35 px above the bottom,
		// drawn black with a green fill and a white frame. Example: loadProgress 200 of 400 fills
		// 50 px, and a canvas 240 px wide puts the bar at x 70.
		if (loadStage != 10) {
			int maxProgress = loadProgress;
			if (loadProgress > loadProgressMax) {
				maxProgress = loadProgressMax;
			}
			int x = canvasWidth - 100 >> 1;
			int y = canvasHeight - 35;
			int filled = (maxProgress * 100) / loadProgressMax;
			g.setColor(0);
			g.fillRect(x, y, 100, 10);
			g.setColor(65280);
			g.fillRect(x, y, filled, 10);
			g.setColor(0xffffff);
			g.drawRect(x, y, 100, 10);
		} else {
			graphics = g;
	                boolean flag = false;
			boolean flag2 = false;
			// i starts at 2 and loses one for each cast below that fails, because current is not
			// that type or the chain holds null; 0 means current is neither game type.
			short i = 2;
			try {
				// An open menu sets flag2 and any other state sets flag; flag selects the scrolled
				// offsets, and flag2 clears two fields of object id 1055.
				if (((GameController2) scene.stateHolder.current).menuOpen) {
					flag2 = true;
				} else {
					flag = true;
				}
			} catch (Exception exception) {
				i--;
			}
			try {
				if (((TourneyManager) scene.stateHolder.current).currentGame.menuOpen) {
					flag2 = true;
				} else {
					flag = true;
				}
			} catch (Exception exception1) {
				i--;
			}
			try {
				// Offsets stay 0 unless a game state without a menu is current; then they are the
				// negated fields of object id 93, with y scaled by canvas height over 144.
				// Example: fields 30 and 72 on a canvas 288 px high give offsets -30 and -144.
				if (!flag || i == 0) {
					offsetX = 0;
					offsetY = 0;
				} else {
					offsetX = (short) (0 - dataShorts[2 + getIndexForId((short) 93)]);
					offsetY = (short) (0 - scaleByCanvasWidth((int) dataShorts[3 + getIndexForId((short) 93)]));
				}
				if (flag2) {
					dataShorts[2 + getIndexForId((short) 1055)] = 0;
					dataShorts[3 + getIndexForId((short) 1055)] = 0;
				}
			} catch (Exception exception2) {
				// Any failure, such as a bad id mapping, falls back to an unshifted view.
				offsetX = 0;
				offsetY = 0;
			}
			renderHandle(g, 260);
			frameReady = true;
			// Values set during this render become the active sprite and unit for key routing, and
			// the last fields are reset for the next frame.
			activeSprite = lastSprite;
			activeUnit = lastUnit;
			lastSprite = 0;
			lastUnit = 0;
	
			if (showHourglass) {
	
				Picture pic = hourglassImage;
				// Centers the hourglass; nothing is drawn if its image did not load.
				int x = canvasWidth / 2 - pic.width / 2;
				int y = canvasHeight / 2 - pic.height / 2;
				if (pic.image != null) {
					Picture.draw(g, pic.image, 0, 0, pic.width, pic.height, x, y);
				}
			}
		}
	}

	/**
	 * Dispatches a render record by the low byte of its first short: types 1 to 10 go to the
	 * matching renderer and any other type is only logged. Example: a first short of 0x0102
	 * selects renderers[2].
	 */
	public final void renderHandle(Graphics g, int handle) {
		int type;
		if ((type = dataShorts[handle] & 0xff) >= 1 && type < 11) {
			renderers[type].paint(g, handle, this);
			return;
		}
		System.out.println((new StringBuffer())
				.append("!!!!!! Invalid render type on handle:").append(type)
				.append(" inx:").append(handle).toString());
	}

	/**
	 * Called once per tick. While loadStage is below 10 it performs one load stage and returns;
	 * after loading it runs a logic step only if paint has set frameReady. A suspension takes
	 * priority over both and is reported to AppShell.
	 */
	public final void nextFrame() {
		// A suspended engine marks itself paused and asks AppShell to shut down, a single time
		// thanks to pauseNotified.
		if (suspended) {
			paused = true;
			if (!pauseNotified) {
				AppShell.getInstance().shutdown();
				pauseNotified = true;
			}
			return;
		}
		if (!paused && !AppShell.screen.interrupted) {
			// During loading any gathered input is discarded, then exactly one stage runs and the
			// method returns, so each stage gets its own frame and paint shows progress in
			// between.
			if (loadStage != 10) {
				pendingEvent = 0;
				eventPending = false;
				actionB = false;
				actionC = false;
				actionD = false;
				actionE = false;
				actionA = false;
				pendingEvent = 0;
				pendingArg = 0;
				eventPending = false;
				actionB = false;
				actionC = false;
				actionD = false;
				actionE = false;
				switch (loadStage) {
				// Stage 0 decodes the data file named in init one section at a time: short data,
				// id map, frame images, frame rectangles, byte data, image offsets, image
				// replacements, save locations and optional debug data. The order of reads must
				// match the file layout exactly.
				case 0: {
					String fileName = languageFile;
					try {
						InputStream input = openResource(fileName);
						DataInputStream in = new DataInputStream(input);
						System.out.println((new StringBuffer())
								.append("Reading data from ").append(fileName).toString());
						// Two counts: how many shorts the file holds and how large an array to
						// allocate, so dataShorts can have room beyond the loaded entries.
						char shortCount = shortToChar(in.readShort());
						char maxShorts = shortToChar(in.readShort());
						System.out.println((new StringBuffer())
								.append("Read short data: ").append((int) shortCount)
								.append(" max short data: ").append((int) maxShorts).toString());
						dataShorts = new short[maxShorts];
						shortDataCount = shortCount;
						dataShorts[256] = GameData.charToShort(shortDataCount);
						// Scratch buffer reused for every table section; each section read through
						// it must fit in 131072 bytes, that is 65536 shorts.
						byte buffer[] = new byte[131072];
						in.readFully(buffer, 0, shortCount << 1);
						int pos = 0;
						for (int n = 0; n < shortCount; n++) {
							// Big-endian signed shorts: the sign-extended high byte shifted left
							// by 8 plus the low byte read as unsigned. Example: bytes 0x01 and
							// 0xFF give 256 + 256 - 1 = 511.
							int high = buffer[pos++] << 8;
							byte low;
							if ((low = buffer[pos++]) < 0) {
								dataShorts[n] = (short) (high + 256 + low);
							} else {
								dataShorts[n] = (short) (high + low);
							}
						}
						// A data version other than 302 at dataShorts[257] is reported 100 times
						// on the console, but loading goes on.
						if (dataShorts[257] != 302) {
							for (int n = 0; n < 100; n++) {
								System.out.println((new StringBuffer())
										.append("!!!!! ERROR !!!!! My version (302) is not the same as the compiled ddl files (")
										.append(dataShorts[257]).append(")").toString());
							}
						} else {
							System.out.println("DDL Version 302");
						}
						// idData maps object ids to dataShorts indexes; entry 0 is not read and
						// stays 0, so id 0 maps to index 0, and ids-1 byte pairs follow in the
						// stream.
						char ids = shortToChar(in.readShort());
						System.out.println((new StringBuffer())
								.append("Read id data: ").append((int) ids).toString());
						idData = new char[ids];
						idCount = ids;
						idData[1] = ids;
						in.readFully(buffer, 0, ids - 1 << 1);
						int idPos = 0;
						for (int n = 1; n < ids; n++) {
							byte high;
							// Values with the top bit clear are stored as read; for an unsigned
							// value u with the top bit set, both branches give 32767 - u as a
							// char. Example: bytes 0x80 and 0x01 give 32767 - 32769 = -2, which is
							// stored as 65534.
							if ((high = buffer[idPos++]) < 0) {
								int highValue = high + 256 << 8;
								byte low;
								if ((low = buffer[idPos++]) < 0) {
									idData[n] = (char) (32511 - highValue - low);
								} else {
									idData[n] = (char) (32767 - highValue - low);
								}
							} else {
								int highValue = high << 8;
								byte low;
								if ((low = buffer[idPos++]) < 0) {
									idData[n] = (char) (highValue + 256 + low);
								} else {
									idData[n] = (char) (highValue + low);
								}
							}
						}
						// The frame count sits at dataShorts[259]; frameImages holds each frame's
						// 1-based image number, and drawHandleAt subtracts 1 from it.
						frameImages = new short[dataShorts[259]];
						in.readFully(buffer, 0, dataShorts[259] << 1);
						int framePos = 0;
						for (int n = 0; n < dataShorts[259]; n++) {
							int high = buffer[framePos++] << 8;
							byte low;
							if ((low = buffer[framePos++]) < 0) {
								frameImages[n] = (short) (high + 256 + low);
							} else {
								frameImages[n] = (short) (high + low);
							}
						}
						// Four shorts per frame: the x and y draw offsets, then the width and
						// height, as drawHandleAt and getImageSize read them.
						char rectCount = (char) (dataShorts[259] << 2);
						frameRects = new short[rectCount];
						in.readFully(buffer, 0, rectCount << 1);
						int rectPos = 0;
						for (int n = 0; n < rectCount; n++) {
							int high = buffer[rectPos++] << 8;
							byte low;
							if ((low = buffer[rectPos++]) < 0) {
								frameRects[n] = (short) (high + 256 + low);
							} else {
								frameRects[n] = (short) (high + low);
							}
						}
						// The byte data length is packed in 7-bit steps, first << 7 plus second.
						// Example: bytes 2 and 5 give 261.
						int first = in.read();
						int second = in.read();
						char byteCount = shortToChar((short) ((first << 7) + second));
						System.out.println((new StringBuffer())
								.append("Read byte data: ").append((int) byteCount).toString());
						byteData = new byte[byteCount];
						byteDataCount = byteCount;
						// The two length bytes are stored as the first two bytes of byteData, and
						// the rest of the data is read in after them.
						byteData[0] = (byte) first;
						byteData[1] = (byte) second;
						in.readFully(byteData, 2, byteCount - 2);
						// These two bytes give the image offset count, combined in the opposite
						// order: second << 7 plus first.
						int firstByte = in.read();
						int secondByte = in.read();
						System.out.println((new StringBuffer()).append("FirstByte: ")
								.append(firstByte).append(" SecondByte: ").append(secondByte)
								.toString());
						System.out.println((new StringBuffer())
								.append("Read ImageOff data: ").append((int) byteCount).toString());
						// Two extra slots sit at the front, so entries are read into indexes 2 up
						// to offsetEnd-1 while indexes 0 and 1 stay 0.
						char offsetEnd = (char) (shortToChar((short) ((secondByte << 7) + firstByte)) + 2);
						imageOffsets = new short[offsetEnd + 2];
						imageOffsets[0] = 0;
						imageOffsets[1] = 0;
						in.readFully(buffer, 0, offsetEnd - 2 << 1);
						int offsetPos = 0;
						for (int n = 2; n < offsetEnd; n++) {
							int high = buffer[offsetPos++] << 8;
							byte low;
							if ((low = buffer[offsetPos++]) < 0) {
								imageOffsets[n] = (short) (high + 256 + low);
							} else {
								imageOffsets[n] = (short) (high + low);
							}
						}
						// The replacement table has one entry per two offset slots, so it lines up
						// with image index i, while imageOffsets uses i << 1.
						char replacementCount = (char) (offsetEnd >> 1);
						// Entry 0 stays 0 and replacementCount-1 shorts fill the indexes from 1
						// onward; a positive entry makes drawHandleAt render that handle instead
						// of a picture.
						imageReplacements = new short[replacementCount + 2];
						imageReplacements[0] = 0;
						in.readFully(buffer, 0, replacementCount - 1 << 1);
						int replacementPos = 0;
						for (int n = 1; n < replacementCount; n++) {
							int high = buffer[replacementPos++] << 8;
							byte low;
							if ((low = buffer[replacementPos++]) < 0) {
								imageReplacements[n] = (short) (high + 256 + low);
							} else {
								imageReplacements[n] = (short) (high + low);
							}
						}
						System.out.println((new StringBuffer()).append("read ")
								.append(replacementCount - 1).append(" ImageReplacements")
								.append(" NumImages:").append(imageCount).toString());
						// Save locations are a char count followed by that many chars, read
						// straight from the stream.
						char saveCount = in.readChar();
						saveLocations = new char[saveCount];
						saveLocPos = saveCount;
						for (int n = 0; n < saveCount; n++) {
							saveLocations[n] = in.readChar();
						}
						System.out.println((new StringBuffer()).append("SaveLocPos: ")
								.append((int) saveLocPos).toString());
						// Debug data is optional: a short count, that many int offsets, then a
						// size from two bytes taken as (first + second << 7) times 16. Example:
						// bytes 3 and 1 give 131 * 16 = 2096 bytes.
						debugCount = in.readShort();
						if (debugCount > 0) {
							debugOffsets = new int[debugCount];
							for (int n = 0; n < debugCount; n++) {
								debugOffsets[n] = in.readInt();
							}
							int debugSize = shortToChar((short) (in.readByte() + (in.readByte() << 7))) << 4;
							System.out.println((new StringBuffer())
									.append("Read debug data: ").append(debugSize).toString());
							if (debugSize > 0) {
								debugData = new byte[debugSize];
								for (int n = 0; n < debugSize; n++) {
									debugData[n] = in.readByte();
								}
							}
						} else {
							System.out.println("No debug data");
						}
						in.close();
					} catch (IOException e) {
						// A read failure is only logged, and the stage counter still advances.
						System.out.println((new StringBuffer())
								.append("Unable to save: ").append(e).toString());
					}
					loadStage++;
					incrementProgress();
					loadProgress += 10;
					return;
				}
				// Stage 1 loads the language strings into strings.
				case 1:
					loadLanguage();
					loadStage++;
					incrementProgress();
					loadProgress += 10;
					return;
				// Stage 2 sizes the resource tables and reads the first batch; stage 3 then reads
				// further batches until loadResources reports that it is done.
				case 2:
					loadResources(true);
					loadStage++;
					return;
				case 3:
					loadStage += loadResources(false);
					return;
				// Stage 4 starts the game clock, reuses or creates the controller, wires it to
				// this engine and picks its first mode: 39 if it was never initialized, 34 when
				// resuming and 0 otherwise. Setting loadStage to 10 then ends loading.
				case 4: {
					startTime = System.currentTimeMillis();
					if (scene == null) {
						scene = new GameController();
					}
					GameController controller = scene;
					controller.screen = this;
					controller.nextState = controller.screen;
					controller.view = new ChallengeData(controller.screen);
					controller.link = new EngineLink(controller.screen);
					controller.pendingAction = 0;
					if (controller.initialized) {
						if (controller.resumeMode) {
							controller.pendingMode = 34;
							controller.switchMode();
						} else if (!controller.resumeMode) {
							controller.pendingMode = 0;
							controller.switchMode();
						}
					} else {
						controller.pendingMode = 39;
						controller.switchMode();
					}
					incrementProgress();
					System.out.println((new StringBuffer())
							.append("assetsLoaded:").append(loadProgress).toString());
					loadStage = 10;
					return;
				}
				default:
					break;
				}
			}
			// After loading, logic waits for paint to set frameReady, which pairs each step with a
			// rendered frame.
			if (!frameReady) {
				return;
			}
			// A release noted by handleKeyRelease clears the pending key only once no fresh press
			// is pending, so a press and release between two frames stays visible for one step.
			if (!eventPending && pendingClick) {
				pendingEvent = 0;
				pendingArg = 0;
				eventPending = false;
				pendingClick = false;
			}
			eventPending = false;
			actionB = false;
			actionD = false;
			// Resets the run markers up to maxEventSlot so that each slot can run once in this
			// step.
			for (int i = 0; i <= maxEventSlot; i++) {
				eventSlotDone[i] = false;
			}
			lastTime = currentTime;
			currentTime = (int) (System.currentTimeMillis() - startTime);
			int delta;
			// currentTime is game time in ms since startTime. A gap over 100 ms is cut by moving
			// startTime forward, so game time advances at most 100 ms per step and a 350 ms gap
			// becomes 100. A backward jump is absorbed the same way so the delta becomes 0, and a
			// step under 20 ms sleeps for the remainder.
			if ((delta = currentTime - lastTime) > 100) {
				int skipped = delta - 100;
				startTime += (long) skipped;
				currentTime -= skipped;
			} else if (delta < 0) {
				startTime += (long) delta;
				currentTime -= delta;
			} else if (delta < 20) {
				try {
					Thread.sleep(20 - delta);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs each occupied slot that has not run yet; handleEvent marks the slots it fills
			// as done, so chains scheduled during this loop first run in the next step.
			for (short s = 0; s <= maxEventSlot; s++) {
				if (eventSlots[s] != 0 && !eventSlotDone[s]) {
					runEventSlot(s);
					eventSlotDone[s] = true;
				}
			}
			// After 2000 ms without input the active sprite is ticked, and the restamp makes the
			// tick repeat every 2000 ms.
			if (activeSprite != 0 && lastInputTime > 0 && lastInputTime + 2000 < currentTime) {
				spriteSlots[activeSprite - 1].tick();
				lastInputTime = currentTime;
			}
			// Music plays only when it is enabled and the engine is not paused, idle or
			// interrupted. With Config.restartLoops the theme is stopped and played again each
			// time timeoutAt passes; otherwise playSound is called on each step with -1 and does
			// nothing while Config.isPending is true for the sound.
			if (musicEnabled && !paused && !idleMode && !AppShell.screen.interrupted) {
				if (Config.restartLoops) {
					// restart the theme by hand every 40 seconds
					if (scene.soundOn && Config.soundOn && timeoutAt - System.currentTimeMillis() < 0L) {
						Config.stopAllSounds();
						timeoutAt = 0L;
						Config.playSound(musicSoundId, 1);
						timeoutAt = System.currentTimeMillis() + 40000L;
					}
				} else {
					playSound(musicSoundId, -1);
				}
			}
			GameController controller = scene;
			// Each step polls the controller's HTTP object and calls onEnter on the current state.
			controller.http.poll();
			if (controller.stateHolder.current != null) {
				controller.stateHolder.current.onEnter();
			}
			// refreshPending is set by setSceneById on a mode change, so the hourglass goes away
			// after one completed step.
			if (controller.refreshPending) {
				controller.refreshPending = false;
				controller.screen.showHourglass = false;
			}
			frameReady = false;
			if (logFrame) {
				System.out.println("------------- NextFrame complete");
				logFrame = false;
			}
			return;
		}
	}

	/**
	 * Returns the dataShorts index for an object id through idData, logging and returning 0 for
	 * ids at or past idCount.
	 */
	private char getIndexForId(short s) {
		if (s >= idCount) {
			System.out.println((new StringBuffer()).append(
					"!!!!!!!!!GetInxForID!!!!! ID too large: ").append(s)
					.toString());
			return 0;
		} else {
			return idData[s];
		}
	}

	/**
	 * Schedules the event chain for an object id; ids past idCount or mapped to index 0 are only
	 * logged.
	 */
	public final void handleEventId(short s) {
        	if (s >= idCount) {
			System.out.println((new StringBuffer())
					.append("!!!!!!!Event!!!!!!! ID too large: ").append(s)
					.toString());
			return;
		}
		char c = idData[s];
		if (c == 0) {
			System.out.println((new StringBuffer())
				.append("!!!!!!!!!!!!!! Unused ID ").append(s).toString());
			return;
		} else {
			handleEvent(c);
			return;
		}
	}

	/**
	 * Starts an event chain at dataShorts index a1 by running the init walk and then processing
	 * the chain once through hasEventFlag. A chain that did not report handling, or one flagged
	 * 0x400, is parked in an event slot so that runEventSlot retries it on each step.
	 */
	public final void handleEvent(char a1) {
		boolean rerun = false;
		// The init walk follows nextEvent from a1 until it returns 0 or reaches a record whose
		// first short is exactly 9, which ends a chain.
		for (char a2 = a1; a2 != 0 && dataShorts[a2] != 9; a2 = nextEvent(a2))
			continue;

		boolean flag = hasEventFlag(a1);
		// Bit 0x400 in the header marks a repeating chain: even when it is handled it keeps a slot
		// and runs its init walk again.
		if (flag && (dataShorts[a1] & 0x400) != 0) {
			rerun = true;
			flag = false;
		}
		if (!flag) {
			int a3 = -1;
			boolean flag4 = true;
			// Takes the first slot that is free or already holds a1 and clears any later copies,
			// so a chain holds at most one slot. Marking the slot done keeps it from running again
			// in the current step.
			for (short i = 0; i < 150; i++) {
				if (flag4) {
					if (eventSlots[i] == 0 || eventSlots[i] == a1) {
						flag4 = false;
						eventSlots[i] = a1;
						eventSlotDone[i] = true;
						a3 = i;
						if (i > maxEventSlot) {
							maxEventSlot = i;
						}
					}
				} else if (eventSlots[i] == a1) {
					eventSlots[i] = 0;
				}
			}

			// With all 150 slots taken, the chain is dropped after a log line.
			if (a3 == -1) {
				System.out.println("!!!!!!! No more slots, cant add event !!!!!!!");
				return;
			}
			if (rerun) {
				for (char a2 = a1; a2 != 0 && dataShorts[a2] != 9; a2 = nextEvent(a2))
					continue;
			}
		}
	}

	/**
	 * Works on object id 977, which replaces the argument on entry, and clears every slot holding
	 * its chain; ids past idCount or mapped to 0 are only logged.
	 */
	public final void removeFixedEvent(short event) {
		event = 977;
		if (event >= idCount) {
			System.out.println((new StringBuffer())
				.append("!!!!!!!!!!!!!! ID too large: ").append(event).toString());
			return;
		}
		char c = idData[event];
		if (c == 0) {
			System.out.println((new StringBuffer())
				.append("!!!!!!!!!!!!!! Unused ID: ").append(event).toString());
			return;
		}
		removeEvent(c);
	}

	/**
	 * Frees every slot holding chain index c, whether or not it already ran in this step.
	 */
	public final void removeEvent(char c) {
		for (short i = 0; i < 150; i++) {
			if (eventSlots[i] == c) {
				eventSlots[i] = 0;
			}
		}

	}

	/**
	 * Advances an event chain by asking the handler for the record's low-byte type for the next
	 * index; types outside 1 to 36 are logged and yield 0, which ends any walk.
	 */
	public final char nextEvent(char c) {
		int i = dataShorts[c] & 0xff;
		if (i < 1 || i >= 37) {
			System.out.println((new StringBuffer())
				.append("!!!!! Invalid event type on init:").append(i)
				.append(" inx:").append((int) c).toString());
			return 0;
		} else {
			char c1 = eventHandlers[i].advance(c, this);
			return c1;
		}
	}

	/**
	 * Retries one parked chain. If processing reports it handled, a repeating 0x400 chain runs its
	 * init walk and keeps its slot, while any other chain frees the slot unless a handler already
	 * put a different chain there. An unhandled chain stays parked for the next step.
	 */
	private void runEventSlot(short s) {
		char c = 0;
		c = eventSlots[s];
		boolean flag = false;
		flag = hasEventFlag(c);
		if (flag) {
			if ((dataShorts[c] & 0x400) != 0) {
				for (; c != 0 && dataShorts[c] != 9; c = nextEvent(c)) {
				}
			} else if (c == eventSlots[s]) {
				eventSlots[s] = 0;
			}
		}
	}

	/**
	 * Processes one chain record against its target list and reports whether any target's first
	 * handler call set eventHandled. The list starts 8 shorts in for type 1 and 2 shorts in
	 * otherwise, its length is at c+1, and a 0 entry ends it early. Example: length 3 with entries
	 * 5, 7 and 0 is cut to 2.
	 */
	private boolean hasEventFlag(char c) {
		boolean flag = false;
		short type = (short) (dataShorts[c] & 0xff);
		short count = dataShorts[c + 1];
		char ptr = 0;
		if (type == 1) {
			ptr = (char) (c + 8);
		} else {
			ptr = (char) (c + 2);
		}
		int j = 0;
		for (j = 0; j < count; j++) {
			if (dataShorts[ptr + j] == 0) {
				count = (short) j;
				break;
			}
		}

		// dirty is true only while the last target runs. Each target's chain is followed through
		// handleEventPair until 0 or a record of 9, and eventHandled is cleared after each target
		// so its result does not carry into the next.
		for (int i2 = 0; i2 < count; i2++) {
			if (i2 == count - 1) {
				dirty = true;
			} else {
				dirty = false;
			}
			char a1 = c;
			char a2 = shortToChar(dataShorts[ptr + i2]);
			char a3 = 0;
			eventHandled = false;
			a3 = handleEventPair(a1, a2);
			if (eventHandled) {
				flag = true;
				eventHandled = false;
			}
			while (a3 != 0 && dataShorts[a3] != 9) {
				a3 = handleEventPair(a3, shortToChar(dataShorts[ptr + i2]));
			}
			eventHandled = false;
		}
		return flag;
	}

	/**
	 * Passes one record and target to the process method of the handler for the record's low-byte
	 * type and returns the next record index; types outside 1 to 36 are logged and yield 0.
	 */
	public final char handleEventPair(char c1, char c2) {
		int i1 = dataShorts[c1] & 0xff;
		if (i1 >= 37 || i1 <= 0) {
			System.out.println((new StringBuffer())
					.append("!!!!!!!!!!!!!!!!!!!!!!!! Invalid event type on handle:")
					.append(i1).append(" inx:").append((int) c1).toString());
			return 0;
		} else {
			char c3 = eventHandlers[i1].process(c1, c2, this);
			return c3;
		}
	}

	/**
	 * Works like getIndexForId but also rejects id 0 and negative ids, returning 0 for all invalid
	 * input.
	 */
	public final char getObjectIndex(int i) {
		if (i >= 1 && i < idCount) {
			return idData[i];
		} else {
			System.out.println((new StringBuffer()).append(
					"!!!!!!!! Invalid index in GetObjInx:").append(i)
					.toString());
			return 0;
		}
	}

	/**
	 * Routes a key event once loading is done. Suspend requests come first, then the active
	 * sprite, then the active text item; otherwise the code is remapped, stored as the pending
	 * event and passed to the controller's current state.
	 */
	public final void handleKeyPress(int event, int i) {
		if (loadStage != 10) {
			return;
		}
		// Suspension wins: with keyGuard set and no name editing, code 0x2000000 suspends the
		// engine, and nextFrame then asks AppShell to shut down.
		if (suspended || keyGuard && (scene == null || !scene.nameEditable) && event == 0x2000000) {
			suspended = true;
			return;
		}
		// Keys are ignored while game time is negative.
		if (currentTime < 0) {
			return;
		}
		// Codes 0x1000000 and 0x800000 swap here, so every later check sees the swapped code.
		if (event == 16777216) {
			event = 8388608;
		} else if (event == 8388608) {
			event = 16777216;
		}
		// With a sprite active and name editing allowed, every code except the three listed goes
		// to the sprite as a release followed by a press, and nothing is left pending.
		if (activeSprite != 0 && event != 16777216 && event != 8388608 && event != 67108864 && scene.nameEditable) { 
			spriteSlots[activeSprite - 1].release();
			spriteSlots[activeSprite - 1].press(event, i);
			pendingEvent = 0;
			pendingArg = 0;
			eventPending = false;
		} else if (activeUnit != 0 && (event == 0x40000000 || event == 0x20000000 || event == 0x100000 || event == 0x4000)) {

			// The active text item takes only two codes, so 0x100000 and 0x4000 are folded into
			// 0x40000000 and 0x20000000.
			if (event == 0x100000) {
				event = 0x40000000;
			}
			if (event == 0x4000) {
				event = 0x20000000;
			}
			textSlots[activeUnit - 1].press(event);
		} else {
			// Maps raw codes onto the codes the controller checks; any code not listed passes
			// through unchanged.
			switch (event) {
			case 0x4000: // 16384
				event = 0x20000000;
				break;

			case 0x10000: // 65536
				event = 0x8000000;
				break;

			case 0x20000: // 131072
				event = 0x4000000;
				break;

			case 0x40000: // 262144
				event = 0x10000000;
				break;

			case 0x100000: // 1048576
				event = 0x40000000;
				break;
			}

			pendingEvent = event;
			pendingArg = i;
			eventPending = true;
			if (scene != null && scene.nextState != null) {
				GameController gamecontroller = scene;
				GameController controller = gamecontroller;

				int i1 = event;
				GameController a1 = controller;
				controller.screen = this;
				// While the controller is busy, which refresh sets, only the listed codes get
				// through. The branches below then test in order: a pending rebuy, a press of
				// 0x2000000 or 0x1000000 in modes that allow it, presses after a failure,
				// 0x2000000 in further modes, and finally plain forwarding to onKey.
				if (!controller.busy
						|| i1 == 0x800000 || i1 == 0x4000000
						|| i1 == 0x1000000 || i1 == 0x2000000
						|| i1 == 0x10000000
						|| i1 == 0x8000000 || i1 == 0x40000
						|| i1 == 0x10000) {
					// 8388608 is 0x800000, which after the swap above is the raw 0x1000000 key; it
					// confirms a pending rebuy by copying Config.pendingId to selectedId and
					// suspending.
					if (controller.rebuyPending && i1 == 8388608) {
						controller.rebuyPending = false;
						Config.selectedId = Config.pendingId;
						controller.screen.suspended = true;
					} else if (!controller.failed
							&& (i1 == 0x2000000 || i1 == 0x1000000
									&& controller.mode != 34)
							&& controller.mode != 23
							&& controller.mode != 22
							&& controller.mode != 9
							&& controller.mode != 2
							&& controller.mode != 3
							&& controller.mode != 24
							&& controller.mode != 31
							&& controller.mode != 32
							&& controller.mode != 38
							&& controller.mode != 41
							&& controller.mode != 44
							&& controller.mode != 42
							&& controller.mode != 39
							&& controller.mode != 32
							&& controller.mode != 28
							&& controller.mode != 4) {
						// With no mode change queued, the current state's dispatch handles the
						// key, or event id 43 fires when there is no state or its code is -1. With
						// a change queued the modes rotate: previousMode takes pendingMode,
						// pendingMode takes mode, and mode becomes -1.
						if (controller.pendingMode == -1) {
							if (controller.stateHolder.current == null
									|| controller.stateHolder.current.code == -1) {
								controller.screen.handleEventId((short) 43);
							} else {
								a1.screen.showHourglass = false;
								controller.stateHolder.current.dispatch(a1.screen);
							}
						} else {
							a1.screen.showHourglass = false;
							controller.previousMode = controller.pendingMode;
							controller.pendingMode = controller.mode;
							controller.mode = -1;
						}
					} else if (controller.failed
							&& (i1 == 0x2000000 || i1 == 8388608
									|| i1 == 0x4000000 || i1 == 131072)) {
						// After a failure, these codes clear it, fire event id 1064 and suspend
						// the engine; the 0x1000000 branch below does the same but leaves the
						// engine running.
						controller.failed = false;
						controller.screen.handleEventId((short) 1064);
						controller.screen.suspended = true;
					} else if (controller.failed && i1 == 0x1000000) {
						controller.failed = false;
						controller.screen.handleEventId((short) 1064);
						controller.screen.suspended = false;
					} else if (!controller.failed
							&& i1 == 0x2000000
							&& controller.mode != 23
							&& controller.mode != 9
							&& controller.mode != 22
							&& controller.mode != 24
							&& controller.mode != 2
							&& controller.mode != 3
							&& controller.mode != 38
							&& controller.mode != 41
							&& controller.mode != 44
							&& controller.mode != 39
							&& controller.mode != 31
							&& controller.mode != 32
							&& controller.mode != 28) {
						// 0x2000000 in any mode not excluded here dispatches the current state
						// even when the earlier branch skipped it.
						controller.stateHolder.current.dispatch(a1.screen);
					} else if (controller.stateHolder.current != null) {
						// Any other code goes to the current state's onKey.
						controller.stateHolder.current.onKey(i1);
					}
				}
			}
		}
		// Only presses that got past the early returns restamp the input time used by the idle
		// sprite tick.
		lastInputTime = currentTime;
	}

	/**
	 * With a sprite active the pending key is cleared at once; otherwise pendingClick lets
	 * nextFrame clear it after the press has been seen for one step.
	 */
	public final void handleKeyRelease() {
		if (loadStage != 10) {
			return;
		}
		if (activeSprite != 0) {
			pendingEvent = 0;
			pendingArg = 0;
			eventPending = false;
		} else {
			pendingClick = true;
		}
		
	}
        
        public final void onPointerReleased(int x, int y) {}
        public final void onPointerDragged(int x, int y) {}
        public final void onPointerHeld(int x, int y) {}

	/**
	 * Clears bit 0x100 in the header of the object for id s, where -257 is the mask with only that
	 * bit cleared; invalid ids map to 0 and are ignored.
	 */
	public final void clearFlagBit(short s) {
		short s1 = (short) getObjectIndex(s);
		if (s1 <= 0) {
			return;
		}
		short s2 = s1;
		if ((dataShorts[s2] & 0x100) != 0) {
			dataShorts[s2] = (short) (dataShorts[s2] & -257);
		}
	}

	/**
	 * Sets bit 0x100 in the object header for id s, ignoring ids of 0 or below and unmapped ids.
	 */
	public final void setFlagBit(short s) {
		if (s <= 0) {
			return;
		}
		short s1 = (short) getObjectIndex(s);
		if (s1 <= 0) {
			return;
		}
		short s2 = s1;
		if ((dataShorts[s2] & 0x100) == 0) {
			dataShorts[s2] = (short) (dataShorts[s2] | 0x100);
		}
	}

	/**
	 * Writes a 24-bit RGB color into the record at dataShorts index c, with the low 15 bits at c+6
	 * and the rest at c+7. Example: 255, 128, 0 is 0xFF8000, which is stored as 0 and 511.
	 */
	public final void setTextColor(int r, int g, int b, int c) {
		if (c <= 0) {
			System.out.println("change text color, index was zero or less\n\n");
			return;
		}
		int i = (r << 16) + (g << 8) | b;
		dataShorts[c + 6] = (short) (i & 0x7fff);
		dataShorts[c + 7] = (short) (i >> 15);
	}

	/**
	 * Points object s at the image whose name matches png/ plus s1 by storing the 1-based image
	 * number at the object's index + 1, then runs image eviction. Names are read from byteData
	 * through the offsets in imageTypes, and when nothing matches nothing changes.
	 */
	public final void setImageByName(short s, String s1) {
		s1 = (new StringBuffer()).append("png/").append(s1).toString();
		boolean b = false;
		String s2 = null;
		String s3 = null;

		for (short s4 = 0; s4 < imageCount; s4++) {
			short s5 = imageTypes[s4];
			s3 = null;
			if (byteData[s5] > 0) {
				s3 = new String(byteData, s5 + 3, byteData[s5]);
			} else if (byteData[s5] < 0) {
				// A negative length byte also names a record, using its magnitude as the length.
				s3 = new String(byteData, s5 + 3, -byteData[s5]);
			}
			if (s3 != null && s3.compareTo(s1) == 0) {
				char c = getObjectIndex((int) s);
				int i = c + 1;
				short s6 = (short) (s4 + 1);
				dataShorts[i] = s6;
				cleanupImages(false);
				return;
			}
		}
	}

	/**
	 * Reads field byte0 of object s, counted from index 2 of its record; ids of 0 or below give 0.
	 */
	public final short getObjectField(short s, byte byte0) {
		short s1 = 0;
		if (s > 0) {
			s1 = dataShorts[2 + byte0 + getObjectIndex((int) s)];
		}
		return s1;
	}

	public final void showHourglass() {
		showHourglass = true;
	}

	public final void hideHourglass() {
		showHourglass = false;
	}

	/**
	 * Plays a sound only when the scene has sound on, game time is not negative,
	 * Settings.soundEnabled is set and Config.isPending is false for the sound.
	 */
	public final void playSound(int i, int j) {
		if (scene == null || !scene.soundOn) {
			return;
		}
		if (currentTime >= 0
				&& Settings.soundEnabled
				&& !Config.isPending(i)) {
			Config.playSound(i, j);
		}
	}

	/**
	 * Stops every sound and zeroes timeoutAt so that the looped theme restarts on the next check
	 * in nextFrame.
	 */
	public static void resetMusic() {
		Config.stopAllSounds();
		timeoutAt = 0L;
	}

	public static void stopSound(int i) {
		Config.stopSound(i);
	}

	/**
	 * Returns null when the resource cannot be read; on any other exception it calls
	 * clearAllImages to drop every cached image and Config's cache, then calls itself again.
	 */
	private Image createImage(String fileName) {

		Image temp = null;
		try {
			temp = Image.createImage(fileName);
		} catch (IOException ioexception) {
			System.out.println((new StringBuffer()).append(
					"Unable to create Image: ").append(ioexception).append(" ")
					.append(fileName).toString());
			temp = null;
		} catch (Exception exception) {
			System.out.println("image creation error");
			clearAllImages();
			temp = createImage(fileName);
		}
		return temp;
	}

	public final void setString(int i, String s) {
		strings[i] = s;
		stringLoaded[i] = true;
	}

	/**
	 * Maps a scene command id to the controller's pendingMode; for example 29 gives mode 10 and 45
	 * gives 34. Ids 38, 39, 41 and 42 change nothing, 49 applies a queued mode through switchMode,
	 * and unknown ids go to the current state's handleCommand. A queued change shows the hourglass
	 * until the next logic step and calls onPrevious on the current state.
	 */
	public final void setSceneById(short s) {
		GameController gamecontroller = scene;
		short s1 = s;
		GameController controller = gamecontroller;
		switch (s1) {
		case 13: // '\r'
			controller.pendingMode = 0;
			break;

		case 14: // '\016'
			controller.pendingMode = 2;
			break;

		case 15: // '\017'
			controller.pendingMode = 3;
			break;

		case 16: // '\020'
			controller.pendingMode = 4;
			break;

		case 17: // '\021'
			controller.pendingMode = 9;
			break;

		case 18: // '\022'
			controller.pendingMode = 18;
			break;

		case 19: // '\023'
			controller.pendingMode = 20;
			break;

		case 21: // '\025'
			controller.pendingMode = 22;
			break;

		case 22: // '\026'
			controller.pendingMode = 21;
			break;

		case 23: // '\027'
			controller.pendingMode = 23;
			break;

		case 24: // '\030'
			controller.pendingMode = 24;
			break;

		case 25: // '\031'
			controller.pendingMode = 25;
			break;

		case 26: // '\032'
			controller.pendingMode = 26;
			break;

		case 27: // '\033'
			controller.pendingMode = 27;
			break;

		case 28: // '\034'
			controller.pendingMode = 28;
			break;

		case 29: // '\035'
			controller.pendingMode = 10;
			break;

		case 30: // '\036'
			controller.pendingMode = 11;
			break;

		case 33: // '!'
			controller.pendingMode = 29;
			break;

		case 34: // '"'
			controller.pendingMode = 30;
			break;

		case 36: // '$'
			controller.pendingMode = 16;
			break;

		case 38: // '&'
		case 39: // '\''
		case 41: // ')'
		case 42: // '*'
			break;

		case 40: // '('
			controller.pendingMode = 31;
			break;

		case 43: // '+'
			controller.pendingMode = 32;
			break;

		case 44: // ','
			controller.pendingMode = 33;
			break;

		case 45: // '-'
			controller.pendingMode = 34;
			break;

		case 46: // '.'
			controller.pendingMode = 6;
			break;

		case 47: // '/'
			controller.pendingMode = 7;
			break;

		case 49: // '1'
			if (controller.pendingMode != controller.mode) {
				controller.switchMode();
			}
			break;

		case 50: // '2'
			controller.pendingMode = 36;
			break;

		case 51: // '3'
			controller.pendingMode = 37;
			break;

		case 52: // '4'
			controller.pendingMode = 38;
			break;

		case 53: // '5'
			controller.pendingMode = 39;
			break;

		case 57: // '9'
			controller.pendingMode = 40;
			break;

		case 58: // ':'
			controller.pendingMode = 41;
			break;

		case 59: // ';'
			controller.pendingAction = 0;
			controller.pendingMode = 42;
			break;

		case 60: // '<'
			controller.pendingMode = 43;
			break;

		case 61: // '='
			controller.pendingMode = 44;
			break;

		default:
			if (s1 != 49) {
				controller.stateHolder.current.handleCommand(s1);
			}
			break;
		}
		if (controller.pendingMode != -1
				&& controller.pendingMode != controller.mode && s1 != 49) {
			controller.screen.showHourglass = true;
			controller.refreshPending = true;
			GameController gamecontroller1 = controller;
			if (controller.stateHolder.current != null) {
				controller.stateHolder.current.onPrevious();
			}
		}
	}
        
        public final void onEnter() {}

	private void incrementProgress() {
		loadProgress++;
	}
         
        /**
         * Stops all sounds, zeroes timeoutAt so the music restarts after resume, blocks music
         * through idleMode and sends message 16 to the controller; resumeGame clears idleMode and
         * sends 18.
         */
        public final void pauseGame() {
		idleMode = true;
		Config.stopAllSounds();
		timeoutAt = 0L;
		scene.handleMessage(16, 0, 0);
	}

	public final void resumeGame() {
		idleMode = false;
		scene.handleMessage(18, 0, 0);
	}

	public final void sendSoftKey() {
		scene.handleMessage(17, 0, 0);
	}

	/**
	 * Places a new sprite in the first free of 10 slots, makes it the active sprite, stamps the
	 * input time and returns its 1-based slot, or 0 when all slots are taken.
	 */
	public final short addSprite(Font font, long l, int i, int j, int k, int l1,
			int i2, int j2) {
		for (int a = 0; a < 10; a++) {
			if (spriteSlots[a] == null) {
				spriteSlots[a] = new Sprite(font, 0L, i, j, k, l1, i2, j2);
				spriteSlots[a].active = true;
				lastInputTime = currentTime;
				activeSprite = (short) (a + 1);
				return (short) (a + 1);
			}
		}

		return 0;
	}

	/**
	 * Returns the 1-based slot of a new text item in the first free of 30 slots, or 0 when all are
	 * full; unlike addSprite it does not make the item active.
	 */
	public final short allocateUnit() {
		for (int a = 0; a < 30; a++) {
			if (textSlots[a] == null) {
				textSlots[a] = new TextItem(null);
				textSlots[a].active = true;
				return (short) (a + 1);
			}
		}

		return 0;
	}

	/**
	 * Empties all 30 text slots while leaving activeUnit unchanged.
	 */
	public final void clearUnits() {
		for (int a = 0; a < 30; a++) {
			textSlots[a] = null;
		}

	}

        /**
         * Opens a classpath resource, adding a leading slash if it is missing; a null path gives
         * null, and so does a missing resource through getResourceAsStream.
         */
        public static InputStream openResource(String path) {
		InputStream inputStream = null;
		if (path != null) {
			if (path.charAt(0) != '/') {
				path = (new StringBuffer()).append("/").append(path)
						.toString();
			}
			System.out.println((new StringBuffer()).append("load= ").append(
					path).toString());
			inputStream = path.getClass().getResourceAsStream(path);
		}
		return inputStream;
	}

        /**
         * Evicts images not used for over 2000 ms of game time, as stamped by loadImage and
         * swapInImage, and records the cleanup time that paint checks.
         */
        private void cleanupImages(boolean flag) {
		for (int i = 0; i < imageCount; i++) {
			if (images[i] != null &&
					currentTime - imageLastUse[i] > 2000) {
				images[i] = null;
			}
		}

		lastCleanupTime = currentTime;
	}

	private static String withLeadingSlash(String s) {
		if (s.charAt(0) != '/') {
			s = (new StringBuffer()).append("/").append(s).toString();
		}
		return s;
	}

	/**
	 * Installs image i from path s for the object record at index j. It creates a picture unless a
	 * replacement handle exists, then copies the type, use time and two offsets from the object's
	 * fields 2 to 4 and resets the event.
	 */
	public final void swapInImage(String s, int i, int j) {
		try {
			if (imageReplacements[i] > 0) {
				images[i] = null;
			} else {
				s = withLeadingSlash(s);
				images[i] = createImage(s);
			}
			imageTypes[i] = dataShorts[2 + j];
			if (imageLastUse[i] < currentTime) {
				imageLastUse[i] = currentTime;
			}
			imageEvents[i] = 0;
			// imageOffsets holds two shorts per image, at 2i and 2i+1.
			i = (short) (i << 1);
			imageOffsets[i] = dataShorts[3 + j];
			imageOffsets[i + 1] = dataShorts[4 + j];
		} catch (Exception exception) {
			System.out.println((new StringBuffer()).append(
					"SwapInImage error: ").append(s).append(" inx:").append(i)
					.append(" sieinx:").append(j).append("\n").append(exception)
					.toString());
		}
	}

	/**
	 * Returns image i, loading it on demand from the name stored in byteData and stamping its use
	 * time first so that eviction spares it. Images with a replacement stay null. When the PNG is
	 * missing and the name contains _pal, the image is rebuilt from the base PNG named before
	 * _pal, with the bytes of the .pal file read over the start of its data.
	 */
	private Image loadImage(int i) {
		if (i < 0) {
			return null;
		}
		if (imageLastUse[i] < currentTime) {
			imageLastUse[i] = currentTime;
		}
		if (images[i] != null) {
			return images[i];
		}
		short s = imageTypes[i];
		String s1 = null;
		// Names are read the same way as in loadResources, and a length byte of 0 means there is
		// no image.
		if (byteData[s] > 0) {
			s1 = new String(byteData, s + 3, byteData[s]);
		} else if (byteData[s] < 0) {
			s1 = new String(byteData, s + 3, -byteData[s]);
		} else {
			return null;
		}
		try {
			if (imageReplacements[i] > 0) {
				images[i] = null;
			} else {
				s1 = withLeadingSlash(s1);
				images[i] = createImage((new StringBuffer()).append(s1)
						.append(".png").toString());
				// createImage gives null for a missing PNG; the catch below then tries the palette.
				if (images[i] == null) {
					throw new IOException(s1);
				}
			}
		} catch (Exception exception) {
			int j = 0;
			if ((j = s1.indexOf("_pal")) != -1) {
				String s2 = null;
				try {
					s2 = s1.substring(0, j);
					InputStream input = openResource((new StringBuffer()).append(
							s2).append(".png").toString());
					DataInputStream in = new DataInputStream(input);
					byte pngData[] = new byte[in.available()];
					in.readFully(pngData);
					input = openResource((new StringBuffer()).append(s1).append(
							".pal").toString());
					in = new DataInputStream(input);
					in.read(pngData);
					if (imageReplacements[i] > 0) {
						images[i] = null;
					} else {
						images[i] = Image.createImage(pngData, 0,
								pngData.length);
					}
				} catch (Exception exception1) {
					System.out.println((new StringBuffer()).append(
							"Unable to load Image4: ").append(s2).append(" ")
							.append(exception1).toString());
				}
			}
		}
		if (imageEvents[i] != 0) {
			dirty = true;
			eventHandlers[21].process(imageEvents[i], '\0', this);
		}
		return images[i];
	}

	public final void refresh(boolean flag) {
		scene.busy = flag;
	}

	/**
	 * Returns an image width and leaves its height in lastHeight. Handles from 4096 up are frames,
	 * so handle 4100 is frame 4 with its width and height at frameRects 18 and 19. Replacement
	 * images count as 20 by 20, and images that fail to load give 0.
	 */
	public final short getImageSize(int i) {
		if (i < 0) {
			lastHeight = 0;
			return 0;
		}
		if (i >= 4096) {
			int i1 = i - 4096 << 2;
			lastHeight = frameRects[3 + i1];
			return frameRects[2 + i1];
		}
		if (imageReplacements[i] > 0) {
			lastHeight = 20;
			return 20;
		}
		Image image1 = loadImage(i);
		if (image1 != null) {
			lastHeight = (short) image1.getHeight();
			return (short) image1.getWidth();
		} else {
			lastHeight = 0;
			return 0;
		}
	}

	public final int getImageHeight(int i) {
		getImageSize(i);
		return lastHeight;
	}

	public final int getImageWidth(int i) {
		return getImageSize(i);
	}

	/**
	 * Draws an image handle at (j, k). A frame handle draws its source image shifted back by the
	 * frame offsets inside a clip of the frame size trimmed against the engine clip, then restores
	 * the clip. Example: drawn at x 10 with clipX 15, the width shrinks by 5 and the clip starts
	 * at 15.
	 */
	public final void drawHandleAt(Graphics g, int i, int j, int k) {
		if (i >= 4096) {
			i -= 4096;
			int l = i << 2;
			Image image1 = loadImage(frameImages[i] - 1);
			if (image1 != null) {
				int j1 = j;
				int k1 = k;
				int l1 = frameRects[2 + l];
				int i2 = frameRects[3 + l];
				if (clipX > j1) {
					l1 -= clipX - j1;
					j1 = clipX;
				}
				if (clipY > k1) {
					i2 -= clipY - k1;
					k1 = clipY;
				}
				if (clipWidth < l1) {
					l1 = clipWidth;
				}
				if (clipHeight < i2) {
					i2 = clipHeight;
				}
				if (l1 > 0 && i2 > 0) {
					g.setClip(j1, k1, l1, i2);
					// Anchor 20 is Graphics.TOP | Graphics.LEFT.
					g.drawImage(image1, j - frameRects[l], k - frameRects[1 + l], 20);
					g.setClip(clipX, clipY, clipWidth, clipHeight);
				}
			}
		} else if (imageReplacements[i] > 0) {
			// A replacement renders its handle with the offset moved by (j, k), then puts the
			// previous offset back.
			short s1 = offsetX;
			short s2 = offsetY;
			offsetX += j;
			offsetY += k;
			System.out.println((new StringBuffer()).append(
					"render replacement: ").append(i).toString());
			renderHandle(graphics, shortToChar(imageReplacements[i]));
			offsetX = s1;
			offsetY = s2;
		} else if (i >= 0) {
			Image image = loadImage(i);
			if (image != null) {
				g.drawImage(image, j, k, 20);
			} else {
				System.out.println((new StringBuffer()).append("Image ").append(
						i).append(" == NUL!!!!").toString());
			}
		}
	}

	/**
	 * Formats the magnitude with a comma every three digits, then prefixes strings[14] and, for
	 * negative input, a minus sign.
	 */
	public final String formatNumberWithCommas(int number) {
		String numStr = Integer.toString(number < 0 ? -number : number);
		int len = numStr.length();
		
		// Calculate the number of commas
		int commaCount = len / 3;
		// Example: a length of 6 gives 2 commas, reduced to 1, for 123,456. Negative numbers count
		// only their digits; the '-' is put back in front.
		if (len % 3 == 0 && commaCount > 0) {
			commaCount--;
		}
		
		// Create a new character array with the correct size
		char[] result = new char[len + commaCount];
		int i = len - 1;
		int j = result.length - 1;
		int count = 0;
		
		// Add characters from the right (least significant) to the left
		while (i >= 0) {
			// Every fourth write is a comma, which resets count without consuming a digit.
			// Example: 1234 writes 4, 3 and 2, then a comma, then 1, giving 1,234.
			if (count++ < 3) {
				result[j--] = numStr.charAt(i--);
			} else {
				result[j--] = ',';
				count = 0;
			}
		}
		
		// Create a new String from the character array
		String formattedNum = new String(result, 0, len + commaCount);

		// Return the formatted number
		return new StringBuffer().append(strings[14]).append(number < 0 ? "-" : "").append(formattedNum).toString();
	}

	/**
	 * Keeps only the digits 0 to 9 of the string and parses them, so lvl12a3 gives 123; a string
	 * with no digits makes parseInt throw NumberFormatException.
	 */
	public static int parseDigits(String condition) {
		int result = 0;
		int j1 = condition.length();
		char[] cArray = new char[j1];
		int l1 = 0;
		for (byte byte0 = 0; byte0 < j1; byte0++) {
			char c1 = condition.charAt(byte0);
			if (c1 >= '0' && c1 <= '9') {
				cArray[l1++] = c1;
			}
		}

		String condition1 = new String(cArray, 0, l1);
		result = Integer.parseInt(condition1);
		return result;
	}

	/**
	 * Stores the stream's bytes as record 1 of the named store, adding the record when the store
	 * is empty and overwriting it otherwise. Failures are logged, and a store left open is closed
	 * afterwards.
	 */
	public static void saveRecord(ByteArrayOutputStream byteArrayOutputStream,
			String recordName) {
		RecordStore recordStore = null;
		try {
			byte byteArray[] = byteArrayOutputStream.toByteArray();
			recordStore = RecordStore.openRecordStore(recordName, true);
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(byteArray, 0, byteArray.length);
			} else {
				recordStore.setRecord(1, byteArray, 0, byteArray.length);
			}
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception exception) {
			System.out.println((new StringBuffer())
					.append("failed to save file: ").append(recordName)
					.toString());
			exception.printStackTrace();
		}
		closeAfterFailure(recordStore);
	}

	/**
	 * Returns record 1 of the named store, or null on any failure, without logging.
	 */
	public static byte[] loadRecord(String recordName) {
		RecordStore recordStore = null;
		byte byteArray[] = null;
		try {
			recordStore = RecordStore.openRecordStore(recordName, false);
			byteArray = recordStore.getRecord(1);
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception exception) {
		}
		closeAfterFailure(recordStore);
		return byteArray;
	}

	/**
	 * Wraps record 1 of the named store in a DataInputStream, returning null after logging on
	 * failure.
	 */
	public static DataInputStream openRecordInput(String recordName) {
		RecordStore recordStore = null;
		DataInputStream in = null;
		try {
			recordStore = RecordStore.openRecordStore(recordName, false);
			byte byteArray[] = recordStore.getRecord(1);
			recordStore.closeRecordStore();
			recordStore = null;
			in = new DataInputStream(new ByteArrayInputStream(byteArray, 0,
					byteArray.length));
		} catch (Exception exception) {
			System.out.println((new StringBuffer())
					.append("failed to load file: ").append(recordName)
					.toString());
			exception.printStackTrace();
			in = null;
		}
		closeAfterFailure(recordStore);
		return in;
	}

	/** Closes a store that a failed record operation left open; null means it was closed. */
	private static void closeAfterFailure(RecordStore recordStore) {
		try {
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch (Exception exception1) {
		}
	}

	/**
	 * Deletes the named store, ignoring any error such as a missing store.
	 */
	public static void deleteRecord(String recordName) {
		try {
			RecordStore.deleteRecordStore(recordName);
		} catch (Exception exception) {
		}
	}

	/**
	 * Sums anchor terms into an x offset for an item of width s1. Flag 2 adds the canvas width,
	 * 0x200 subtracts it, 1 adds half of it and 0x100 subtracts half; 0x20 and 0x1000 add and
	 * subtract s1, and 0x10 and 0x800 add and subtract half of s1. Example: flags 1 and 0x800 on a
	 * 240 px canvas with width 60 give 120 - 30 = 90, centering the item.
	 */
	public static short computeLeftOffset(short s, short s1) {
		short s2 = 0;
		if ((s & 2) != 0) {
			s2 = (short) (s2 + canvasWidth);
		}
		if ((s & 0x1000) != 0) {
			s2 = (short) (s2 - s1);
		}
		if ((s & 0x200) != 0) {
			s2 = (short) (s2 - canvasWidth);
		}
		if ((s & 1) != 0) {
			s2 = (short) (s2 + (canvasWidth >> 1));
		}
		if ((s & 0x800) != 0) {
			s2 = (short) (s2 - (s1 >> 1));
		}
		if ((s & 0x100) != 0) {
			s2 = (short) (s2 - (canvasWidth >> 1));
		}
		if ((s & 0x20) != 0) {
			s2 = (short) (s2 + s1);
		}
		if ((s & 0x10) != 0) {
			s2 = (short) (s2 + (s1 >> 1));
		}
		return s2;
	}

	/**
	 * Same scheme for y with the canvas height and item height s1: 8, 0x400 and 4 add, subtract
	 * and add half the canvas height, and 0x80, 0x4000, 0x40 and 0x2000 add, subtract, add half
	 * and subtract half of s1. Example: flags 8 and 0x4000 with height 320 and item 40 give 280,
	 * aligning the item to the bottom.
	 */
	public static short computeTopOffset(short s, short s1) {
		short s2 = 0;
		if ((s & 8) != 0) {
			s2 = (short) (s2 + canvasHeight);
		}
		if ((s & 0x4000) != 0) {
			s2 = (short) (s2 - s1);
		}
		if ((s & 0x400) != 0) {
			s2 = (short) (s2 - canvasHeight);
		}
		if ((s & 4) != 0) {
			s2 = (short) (s2 + (canvasHeight >> 1));
		}
		if ((s & 0x2000) != 0) {
			s2 = (short) (s2 - (s1 >> 1));
		}
		if ((s & 0x80) != 0) {
			s2 = (short) (s2 + s1);
		}
		if ((s & 0x40) != 0) {
			s2 = (short) (s2 + (s1 >> 1));
		}
		return s2;
	}

	/**
	 * Scales a value by canvasHeight / 144, so 10 on a canvas 288 px high gives 20; multiplying
	 * before dividing keeps integer precision.
	 */
	public static int scaleByCanvasWidth(int i) {
		return i * canvasHeight / 144;
	}

	public static void clearRecordCache() {
		Config.clearCache();
	}

	/**
	 * Drops every cached image and Config's cache, then sleeps 1 ms if Config is not ready;
	 * createImage relies on this before it retries.
	 */
	public final void clearAllImages() {
		System.out.println("clearAllImages");
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				images[i] = null;
			}
		}
		Config.clearCache();
		if (!Config.ready) {
			try {
				Thread.sleep(1L);
			} catch (Exception exception) {
			}
		}
	}
}
