/*
 * Shows each configured logo in turn before the menu. paint loads the current entry on its first
 * frame, draws a .gf or .png image centred on white or plays a .av animation on black, and waits
 * for the entry's time. It then moves index on or, after the last entry, calls Main.showCover.
 * startTime and timing form a per-entry countdown that is reset whenever index advances.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen {
    public Image image;
    public AnimationData video;
    public AnimatedSprite videoPlayer;

    /**
     * One flag per name, so each resource is loaded only once; its length comes from
     * Config.logoNames when the screen is built.
     */
    public boolean[] shown;
    public byte index;
    public String[] names = Config.logoNames;
    /**
     * Display times compared against differences of System.currentTimeMillis, so they are
     * milliseconds.
     */
    public short[] times = Config.logoTimes;

    public long startTime;
    public boolean timing;

    public LogoScreen() {
        shown = new boolean[names.length];
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.setClip(0, 0, GameCanvas.instance.screenWidth,
                GameCanvas.instance.screenHeight);
        g.fillRect(0, 0, GameCanvas.instance.screenWidth,
                GameCanvas.instance.screenHeight);

        // Each entry is loaded on the first frame it is shown rather than all at once up front.
        if (!shown[index]) {
            // carrega o recurso na primeira exibicao
            if (names[index].toLowerCase().endsWith(".av")) {
                video = new AnimationData();
                video.setPath(names[index]);
                video.load();

                videoPlayer = new AnimatedSprite();
                videoPlayer.animData = video;
                videoPlayer.setPosition(GameCanvas.instance.screenWidth / 2,
                        GameCanvas.instance.screenHeight / 2);
            } else if (names[index].toLowerCase().endsWith(".gf")
                    || names[index].toLowerCase().endsWith(".png")) {
                image = ImageLoader.loadImage(names[index]);
                startTime = System.currentTimeMillis();
            }
            shown[index] = true;
        }
        
        if (names[index].toLowerCase().endsWith(".gf") || 
        		names[index].toLowerCase().endsWith(".png")) {
        	if (image != null) {
        		g.drawImage(image, GameCanvas.instance.screenWidth / 2,
        				GameCanvas.instance.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        	}
        	// The countdown starts on the first drawing frame with timing unset; with times[index]
        	// = 2000, the switch happens on the first frame more than 2000 ms later.
        	if (!timing) {
        		startTime = System.currentTimeMillis();
        		timing = true;
        	} else {
        		if (System.currentTimeMillis() - startTime > times[index]) {
        			if (index < names.length - 1) {
        				index++;
        				timing = false;
        			} else {
        				// showCover clears gameCanvas.logoScreen and sets screenState to the menu.
        				Main.self.showCover();
        			}
        		}
        	}
        } else if (names[index].toLowerCase().endsWith(".av")) {
            if (videoPlayer == null) {
                return;
            }
           
            g.setColor(0x000000);
            g.setClip(0, 0, GameCanvas.instance.screenWidth,
                    GameCanvas.instance.screenHeight);
            g.fillRect(0, 0, GameCanvas.instance.screenWidth,
                    GameCanvas.instance.screenHeight);
            videoPlayer.draw(g);
            // Only the frame count of animation 0 is checked; frames advance every third frame,
            // and the hold time starts once the last frame is reached.
            int stopIndex = videoPlayer.getFrameCountOf(0) - 1;
            if (videoPlayer.frame < stopIndex) {
                if (GameCanvas.instance.frameCounter % 3 == 0) {
                    videoPlayer.nextFrame(false);
                }
            } else {
                if (!timing) {
                    startTime = System.currentTimeMillis();
                    timing = true;
                } else {
                    if (System.currentTimeMillis() - startTime > times[index]) {
                        if (index < names.length - 1) {
                            index++;
                            timing = false;
                        } else {
                            Main.self.showCover();
                        }
                    }
                }

            }
        }
    }
}
