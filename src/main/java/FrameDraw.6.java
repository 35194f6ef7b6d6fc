import javax.microedition.lcdui.Image;

public final class FrameDraw {

	/** 本方带球位置 */
	public byte ballTarget = 1;

	/** 本方位置 */
	public byte formationSide = 1;

	/** 客方对方位置 */
	public byte awayActiveIndex = 1;

	/** 比赛模式 0 计时 1 任一方先达目标分 2 本方达目标分 */
	public static byte battleType = 0;

	/** 获得胜利 */
	public boolean homeWon;

	/** 结束比赛的目标分数 */
	public short quarterLength = 0;

	/** 本方未登场球员 */
	public Player[] homeAthletes;

	public byte extraSlot = 0;
	public boolean finished = false;

	/** 本方站场球员信息 */
	public Player[] homePlayers;
	/** 对方站场球员信息 */
	public Player[] awayPlayers;
	
	/** 统计信息，[0]为得分 */
	public short[] homeStats;
	public short[] awayStats;

	/** 加时赛分钟数 */
	public byte flagA = 0;
	/** 尚未扣除的计时 */
	public byte flagC = 0;
	public short awayValue;
	public short lastPower;

	/** 当前回合类型 2进攻 3防守 */
	public static byte actionType = 0;
	
	/** 本次防守回合是否已抽取进攻方案 */
	private boolean isAnimating;
	
	
	/** 选中的进攻方案行 */
	private byte oddsRow;

	/** 结算后的球员顺序 */
	public byte[] fieldData;

	public boolean commandVisible = false;

	private short schoolIndex;

	public boolean isOver = false;

	/** 比赛状态，6为结算 */
	public static byte state;
	
	/**
	 * 对方是否选择了传球
	 */
	public boolean ballPassed = false;

	/** 进攻方案表 */
	private short[][] attributeTable = null;

	public static byte lastOutcome = 0;

	public static byte ballOwner = 0;

	/** 对方当前的行动 */
	public PendingAction awayTeam;

	public short homeScore = 0;
	public short awayScore = 0;
	public static byte matchType = 0;
	
	public byte actionId = 0;

	public static byte[] cachedData;
	private Image homeBadge;
	private Image awayBadge;

	private boolean animating = false;
	private byte threshold;
	public byte passLimit;
	
	
	private void resolveResult() {
		// isOver is set even when the match goes on to overtime.
		isOver = true;
		commandVisible = false;
		// In mode 2 the result depends only on whether the away score reached 20. The home score
		// is not compared.
		if (battleType == 2) {
			if (awayStats[0] >= 20) {
				if (awayBadge == null) {
					awayBadge = DataParser.loadImage("/gf/baibei.png");
				}
				homeWon = false;
				state = 6;
			} else {
				if (homeBadge == null) {
					homeBadge = DataParser.loadImage("/gf/shengli.png");
				}
				homeWon = true;
				state = 6;
			}
		} else {
			if (homeStats[0] > awayStats[0]) {
				if (homeBadge == null) {
					homeBadge = DataParser.loadImage("/gf/shengli.png");
				}
				homeWon = true;
				state = 6;
			} else if (homeStats[0] < awayStats[0]) {
				if (awayBadge == null) {
					awayBadge = DataParser.loadImage("/gf/baibei.png");
				}
				homeWon = false;
				state = 6;
			} else {
				// On a tie no state is set to 6, so the post-match block below is skipped and
				// overtime follows.
				if (matchType == 0) {
					flagA = 2;
				} else if (matchType == 1) {
					flagA = 1;
				}
				showInfo("马上开始加时赛,加时时间为"+flagA+"分钟", (short)-1, (byte)0);
			}
		}
		if (state == 6) {
			homeAthletes = GameData.mergePlayers(homeAthletes, homePlayers);
			if (matchType == 0) {
				// After the merge the order array puts the last index first, then the rest in
				// order. Example: 5 merged players give {5,0,1,2,3,4}.
				byte index = (byte)(homeAthletes.length+1);
				fieldData = new byte[index];
				for (byte i = 0; i < fieldData.length; i++) {
					if (i == 0) {
						fieldData[i] = (byte)(index-1);
					} else {
						fieldData[i] = (byte)(i-1);
					}
				}
			} else if (matchType == 1) {
				fieldData = new byte[] {1};
			}
			if (homeWon) {
				GameCanvas.instance.gameScreen.battle.battleResult = 1;
			} else {
				GameCanvas.instance.gameScreen.battle.battleResult = -1;
			}
			System.out.println("battle battleResult=" + GameCanvas.instance.gameScreen.battle.battleResult);
			ballOwner = 0;
			ServiceList.reset();
		}
	}

