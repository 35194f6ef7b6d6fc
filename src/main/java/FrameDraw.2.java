import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the player detail screen and loads per-action animations. The player shown is always
 * homeAthletes[pageNumber * columns + col]; with columns 5, page 1 and col 2 that is index 7.
 */
public final class FrameDraw {
  public static byte actionType = 0;
  public static byte matchType = 0;
  public static byte state;
  private AnimatedSprite powerGauge;
  private boolean animating = false;
  private boolean actionDone = false;
  public PendingAction activeTarget;
  public PendingAction awayTeam;
  public static byte ballOwner = 0;
  public byte actionId = 0;
  public Player[] homeAthletes;
  public short homeScore = 0;
  public byte[] secondHalf;
  public boolean finished = false;
  public boolean homeWon = false;
  public boolean commandPending;
  public static byte lastKey = 0;
  public static byte lastOutcome = 0;
  public static byte subState = 0;
  public Image iconImage;
  public byte columns = 5;
  public byte pageNumber = 0;
  public byte col = 0;
  public int elapsedMs;
  public int detailTop;
  public byte selectedIndex;
  public byte detailIndex = -1;
  public short[][] plays;
  public byte arrowPhase;
  public Image courtBackground;
  public byte flagB = 0;
  public short rowHeight = DataParser.lineSpacing;

