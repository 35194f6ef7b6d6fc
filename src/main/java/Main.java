/*
 * MIDlet entry point that wires startup and screen changes. The constructor detects the device,
 * adjusts line height for listed models, loads Config, applies screen size overrides, reads global
 * save data and picks the first screen before starting the canvas loop. showCover, returnCover,
 * newGame and continueGame move between logo, menu and game by replacing screen objects on
 * gameCanvas and setting GameCanvas.screenState. playMusic records the current track in musicName,
 * musicLoops and musicVolume, so startApp can restart it after a pause.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Main extends MIDlet {
    public static Display disp;
    public GameCanvas gameCanvas;
    /**
     * Set in the constructor; other classes such as ChapterScreen and Config reach the MIDlet
     * through it.
     */
    public static Main self;
    public static MusicPlayer music;
    public static byte noAttackFrame = 30;

    // música
    public MusicPlayer musicPlayer;
    public String musicName;
    /**
     * Bytes are enough for the values used here: loop count -1 and volume 100 survive the cast
     * unchanged.
     */
    public byte musicLoops;
    public byte musicVolume;

    public Main() {
        self = this;
        disp = Display.getDisplay(this);

        // se "/00" for encontrado, usa a configuração alternativa "/01"
        boolean useAltConfig = ResourceUtil.exists("/00");

        gameCanvas = new GameCanvas();

        // detecção de dispositivo
        GameConfig.init();

        // Three extra pixels of line height for the listed model codes; ItemList copies lineHeight
        // into cellHeight when it is created, so only lists made afterwards see this.
        if (GameConfig.model.equals("L7") || GameConfig.model.equals("E398") || GameConfig.model.equals("L6")
                || GameConfig.model.equals("K1") || GameConfig.model.equals("V600")) {
            DataParser.lineHeight += 3;
        }
        if(GameConfig.model.equals("P318")){
        	DataParser.lineHeight += 3;
		}

        // carregar config
        if (useAltConfig) {
            Config.load("/01");
        } else if (GameConfig.configFile != null) {
            Config.load(GameConfig.configFile);
        } else {
            Config.load("/sms.txt");
        }

        // Positive entries override the canvas size; zero or negative entries leave that dimension
        // alone.
        if (GameConfig.screenSize != null) {
            if (GameConfig.screenSize[0] > 0) {
                gameCanvas.screenWidth = GameConfig.screenSize[0];
            }
            if (GameConfig.screenSize[1] > 0) {
                gameCanvas.screenHeight = GameConfig.screenSize[1];
            }
        }

        // Purchases and other data shared by all slots are read once, before any menu or save
        // screen can use them.
        SaveManager.loadGlobalData();

        // With sound support the sound setup screen (state 1) comes first; otherwise LogoScreen is
        // created now and the logos (state 2) start directly.
        if (GameConfig.soundSupported) { // com som
            showSoundSet();
        } else { // sem som
            showLogo();
        }

        // The loop is started before the canvas becomes the current display.
        gameCanvas.startLoop();
        disp.setCurrent(gameCanvas);
    }

    public void showSoundSet() {
        GameCanvas.screenState = 1; // ajuste de som
    }

    public void showLogo() {
        gameCanvas.logoScreen = new LogoScreen();
        GameCanvas.screenState = 2; // logotipos
    }

    /**
     * Drops the game and logo screens and the resource cache, then calls gc and sleeps 200 ms to
     * give the collector time before the menu loads its resources.
     */
    public void showCover() {
        // Only the static music field is stopped here; a track started through playMusic lives in
        // musicPlayer and is not touched.
        if (music != null) {
            music.stop();
            music.close();
            music = null;
        }
        gameCanvas.gameScreen = null;
        gameCanvas.logoScreen = null;
        ImageLoader.releaseImages();
        System.gc();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        gameCanvas.menuScreen = new StartMenu();
        gameCanvas.menuScreen.startLoading();
        GameCanvas.screenState = 3; // menu principal
    }

    /**
     * Same teardown as showCover, but the menu enters through finishLoading and the menu track
     * restarts with endless looping.
     */
    public void returnCover() {
        if (music != null) { // Pausa musica de missão se houver
            music.stop();
            music.close();
            music = null;
        }
        gameCanvas.gameScreen = null;
        gameCanvas.logoScreen = null;
        ImageLoader.releaseImages();
        System.gc();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        gameCanvas.menuScreen = new StartMenu();
        gameCanvas.menuScreen.finishLoading();
        GameCanvas.screenState = 3; // menu principal
		self.playMusic("/music/slamstart.mid", -1, 100);
    }

    /**
     * Unlike continueGame, this waits for garbage collection and runs the memory check before
     * building the GameScreen; if the check fails, no game screen is created and state 0 is shown.
     */
    public void newGame() {
        // para musica do menu principal
        if (music != null) {
            music.stop();
            music.close();
            music = null;
        }

        // clica em Nova Partida
        gameCanvas.menuScreen = null;
        ImageLoader.releaseImages();
        System.gc();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Verificar se ha memoria suficiente antes de carregar o jogo
        if (RuntimeCheck.hasEnoughMemory()) {
            gameCanvas.gameScreen = new GameScreen();
            gameCanvas.gameScreen.init();
            GameCanvas.screenState = 4; // jogando
        } else {
            GameCanvas.screenState = 0; // memória insuficiente
        }
    }

    /**
     * Order matters: GameScreen is created, global game data and the chosen slot are loaded, and
     * init runs last, after the slot data is in place.
     */
    public void continueGame(int slot) {
        // para musica do menu
        if (music != null) {
            music.stop();
            music.close();
            music = null;
        }

        // clica em Continuar
        gameCanvas.menuScreen = null;
        gameCanvas.gameScreen = new GameScreen();

        // carrega gameData
        GameData.loadGameData();
        // carrega save
        SaveManager.loadSlot(slot);
        gameCanvas.gameScreen.init();

        GameCanvas.screenState = 4; // jogando
    }

    /**
     * Runs at first start and on every resume; a recorded track is reloaded from the file, because
     * pauseApp discarded the player, and pressedKeys is cleared so keys held during the pause are
     * dropped.
     */
    public void startApp() throws MIDletStateChangeException {
        if (gameCanvas != null) {
            gameCanvas.paused = false;
            disp.setCurrent(gameCanvas);
            if (GameConfig.soundSupported) {
                if (GameConfig.soundEnabled) {
                    if (musicName != null) {
                        playMusic(musicName, musicLoops, musicVolume);
                    }
                }
            }
            GameCanvas.instance.pressedKeys = null;
        }
    }

    public void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.paused = true;
            stopMusic();
        }
    }

    /**
     * Stops the loop and waits 200 ms before notifyDestroyed.
     */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if (gameCanvas != null) {
            gameCanvas.stopLoop();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        notifyDestroyed();
    }

    /**
     * Stops the loop and then blocks the caller for 2 seconds.
     */
    public void stopThread() {
        if (gameCanvas != null) {
            gameCanvas.stopLoop();

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses one MusicPlayer, stopping and closing it before loading the new file; with sound
     * unsupported or disabled nothing is played and the recorded track is not changed.
     */
    public void playMusic(String midiFileName, int loopCount, int volume) {
        if (GameConfig.soundSupported && GameConfig.soundEnabled) {
            if (musicPlayer == null) {
                musicPlayer = new MusicPlayer();
            } else {
                musicPlayer.stop();
                musicPlayer.close();
            }
            musicPlayer.load(midiFileName);
            musicPlayer.setLoopCount(loopCount);
            musicPlayer.setVolume(volume);
            musicPlayer.play();

            musicName = midiFileName;
            musicLoops = (byte) loopCount;
            musicVolume = (byte) volume;
        }
    }

    /**
     * Discards the player but keeps musicName, so startApp can play the same track again.
     */
    public void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.close();
            musicPlayer = null;
        }
    }

    /**
     * Resumes the existing player without reloading; after stopMusic there is no player and
     * nothing happens.
     */
    public void playMusic() {
        if (musicPlayer != null) {
            musicPlayer.play();
        }
    }

    /**
     * Stops the player but keeps it, so playMusic() can resume it.
     */
    public void pauseMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }
}