	public byte[] gameClock;

	/**
	 * 设置比赛时间
	 * @param quarterCount 分钟
	 * @param gameTime 秒
	 */
	public final void setClock(int quarterCount, int gameTime) {
		// Both values are stored as bytes, so they must fit in -128..127.
		gameClock = new byte[2];
		gameClock[0] = (byte)quarterCount;
		gameClock[1] = (byte)gameTime;
	}
	private void checkEndCondition() {
		if (battleType == 0) {
			if (flagC > 0) {
				// flagC holds seconds not yet taken off the clock. When the seconds are too few,
				// one minute is borrowed. Example: 1:03 with 5 pending becomes 0:58. At 0 minutes
				// the clock clamps to 0:00. Only a single minute is borrowed, so flagC must not
				// exceed 60 plus the current seconds.
				if (gameClock[1]-flagC >= 0) {
					gameClock[1] -= flagC;
				} else {
					byte time = (byte)Math.abs(gameClock[1]-flagC);
					if (gameClock[0] > 0) {
						gameClock[0] -= 1;
						gameClock[1] = (byte)(60 - time);
					} else {
						gameClock[0] = 0;
						gameClock[1] = 0;
					}
				}
				flagC = 0;
			}
			if (gameClock[0] <= 0 && gameClock[1] <= 0) {
				// finished makes play 29 start only once, however many times this check runs after
				// the end is reached.
				if (!finished) {
					finished = true;
					commandVisible = false;
					startPlay(29, false);
				}
			}
		} else if (battleType == 1) {
			if (homeStats[0] >= quarterLength || awayStats[0] >= quarterLength) {
				if (!finished) {
					finished = true;
					commandVisible = false;
					startPlay(29, false);
				}
			}
		} else if (battleType == 2) {
			if (homeStats[0] >= quarterLength) {
				if (!finished) {
					finished = true;
					commandVisible = false;
					startPlay(29, false);
				}
			}
		}
	}
	/**
	 * 游戏计时器，帧频率计时
	 */
	private void tick() {
		if (battleType == 0) {
			// flagC is a byte, so checkEndCondition has to drain it before it reaches 128 ticks.
			flagC++;
		}
		updatePlayers();
	}
	private void updatePlayers() {
		if (matchType == 0) {
			if (homeAthletes != null) {
				int size = homeAthletes.length;
				for (int i = 0; i < size; i++) {
					homeAthletes[i].tick();
				}
			}
		}
		if (homePlayers != null) {
			int size = homePlayers.length;
			for (int i = 0; i < size; i++) {
				// homePlayers may contain empty slots, so each slot is checked. Bench players are
				// ticked only in match type 0.
				if (homePlayers[i] != null) {
					homePlayers[i].tick();
				}
			}
		}
		
		if (awayPlayers != null) {
			int size = awayPlayers.length;
			for (int i = 0; i < size; i++) {
				awayPlayers[i].tick();
			}
		}
	}