  private void paintScreen(Graphics g) {
      StatusPanel.drawBackground(g);
      Image gf3 = ImageLoader.loadImage("/gf/status/caidanwenzi.png", 1);
      Image gf2 = ImageLoader.loadImage("/gf/normalNumber.png", 1);
      // lastOutcome picks the tab: 0 draws the value panels, 1 draws the scrolling list. The tab
      // strip at the bottom follows the same value.
      if (lastOutcome == 0) {
          // Only a 240-wide screen gets the fixed-pixel three-panel layout; every other width
          // falls back to one text list.
          if (GameCanvas.instance.screenWidth == 240) {
              String[] s41 = {"\u7a81\u7834", "\u4f20\u7403", "\u4e09\u5206", "\u8fd1\u6295", "\u4e0a\u7bee"};
              String[] s42 = {"\u65ad\u7403", "\u5e72\u6270", "\u76d6\u5e3d"};
              String[] s43 = {"\u7bee\u677f", "\u4f53\u80fd"};
              short[][] s1 = {{23, 24}, {25, 26}, {27, 28}, {29, 12}, {30, 13}};
              byte[] s2 = {2, 3, 6, 7, 8};
              short[][] s3 = {{31, 26}, {32, 33}, {34, 35}};
              byte[] s4 = {4, 5, 9};
              short[][] s5 = {{13, 36}, {37, 38}};
              byte[] s6 = {10};
              int k = 0;
              int k2 = 0;
              // Panel width is the screen width minus 100, so 140 on this screen.
              short s7 = (short) (GameCanvas.instance.screenWidth - 100);
              short[] s = {93, 7, 132};
              short[] s8 = {93, 123, 132};
              short[] s9 = {93, 206, 132};
              short[] s10;
              (s10 = new short[4])[0] = s[0];
              s10[1] = (short) (s[1] + 22);
              s10[2] = s7;
              // Each row takes 16 px plus 8 px padding; five rows give 88.
              s10[3] = (short) (16 * s41.length + 8);
              short[] s11;
              (s11 = new short[4])[0] = s8[0];
              s11[1] = (short) (s8[1] + 22);
              s11[2] = s7;
              s11[3] = (short) (16 * s42.length + 8);
              // Moves the third panel to sit 8 px under the second one: 145 + (16 * 3 + 8) + 8 =
              // 209, replacing the 206 in s9.
              short s36 = (short) (s11[1] + s11[3] + 8);
              if (s36 > 0) {
                  s9[1] = s36;
              }
              short[] s12;
              (s12 = new short[4])[0] = s9[0];
              s12[1] = (short) (s9[1] + 22);
              s12[2] = s7;
              s12[3] = (short) (16 * s43.length + 8);
              byte b12 = 0;
              byte b13 = 0;
              Image image9 = ImageLoader.loadImage("/gf/status/zhuangtaitouxiang.png", 1);
              // The avatar is built on first view and stored on the Player, so later frames reuse
              // it.
              if (homeAthletes[pageNumber * columns + col].avatar == null) {
                  homeAthletes[pageNumber * columns + col].avatar = new PlayerSprite(homeAthletes[pageNumber * columns + col].avatarPath, false);
              }
              PlayerSprite playerSprite = homeAthletes[pageNumber * columns + col].avatar;
              if ((image9 != null) && (playerSprite != null)) {
                  // 0x14 is TOP | LEFT.
                  g.drawImage(image9, b12, b13, 0x00000014);
                  playerSprite.drawAt(g, b12 + 53, b13 + 86);
              }
              StatusPanel.drawFrame(g, s[0], s[1], s[2], 0x00000001);
              DataParser.drawIconRow(g, gf3, 12, 12, new short[] {16, 17, 18, 19}, s[0] + 20, s[1] + 5, 0x00000001, 20);
              StatusPanel.drawDarkFrame(g, s10[0], s10[1], s10[2], s10[3]);
              for (int i = 0; i < s41.length; i++) {
                  g.fillRect(s10[0] + 7, s10[1] + 8 + i * 16, 4, 4);
                  DataParser.drawIconRow(g, gf3, 12, 12, s1[i], s10[0] + 18, s10[1] + 4 + i * 16, 0x00000001, 20);
                  // Anchor 24 is TOP | RIGHT, so values end 10 px inside the panel's right edge.
                  DataParser.drawNumberValue(g, homeAthletes[pageNumber * columns + col].getAttribute(s2[i], true), s10[0] + s10[2] - 10, s10[1] + 5 + i * 16, gf2, 8, 10, 24);
              }
              StatusPanel.drawFrame(g, s8[0], s8[1], s8[2], 0x00000001);
              DataParser.drawIconRow(g, gf3, 12, 12, new short[] {10, 20, 18, 19}, s8[0] + 20, s8[1] + 5, 0x00000001, 20);
              StatusPanel.drawDarkFrame(g, s11[0], s11[1], s11[2], s11[3]);
              for (int i = 0; i < s42.length; i++) {
                  g.setColor(0x696969);
                  g.fillRect(s11[0] + 7, s11[1] + 8 + i * 16, 4, 4);
                  DataParser.drawIconRow(g, gf3, 12, 12, s3[i], s11[0] + 18, s11[1] + 4 + i * 16, 0x00000001, 20);
                  DataParser.drawNumberValue(g, homeAthletes[pageNumber * columns + col].getAttribute(s4[i], true), s11[0] + s11[2] - 10, s11[1] + 5 + i * 16, gf2, 8, 10, 24);
              }
              StatusPanel.drawFrame(g, s9[0], s9[1], s9[2], 0x00000001);
              DataParser.drawIconRow(g, gf3, 12, 12, new short[] {21, 22, 18, 19}, s9[0] + 20, s9[1] + 5, 0x00000001, 20);
              StatusPanel.drawDarkFrame(g, s12[0], s12[1], s12[2], s12[3]);
              for (int i = 0; i < s43.length; i++) {
                  g.setColor(0x696969);
                  g.fillRect(s12[0] + 7, s12[1] + 8 + i * DataParser.lineSpacing, 4, 4);
                  DataParser.drawIconRow(g, gf3, 12, 12,
                          s5[i], s12[0] + 18, s12[1] + 4 + i * 16, 0x00000001, 20);
                  if (i == 0) {
                      // The first row reads attribute 10; the second draws the health field
                      // directly instead of going through getAttribute.
                      DataParser.drawNumberValue(g, homeAthletes[pageNumber * columns + col].getAttribute(s6[i], true), s12[0] + s12[2] - 10, s12[1] + 5 + i * 16, gf2, 8, 10, 24);
                  } else {
                      DataParser.drawNumberValue(g, homeAthletes[pageNumber * columns + col].health, s12[0] + s12[2] - 10, s12[1] + 5 + i * 16, gf2, 8, 10, 24);
                  }
              }
          } else {
              // The header strip is one line of text plus 6 px.
              byte i = (byte) (DataParser.lineSpacing + 6);
              short n3 = (short) GameCanvas.instance.screenWidth;
              // In screen mode 1 the header is held at 320 px wide whatever the real width.
              if (GameConfig.screenMode == 1) {
                  n3 = 320;
              }
              ShopPanel.drawPanel(g, 0, 0, n3, i);
              Player player = homeAthletes[pageNumber * columns + col];
              // Anchor 33 is BOTTOM | HCENTER, so the name is centred and sits 3 px above the
              // strip's lower edge.
              DataParser.drawLabel(g, player.name, n3 >> 1, i - 3, 0xFFC62B, 0xC66107, 33);
              int n10 = 0;
              int n9 = 0;
              short n8 = (short) (i + 6);
              short n2 = (short) (n3 - 12);
              short n = (short) (8 * rowHeight + 12);
              StatusPanel.drawDarkFrame(g, 6, n8, n2, n);
              TextRowList list = new TextRowList();
              list.appendText("\u7a81\u7834 " + player.getAttribute(2, true), n2 - 20, "|", 0xFFF9DA);
              list.appendText("\u4f20\u7403 " + player.getAttribute(3, true), n2 - 20, "|", 0xFFF9DA);
              list.appendText("\u4e09\u5206\u7403 " + player.getAttribute(6, true), n2 - 20, "|", 0xFFF9DA);
              list.appendText("\u8fd1\u6295 " + player.getAttribute(7, true), n2 - 20, "|", 0xFFF9DA);
              list.appendText("\u4e0a\u7bee/\u704c\u7bee " + player.getAttribute(8, true), n2 - 20, "|", 0xFFF9DA);
              list.appendText("\u65ad\u7403 " + player.getAttribute(4, true), n2 - 20, "|", 0xFFF9DA);
              list.appendText("\u5e72\u6270 " + player.getAttribute(5, true), n2 - 20, "|", 0xFFF9DA);
              list.appendText("\u76d6\u5e3d " + player.getAttribute(9, true), n2 - 20, "|", 0xFFF9DA);
              list.appendText("\u7bee\u677f " + player.getAttribute(10, true), n2 - 20, "|", 0xFFF9DA);
              list.appendText("\u4f53\u80fd " + player.getAttribute(0, true), n2 - 20, "|", 0xFFF9DA);
              DataParser.drawTextList(g, list, 16, n8 + 6, n2, n - 12, 0, 0x00000001, 30);
          }
      } else if (lastOutcome == 1) {
          if (GameCanvas.instance.screenWidth == 240) {
              StatusPanel.drawHeader(g, new short[] {5, 6});
          } else {
              byte i = (byte) (DataParser.lineSpacing + 6);
              short n3 = (short) GameCanvas.instance.screenWidth;
              if (GameConfig.screenMode == 1) {
                  n3 = 320;
              }
              ShopPanel.drawPanel(g, 0, 0, n3, i);
              Player player = homeAthletes[pageNumber * columns + col];
              DataParser.drawLabel(g, player.name, n3 >> 1, i - 3, 0xFFC62B, 0xC66107, 33);
          }
          // Rebuilt on every paint. Each row is three icon indices into gf3; every row ends with
          // the same index, 75. selectedIndex indexes this table and skillSlots, so both need the
          // same 9 rows.
          plays = new short[][] { { '\031', '\032', '\u004b' }, { '\027', '\030', '\u004b' }, { '\033', '\034', '\u004b' }, { '\035', '\f', '\u004b' }, { '\036', '\r', '\u004b' }, { ' ', '!', '\u004b' }, { '\037', '\032', '\u004b' }, { '\"', '#', '\u004b' }, { '\r', '$', '\u004b' } };
          int j2 = 0;
          int n22 = 0;
          int n23 = 0;
          int n24 = 0;
          short n2 = (short) (GameCanvas.instance.screenWidth - 20);
          if (subState == 0) {
              // Pixels kept for header and footer; 176- and 320-wide screens keep 84.
              int j3 = 67;
              if (GameCanvas.instance.screenWidth == 176 || GameCanvas.instance.screenWidth == 320) {
                  j3 = 84;
              }
              // Number of 24-px rows that fit. A 320-high screen with 67 reserved gives 253 / 24 =
              // 10.
              int j4 = (GameCanvas.instance.screenHeight - j3) / 24;
              // Here elapsedMs is the first visible row. These two checks scroll just far enough
              // to keep selectedIndex inside the window.
              if (selectedIndex < elapsedMs) {
                  elapsedMs = selectedIndex;
              }
              if (selectedIndex > elapsedMs + j4 - 1) {
                  elapsedMs = selectedIndex - j4 + 1;
              }
              for (int o19 = elapsedMs; o19 < plays.length && o19 < elapsedMs + j4; o19++) {
                  int n25;
                  int n26;
                  // The selected row is drawn 2 px right and 1 px higher, with frame style 2.
                  if (selectedIndex == o19) {
                      n25 = -1;
                      n26 = 2;
                      StatusPanel.drawFrame(g, 12, 40 + (o19 - elapsedMs) * 24 - 1, n2, 2);
                  } else {
                      n25 = 0;
                      n26 = 0;
                      StatusPanel.drawFrame(g, 10, 40 + (o19 - elapsedMs) * 24 + 0, n2, 1);
                  }
                  DataParser.drawIconRow(g, gf3, 12, 12, plays[o19], 29 + n26, 40 + (o19 - elapsedMs) * 24 + 5 + n25, 1, 20);
              }
              Image image5 = ImageLoader.loadImage("/gf/jiantou.png", 1);
              // The lower arrow shows only while rows remain below the window, the upper one only
              // while rows are hidden above. Transforms 5 and 6 rotate the same image 90 and 270
              // degrees so the arrows point opposite ways.
              if (elapsedMs + j4 - 1 < plays.length - 1) {
                  g.drawRegion(image5, 0, 0, image5.getWidth(), image5.getHeight(), 5, 10 + n2 / 2, 40 + j4 * 24 + 4 + arrowPhase, 17);
              }
              if (elapsedMs > 0) {
                  g.drawRegion(image5, 0, 0, image5.getWidth(), image5.getHeight(), 6, 10 + n2 / 2, 36 - arrowPhase, 33);
              }
              // Every 4th frame arrowPhase flips between 0 and 2, bobbing the arrows 2 px. This
              // only holds while it starts at 0 or 2.
              if (GameCanvas.instance.frameCounter % 4 == 0) {
                  arrowPhase = (byte) (2 - arrowPhase);
              }
          }
          if (subState == 1) {
              StatusPanel.drawFrame(g, 10, 40, n2, 2);
              DataParser.drawIconRow(g, gf3, 12, 12, plays[selectedIndex], 32, 45, 1, 20);
              // A null slot draws only the header row, with no list.
              if (homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex] != null) {
                  short n28 = (short) (DataParser.lineSpacing + 4 + 25 + DataParser.lineSpacing);
                  if (GameCanvas.instance.screenWidth > 176) {
                      n28 = (short) (DataParser.lineSpacing * 4 + 4 + 25 + DataParser.lineSpacing);
                  }
                  // Rows that fit in the detail list. With lineSpacing 16 on a 176-wide, 320-high
                  // screen: n28 = 61, and (320 - 62 - 61) / 16 = 12.
                  int j5 = (GameCanvas.instance.screenHeight - 5 - 16 - 41 - n28) / DataParser.lineSpacing;
                  int k = 0;
                  int listWidth = GameCanvas.instance.screenWidth - 20;
                  StatusPanel.drawDarkFrame(g, 10, 61, listWidth, j5 * DataParser.lineSpacing + 4);
                  // detailIndex starts at -1, so the clamp to 0 below keeps the window at the top
                  // before anything is chosen.
                  if (detailIndex < detailTop) {
                      detailTop = detailIndex;
                  }
                  if (detailTop < 0) {
                      detailTop = 0;
                  }
                  if (detailIndex > detailTop + j5 - 1) {
                      detailTop = detailIndex - j5 + 1;
                  }
                  for (int o21 = detailTop; o21 < homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex].length && o21 < detailTop + j5; o21++) {
                      g.setColor(0x696969);
                      g.fillRect(17, 60 + (o21 - detailTop) * DataParser.lineSpacing + 10, 4, 4);
                      if (detailIndex == o21) {
                          DataParser.drawLabel(g, homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex][o21].label, 28, 63 + (o21 - detailTop) * DataParser.lineSpacing, 0xFFC62B, 13000967, 20);
                      } else {
                          DataParser.drawLabel(g, homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex][o21].label, 28, 63 + (o21 - detailTop) * DataParser.lineSpacing, 0xCCCCCC, 0x696969, 20);
                      }
                  }
                  // The bar appears only when entries outnumber rows. Thumb size and position are
                  // percentages: 12 rows of 20 with detailTop 4 give 60 and 4 * 100 / 8 = 50.
                  if (homeAthletes[pageNumber * columns + col].skillSlots[selectedIndex].length > j5) {
                      if (GameCanvas.instance.screenWidth <= 176) {
                          DataParser.drawBar(g, 10 + listWidth - 7, 63, j5 * DataParser.lineSpacing, 0xFFFFFF, 0x333333, j5 * 100 / GameData.player.skillSlots[selectedIndex].length, detailTop * 100 / (GameData.player.skillSlots[selectedIndex].length - j5), 0x00000001);
                      } else {
                          DataParser.drawBar(g, 10 + listWidth - 7, 63, j5 * DataParser.lineSpacing, 0xFFFFFF, 0x333333, j5 * 100 / GameData.player.skillSlots[selectedIndex].length, detailTop * 100 / (GameData.player.skillSlots[selectedIndex].length - j5), 0x00000001);
                      }
                  }
              }
          }
      }
      Image image6 = ImageLoader.loadImage("/gf/playerInfo.png", 1);
      // The grey copy is decoded once and kept in courtBackground for every later paint.
      if (courtBackground == null) {
          // Grey copy of the tab icons, drawn for the inactive tab
          byte[] b15 = DataParser.readResource("/gf/playerInfo.png");
          b15 = ImageCodec.recolor(b15, new int[] {0xFFC62B, 0xC66107, 0xDDA05E},
                                   new int[] {0xCCCCCC, 0x696969, 0xA7A498});
          courtBackground = Image.createImage(b15, 0, b15.length);
      }
      // Y of the tab strip; 176- and 320-wide screens move it up to 190.
      int n6 = 284;
      if (GameCanvas.instance.screenWidth == 176 || GameCanvas.instance.screenWidth == 320) {
          n6 = 190;
      }
      // The active tab gets frame style 2 and the coloured icons; the other gets style 1 and the
      // grey copy.
      if (lastOutcome == 0) {
          StatusPanel.drawFrame(g, 8, n6, 66, 2);
          DataParser.drawIconRow(g, image6, 13, 13, new short[] {1, 2}, 41, n6 + 2 + 3, 0, 17);
          StatusPanel.drawFrame(g, 74, n6, 66, 1);
          DataParser.drawIconRow(g, courtBackground, 13, 13, new short[] {3, 4}, 107, n6 + 2 + 3, 0, 17);
      } else if (lastOutcome == 1) {
          StatusPanel.drawFrame(g, 8, n6, 66, 1);
          DataParser.drawIconRow(g, courtBackground, 13, 13, new short[] {1, 2}, 41, n6 + 2 + 3, 0, 17);
          StatusPanel.drawFrame(g, 74, n6, 66, 2);
          DataParser.drawIconRow(g, image6, 13, 13, new short[] {3, 4}, 107, n6 + 2 + 3, 0, 17);
      }
      StatusPanel.drawBottomButtons(g);
  }

  /**
   * Each call replaces the sprite, so any earlier animation is dropped. action selects the .av
   * file; unknown ids load nothing but still run the steps after the switch.
   */
  public final void startPlay(int action, boolean animate) {
      this.powerGauge = new AnimatedSprite();
      this.flagB = 0;
      ImageLoader.setMode(1);
      if (matchType == 0) {
          // In match type 0, actionType 2 never mirrors. actionType 3 mirrors every action except
          // 26 to 31, which keep the new sprite's default.
          if (actionType == 2) {
              this.powerGauge.mirrored = false;
          } else if (actionType == 3
             && action != 26 && action != 27 && action != 30 && action != 31 && action != 28 && action != 29) {
              this.powerGauge.mirrored = true;
          }
      }
      this.actionId = (byte) action;
      switch (action) {
      case 0:
          this.powerGauge.loadAnimationAt("/av/tiaoqiu.av", 1);
          break;
      case 1:
          this.powerGauge.loadAnimationAt("/av/tqjieqiu.av", 1);
          break;
      case 2:
          this.powerGauge.loadAnimationAt("/av/faqiuyubei.av", 1);
          break;
      case 3:
          this.powerGauge.loadAnimationAt("/av/chuanqiu.av", 1);
          break;
      case 4:
          this.powerGauge.loadAnimationAt("/av/yunqiu.av", 1);
          break;
      case 5:
          this.powerGauge.loadAnimationAt("/av/lanjie_1.av", 1);
          break;
      case 6:
          this.powerGauge.loadAnimationAt("/av/lanjie_2.av", 1);
          break;
      case 7:
          this.powerGauge.loadAnimationAt("/av/toulan.av", 1);
          break;
      // Actions 7 and 8 share one file, as do 3 and 15.
      case 8:
          this.powerGauge.loadAnimationAt("/av/toulan.av", 1);
          break;
      case 9:
          this.powerGauge.loadAnimationAt("/av/shanglangaimaochenggong.av", 1);
          break;
      case 10:
          this.powerGauge.loadAnimationAt("/av/shanglangaimaobuchenggong.av", 1);
          break;
      case 11:
          this.powerGauge.loadAnimationAt("/av/shanglanganraojinqiu.av", 1);
          break;
      case 12:
          this.powerGauge.loadAnimationAt("/av/shanglanganraobujinqiu.av", 1);
          break;
      case 13:
          this.powerGauge.loadAnimationAt("/av/guanlan.av", 1);
          break;
      case 14:
          this.powerGauge.loadAnimationAt("/av/koulanbeigai.av", 1);
          break;
      case 15:
          this.powerGauge.loadAnimationAt("/av/chuanqiu.av", 1);
          break;
      case 16:
          this.powerGauge.loadAnimationAt("/av/cqjieqiu.av", 1);
          break;
      case 17:
          this.powerGauge.loadAnimationAt("/av/tupo.av", 1);
          break;
      case 18:
          this.powerGauge.loadAnimationAt("/av/tlgaimao.av", 1);
          break;
      case 19:
          this.powerGauge.loadAnimationAt("/av/tlgaimaoshibai.av", 1);
          break;
      case 20:
          this.powerGauge.loadAnimationAt("/av/cqduanqiu.av", 1);
          break;
      case 21:
          this.powerGauge.loadAnimationAt("/av/tpduanqiu.av", 1);
          break;
      case 22:
          this.powerGauge.loadAnimationAt("/av/tlganrao.av", 1);
          break;
      case 23:
          this.powerGauge.loadAnimationAt("/av/lanban.av", 1);
          break;
      case 24:
          this.powerGauge.loadAnimationAt("/av/jinqiu.av", 1);
          break;
      case 25:
          this.powerGauge.loadAnimationAt("/av/bujinqiu.av", 1);
          break;
      case 26:
          this.powerGauge.loadAnimationAt("/av/2fen.av", 1);
          break;
      case 27:
          this.powerGauge.loadAnimationAt("/av/3fen.av", 1);
          break;
      case 28:
          this.powerGauge.loadAnimationAt("/av/huanren.av", 1);
          break;
      case 29:
          this.powerGauge.loadAnimationAt("/av/jieshu.av", 1);
          break;
      case 30:
          this.powerGauge.loadAnimationAt("/av/wofangjingong.av", 1);
          break;
      case 31:
          this.powerGauge.loadAnimationAt("/av/duifangjingong.av", 1);
          break;
      default:
          break;
      }
      this.powerGauge.setAnimIndex(0);
      this.animating = animate;
      this.actionDone = false;
      // Every action except 29 advances one tick at once. Action 29 skips the tick, copies
      // actionType into lastKey and then clears actionType; reversing those two steps would store
      // 0.
      if (action != 29) {
          this.tick();
          return;
      }
      lastKey = actionType;
      actionType = 0;
  }

}