	public final boolean isTeamBFull() {
		boolean flag = true;
		if (homePlayers != null) {
			for (int i = 0; i < homePlayers.length; i++) {
				if (homePlayers[i] == null) {
					// This returns false when homePlayers is null or any slot is empty. An empty
					// array counts as full.
					return false;
				}
			}
			return flag;
		}
		return false;
	}
	/**
	 * 本方进攻回合，按所选动作更新持球和位置
	 */
	public final void runAttackAction(byte type) {
		actionType = 2;
		isAnimating = false;
		switch (type) {
			case 1 :
				if (matchType == 0) {
					ballTarget = 1;
					formationSide = ballTarget;
					setStatValue(100, (byte)2);
					awayActiveIndex = getDefencePosition(homeStats[1], true);
				}
				break;
			case 9 :
				actionType = 2;
				ballTarget = formationSide;
				setStatValue(50, (byte)2);
				adjustFitness(50, 2);
				break;
			case 0 :
				passBall((short)(100 - homeStats[1]), (byte)3);
				formationSide = ballTarget;
				awayActiveIndex = getDefencePosition(homeStats[1], true);
				if (matchType == 0) {
					adjustFitness(0, 2);
				} else {
					adjustFitness(50, 2);
				}
				break;
			case 2 :
				if (matchType == 0) {
					ballTarget = 1;
					formationSide = ballTarget;
					setStatValue(0, (byte)2);
					awayActiveIndex = getDefencePosition(homeStats[1], true);
					adjustFitness(0, 2);
				} else if (matchType == 1) {
					// Reuses case 9 to give the ball back to formationSide before starting play
					// 30.
					runAttackAction((byte)9);
					startPlay(30, false);
					adjustFitness(50, 2);
				}
				break;
			case 3 :
				// formationSide is 1-based. The pass target is the handler's bonus value.
				int q = homePlayers[formationSide - 1].bonus;
				ballTarget = (byte)q;
				passBall((short)(distanceToShotRate((byte)q)-2), (byte)2);
				formationSide = ballTarget;
				awayActiveIndex = rateDistance(formationSide, true);
				break;
			case 4 :
				if (matchType == 0) {
					passBall((short)(100 - homeStats[1]), (byte)3);
					awayActiveIndex = getDefencePosition(homeStats[1], true);
					adjustFitness(30, 0);
				} else if (matchType == 1) {
                    return;
				}
				break;
			case 5 :
				if (matchType == 0) {
					ballTarget = formationSide;
					passBall((short)(100 - awayStats[1]), (byte)2);
					awayActiveIndex = getDefencePosition(homeStats[1], true);
					adjustFitness(0, 2);
				} else if (matchType == 1) {
					ballTarget = formationSide;
					setStatValue(50, (byte)2);
				}
				break;
			case 6 :
				passBall((short)(100 - awayStats[1]), (byte)2);
				formationSide = ballTarget;
				awayActiveIndex = getDefencePosition(homeStats[1], true);
				if (matchType == 0) {
					adjustFitness(0, 2);
				} else if (matchType == 1) {
					adjustFitness(50, 2);
				}
				break;
			case 7 :
				formationSide = ballTarget;
				awayActiveIndex = rateDistance(formationSide, true);
				break;
			case 8 :
				if (matchType == 0) {
					setStatValue(0, (byte)2);
					ballTarget = 4;
					formationSide = ballTarget;
					awayActiveIndex = getDefencePosition(homeStats[1], true);
					adjustFitness(0, 2);
				} else if (matchType == 1) {
					ballTarget = formationSide;
					setStatValue(50, (byte)2);
					adjustFitness(50, 2);
				}
				break;
			default :
				break;
		}
	}
	/**
	 * 对方进攻回合，本方防守；首次进入时抽取进攻方案
	 */
	public final void runDefenseAction(byte type) {
		int other = 0;
		actionType = 3;
		// The plan is rolled only once per defensive sequence. runAttackAction clears isAnimating,
		// so the next defence draws again.
		if (!isAnimating) {
			isAnimating = true;
			if (matchType == 0) {
				byte[] out = rollOutcome();
				threshold = out[1];
				oddsRow = out[2];
			} else if (matchType == 1) {
				byte[] out = rollOutcome();
				passLimit = out[0];
				oddsRow = out[1];
			}
		}
		switch (type) {
			case 1 :
				if (matchType == 0) {
					ballTarget = -1;
					awayActiveIndex = ballTarget;
					setStatValue(100, (byte)3);
					formationSide = getDefencePosition(awayStats[1], false);
				} else if (matchType == 1) {
					setStatValue(lastPower - 3, (byte)3);
				}
				break;
			case 9 :
				actionType = 3;
				ballTarget = awayActiveIndex;
				setStatValue(50, (byte)3);
				adjustFitness(50, 3);
				break;
			case 2 :
				if (matchType == 0) {
					ballTarget = -1;
					awayActiveIndex = ballTarget;
					setStatValue(0, (byte)3);
					formationSide = getDefencePosition(awayStats[1], false);
					adjustFitness(0, 3);
				} else if (matchType == 1) {
					// Reuses case 9 to move the ball to the active away player before starting
					// play 31.
					runDefenseAction((byte)9);
					startPlay(31, false);
					adjustFitness(50, 3);
				}
				break;
			case 3 :
				// Away positions are negative, so Math.abs turns them into a 1-based array index.
				// bonus was set negative by resolvePossession, which keeps ballTarget on the away
				// side.
				other = awayPlayers[Math.abs(awayActiveIndex)-1].bonus;
				ballTarget = (byte)other;
				passBall((short)(distanceToShotRate((byte)other)-2), (byte)3);
				awayActiveIndex = ballTarget;
				formationSide = rateDistance(awayActiveIndex, false);
				break;
			case 4 :
				if (matchType == 0) {
					passBall((short)(100 - awayStats[1]), (byte)2);
					formationSide = getDefencePosition(awayStats[1], false);
					adjustFitness(30, 1);
				}
				break;
			case 5 :
				if (matchType == 0) {
					int player = awayActiveIndex;
					ballTarget = (byte)player;
					passBall((short)(byte)(100 - homeStats[1]), (byte)3);
					formationSide = getDefencePosition(awayStats[1], false);
					adjustFitness(0, 3);
				} else if (matchType == 1) {
					ballTarget = awayActiveIndex;
					setStatValue(50, (byte)3);
					adjustFitness(50, 3);
				}
				break;
			case 6 :
				passBall((short)(100 - homeStats[1]), (byte)3);
				awayActiveIndex = ballTarget;
				formationSide = getDefencePosition(awayStats[1], false);
				if (matchType == 0) {
					adjustFitness(0, 3);
				} else if (matchType == 1) {
					adjustFitness(50, 3);
				}
				break;
			case 7 :
				awayActiveIndex = ballTarget;
				formationSide = rateDistance(awayActiveIndex, false);
				break;
			case 8 :
				if (matchType == 0) { 
					setStatValue(0, (byte)3);
					ballTarget = -4;
					awayActiveIndex = ballTarget;
					formationSide = getDefencePosition(awayStats[1], false);
					adjustFitness(0, 3);
				} else if (matchType == 1) {
					setStatValue(50, (byte)3);
					ballTarget = awayActiveIndex;
					adjustFitness(50, 3);
				}
				break;
			case 0 :
				passBall((short)(100 - awayStats[1]), (byte)2);
				awayActiveIndex = ballTarget;
				formationSide = getDefencePosition(awayStats[1], false);
				if (matchType == 0) {
					adjustFitness(0, 3);
				} else if (matchType == 1) {
					adjustFitness(50, 3);
				}
				break;
			default :
				break;
		}
	}
	

	
	private void resolvePossession() {
		short ap = 0;
		if (matchType == 0) {
			ap = awayStats[1];
		} else if (matchType == 1) {
			ap = awayValue;
		}
		if (matchType == 0) {
			awayTeam = new PendingAction();
			awayTeam.playerIndex = awayActiveIndex;
			Player p = awayPlayers[Math.abs(awayActiveIndex)-1];
			// Below the threshold the away player ignores the plan. A roll at or above tagData[0]
			// makes it pass; otherwise it drives.
			if (awayStats[2] < threshold) {
				int rand = 0;
				if ((rand = GameData.randomBetween(p.random, 0, 100)) >= p.tagData[0]) {
					awayTeam.actionKind = 1;
					// actionKind is used minus one as an index into skillSlots, so it must be at
					// least 1.
					Skill skill = ServiceList.pickSkill(p, p.skillSlots[awayTeam.actionKind-1]);
					awayTeam.skillIndex = Skill.findSkillIndex(p, skill);
					p.bonus = getDefenceMove(p, ap);
					// schoolIndex is 1-based.
					GameData.messageBuffer.append(GameData.schoolNames[schoolIndex-1]);
					GameData.messageBuffer.append(new StringBuffer().append(awayPlayers[Math.abs(awayActiveIndex)-1].level).append("号球员").toString());
					GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
					GameData.messageBuffer.append("要传球了");
					GameData.flushMessage();
					ballPassed = true;
					
					showCommandMenu((byte)4);
				} else {
					awayTeam.actionKind = 2;
					Skill skill = ServiceList.pickSkill(p, p.skillSlots[awayTeam.actionKind-1]);
					awayTeam.skillIndex = Skill.findSkillIndex(p, skill);
					GameData.messageBuffer.append(GameData.schoolNames[schoolIndex-1]);
					GameData.messageBuffer.append(new StringBuffer().append(awayPlayers[Math.abs(awayActiveIndex)-1].level).append("号球员").toString());
					GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
					GameData.messageBuffer.append("准备强行突破了");
					GameData.flushMessage();
					showCommandMenu((byte)3);
				}
			} else {
				byte effect = (byte)attributeTable[oddsRow][0];
				// Column 0 of the plan row names the player meant to finish. If that player
				// already holds the ball, column 3 gives the shot kind (3 three-pointer, 4
				// mid-range, 5 layup). Otherwise the ball is passed toward that player.
				if (effect == Math.abs(awayActiveIndex)) {
					byte i = (byte)attributeTable[oddsRow][3];
					awayTeam.actionKind = i;
					Skill skill = ServiceList.pickSkill(p, p.skillSlots[awayTeam.actionKind-1]);
					awayTeam.skillIndex = Skill.findSkillIndex(p, skill);
					GameData.messageBuffer.append(GameData.schoolNames[schoolIndex-1]);
					GameData.messageBuffer.append(new StringBuffer().append(awayPlayers[Math.abs(awayActiveIndex)-1].level).append("号球员").toString());
					GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
					switch (i) {
						case 3 :
							GameData.messageBuffer.append("要投三分了");
							break;
						case 4 :
							GameData.messageBuffer.append("要中投了");
							break;
						case 5 :
							GameData.messageBuffer.append("要上篮了");
							break;
						default :
							break;
					}
					GameData.flushMessage();
					showCommandMenu((byte)2);
				} else {
					awayTeam.actionKind = 1;
					Skill skill = ServiceList.pickSkill(p, p.skillSlots[awayTeam.actionKind-1]);
					awayTeam.skillIndex = Skill.findSkillIndex(p, skill);
					// 传球目标为方案中的球员，以负数表示对方位置
					p.bonus = (byte)-(attributeTable[oddsRow][0]);
					GameData.messageBuffer.append(GameData.schoolNames[schoolIndex-1]);
					GameData.messageBuffer.append(new StringBuffer().append(awayPlayers[Math.abs(awayActiveIndex)-1].level).append("号球员").toString());
					GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
					GameData.messageBuffer.append("要传球了");
					GameData.flushMessage();
					ballPassed = true;
					showCommandMenu((byte)4);
				}
			}
		} else if (matchType == 1){
			// Here ap is awayValue. At 60 or below the opponent drives; at passLimit or above it
			// shoots. Between the two no new PendingAction is made and awayTeam keeps its previous
			// value.
			if (ap <= 60) {
				awayTeam = new PendingAction();
				awayTeam.playerIndex = awayActiveIndex;
				awayTeam.actionKind = 2;
				// Skills for this mode are always taken from awayPlayers[0], whatever
				// awayActiveIndex is.
				Skill[] skills = awayPlayers[0].skillSlots[awayTeam.actionKind - 1];
				Skill skill = ServiceList.pickSkill(awayPlayers[0], skills);
				awayTeam.skillIndex = Skill.findSkillIndex(awayPlayers[0], skill);
				
				GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
				GameData.messageBuffer.append("要突破了");
				GameData.flushMessage();
				showCommandMenu((byte)3);
			} else if (ap >= passLimit) {
				awayTeam = new PendingAction();
				awayTeam.playerIndex = awayActiveIndex;
				byte i = (byte)attributeTable[oddsRow][0];
				awayTeam.actionKind = i;
				Skill[] skills = awayPlayers[0].skillSlots[awayTeam.actionKind - 1];
				Skill skill = ServiceList.pickSkill(awayPlayers[0], skills);
				awayTeam.skillIndex = Skill.findSkillIndex(awayPlayers[0], skill);
				GameData.messageBuffer.append(GameData.schoolNames[schoolIndex-1]);
				GameData.messageBuffer.append(new StringBuffer().append(awayPlayers[Math.abs(awayActiveIndex)-1].level).append("号球员").toString());
				GameData.messageBuffer.append(awayPlayers[Math.abs(awayActiveIndex)-1].name);
				switch (i) {
					case 3 :
						GameData.messageBuffer.append("要投三分了");
						break;
					case 4 :
						GameData.messageBuffer.append("要中投了");
						break;
					case 5 :
						GameData.messageBuffer.append("要上篮了");
						break;
					default :
						break;
				}
				GameData.flushMessage();
				showCommandMenu((byte)2);
				if (matchType == 1) {
					// This stores the value that triggered the shot. Defence case 1 later applies
					// lastPower - 3.
					lastPower = awayValue;
				}
				
			}
		}
	}

	/**
	 * 按方案表第三列的权重抽取一个进攻方案
	 * 比赛类型0返回 {方案首值, 阈值, 行号}，类型1返回 {传球限值, 行号}
	 * @return
	 */
	private byte[] rollOutcome() {
		byte[] data = null;
		if (matchType == 0) {
			data = new byte[3];
		} else if (matchType == 1) {
			data = new byte[2];
		}
		int roll = GameData.randomBetween(GameCanvas.random, 0, 100);
		byte r0 = (byte)attributeTable[0][2];
		byte r1 = (byte)(r0 + attributeTable[1][2]);
		// Cumulative weights from column 2 are kept in bytes, so the five weights together must
		// stay within 127 or the bounds wrap negative. Example: weights 20,30,20,20,10 give bounds
		// 20,50,70,90,100, and a roll of 55 picks row 2.
		byte r2 = (byte)(r1 + attributeTable[2][2]);
		byte r3 = (byte)(r2 + attributeTable[3][2]);
		byte r4 = (byte)(r3 + attributeTable[4][2]);
		if (roll < r0) {
			if (matchType == 0) {
				data[0] = (byte)attributeTable[0][0];
				data[2] = (byte)0;
			} else if (matchType == 1) {
				data[0] = 70;
				data[1] = (byte)0;
			}
		}
		else if (roll < r1) {
			if (matchType == 0) {
				data[0] = (byte)attributeTable[1][0];
				data[2] = (byte)1;
			} else if (matchType == 1) {
				data[0] = 80;
				data[1] = (byte)1;
			}
		}
		else if (roll < r2) {
			if (matchType == 0) {
				data[0] = (byte)attributeTable[2][0];
				data[2] = (byte)2;
			} else if (matchType == 1) {
				data[0] = 90;
				data[1] = (byte)2;
			}
		}
		else if (roll < r3) {
			if (matchType == 0) {
				data[0] = (byte)attributeTable[3][0];
				data[2] = (byte)3;
			} else if (matchType == 1) {
				data[0] = 100;
				data[1] = (byte)3;
			}
		}
		else if (roll <= r4) {
			if (matchType == 0) {
				data[0] = (byte)attributeTable[4][0];
				data[2] = (byte)4;
			} else if (matchType == 1) {
				data[0] = 100;
				data[1] = (byte)4;
			}
		}
		if (matchType == 0) {
			// In timed-score mode the threshold is drawn fresh on every roll, between 30 and 70.
			// It is compared with awayStats[2] to choose between a free pass or drive and
			// following the plan row.
			data[1] = (byte)GameData.randomBetween(GameCanvas.random, 30, 70);
		}
		return data;
	}

	public static byte mapPosition(byte position) {
		int i = 0;
		switch (position) {
			case 1 :
				i = 3;
				break;
			case 2 :
				i = 2;
				break;
			case 3 :
				i = 6;
				break;
			case 4 :
				i = 7;
				break;
			case 5 :
				i = 8;
				break;
			case 6 :
				i = 5;
				break;
			case 7 :
				i = 4;
				break;
			case 8 :
				i = 9;
				break;
			case 9 :
				i = 10;
				break;
			// Any position outside 1 to 9 maps to 0.
			default :
				break;
		}
		return (byte)i;
	}

	/**
	 * 按数值分档得到位置 1~5，非本方时取负
	 */
	public static byte rateDistance(short rating, boolean own) {
		int i = 0;
		byte b;
		// A higher rating gives a lower position number. Example: 75 gives 3, or -3 when not own.
		if (rating <= 60) {
			b = 5;
		} else if (rating <= 70) {
			b = 4;
		} else if (rating <= 80) {
			b = 3;
		} else if (rating <= 90) {
			b = 2;
		} else {
			b = 1;
		}
		if (!own) {
			b = (byte)-b;
		}
		return b;
	}
	
}
