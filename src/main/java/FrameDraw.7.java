import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class holds the shot success rules, defensive moves and pass distance, along with the
 * drawing of player bars and the shared stat values.
 */
public final class FrameDraw{	
	
	public static byte state;
	public static byte lastOutcome = 0;
	 
	public short awayScore = 0;
	
	public static byte matchType = 0;
	
	public Player[] homePlayers;
	public Player[] awayPlayers;
	/**
	 * Indexes used here are as follows. Index 0 takes addStatBonus. Index 1 is kept with its pair
	 * summing to 100 when matchType is 0. Index 2 feeds the shot trait bonus. Index 3 is drawn as
	 * a 0..100 bar.
	 */
	public short[] homeStats;
	public short[] awayStats;

	
	public short awayValue;
	
	/**
	 * 主队当前球员序号（从1开始）
	 */
	public byte formationSide = 1;
	
	/**
	 * 客队当前球员序号（取绝对值，从1开始）
	 */
	public byte awayActiveIndex = 1;
	
	private static byte getDefenceMove(Player player, short atk) {
		int moveSseed = 1;
		byte defencePosition;
		
		// Each band of atk maps to a seed from -5 to -1. An atk above 100 leaves the seed at 1,
		// which the switches treat like -1 because they use the absolute value.
		if (atk <= 60) {
			moveSseed = -5;
		} else if (atk <= 70) {
			moveSseed = -4;
		} else if (atk <= 80) {
			moveSseed = -3;
		} else if (atk <= 90) {
			moveSseed = -2;
		} else if (atk <= 100) {
			moveSseed = -1;
		}
		defencePosition = player.rarity;
		// 仅当两者都为-1时必定走未命中分支
		int threshold = 80;
		if (moveSseed == -1 && moveSseed == defencePosition) {
			threshold = 0;
		}
		// The matched table is used only when the draw is below threshold. Otherwise the miss
		// table decides the move.
		int matchOdd = GameData.randomBetween(GameCanvas.random, 0, 100);
		boolean matched = matchOdd < threshold;
		byte move = -1;
		
		// Both tables only produce values from -1 to -5. Where a seed has no branch for the
		// rarity, such as 5 under seed 4 or a rarity of 0, move stays -1.
		if (matched) {
			switch (Math.abs(moveSseed)) {
				case 1:
					move = -1;
					break;
				case 2:
					if (Math.abs(defencePosition) == 1) {
						move = -2;
					} else if (Math.abs(defencePosition) == 2) {
						move = -1;
					} else {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 30) {
							move = -2;
						} else {
							move = -1;
						}
					}
					break;
				case 3:
					if (Math.abs(defencePosition) == 1) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 30) {
							move = -3;
						} else {
							move = -2;
						}
					} else if (Math.abs(defencePosition) == 2) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 55) {
							move = -3;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 75) {
							move = -2;
						} else {
							move = -1;
						}
					} else {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 23) {
							move = -3;
						} else if (s < 86) {
							move = -2;
						} else {
							move = -1;
						}
					}
					break;
				case 4:
					if (Math.abs(defencePosition) == 1) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 23) {
							move = -4;
						} else if (s < 86) {
							move = -3;
						} else {
							move = -2;
						}
					} else if (Math.abs(defencePosition) == 2) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 23) {
							move = -4;
						} else if (s < 86) {
							move = -3;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 40) {
							move = -4;
						} else if (s < 70) {
							move = -2;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 4) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 66) {
							move = -3;
						} else if (s < 82) {
							move = -2;
						} else {
							move = -1;
						}
					}
					break;
				case 5:
					if (Math.abs(defencePosition) == 1) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -5;
						} else if (s < 80) {
							move = -4;
						} else if (s < 90) {
							move = -3;
						} else {
							move = -2;
						}
					} else if (Math.abs(defencePosition) == 2) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -5;
						} else if (s < 80) {
							move = -4;
						} else if (s < 90) {
							move = -3;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -5;
						} else if (s < 80) {
							move = -4;
						} else if (s < 90) {
							move = -2;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 4) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 32) {
							move = -5;
						} else if (s < 54) {
							move = -3;
						} else if (s < 76) {
							move = -2;
						} else {
							move = -1;
						}
					} else if (Math.abs(defencePosition) == 5) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 62) {
							move = -4;
						} else if (s < 74) {
							move = -3;
						} else if (s < 86) {
							move = -2;
						} else {
							move = -1;
						}
					}
					break;
				default:
					break;
			}
		} else {
			// In this table seed 5 always gives -5. Rarities outside 1..5 keep -1 under seeds 1
			// and 2.
			switch (Math.abs(moveSseed)) {
				case 1:
					if (Math.abs(defencePosition) == 5) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -1;
						} else if (s < 80) {
							move = -2;
						} else if (s < 90) {
							move = -3;
						} else {
							move = -4;
						}
					} else if (Math.abs(defencePosition) == 4) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -1;
						} else if (s < 80) {
							move = -2;
						} else if (s < 90) {
							move = -3;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -1;
						} else if (s < 80) {
							move = -2;
						} else if (s < 90) {
							move = -4;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 2) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 32) {
							move = -1;
						} else if (s < 54) {
							move = -3;
						} else if (s < 76) {
							move = -4;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 1) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 62) {
							move = -2;
						} else if (s < 74) {
							move = -3;
						} else if (s < 86) {
							move = -4;
						} else {
							move = -5;
						}
					}
					break;
				case 2:
					if (Math.abs(defencePosition) == 5) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 23) {
							move = -2;
						} else if (s < 86) {
							move = -3;
						} else {
							move = -4;
						}
					} else if (Math.abs(defencePosition) == 4) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 23) {
							move = -2;
						} else if (s < 86) {
							move = -3;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 40) {
							move = -2;
						} else if (s < 70) {
							move = -4;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 2) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 66) {
							move = -3;
						} else if (s < 82) {
							move = -4;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 1) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 20) {
							move = -2;
						} else if (s < 80) {
							move = -3;
						} else if (s < 90) {
							move = -4;
						} else {
							move = -5;
						}
					}
					break;
				case 3:
					if (Math.abs(defencePosition) == 5) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 30) {
							move = -3;
						} else {
							move = -4;
						}
					} else if (Math.abs(defencePosition) == 4) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 55) {
							move = -3;
						} else {
							move = -5;
						}
					} else if (Math.abs(defencePosition) == 3) {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 75) {
							move = -4;
						} else {
							move = -5;
						}
					} else {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 86) {
							move = -4;
						} else {
							move = -5;
						}
					}
					break;
				case 4:
					if (Math.abs(defencePosition) == 5) {
						move = -4;
					} else if (Math.abs(defencePosition) == 4) {
						move = -5;
					} else {
						int s = GameData.randomBetween(GameCanvas.random, 0, 100);

						if (s < 40) {
							move = -4;
							break;
						}
						move = -5;
					}
					break;
				case 5:
					move = -5;
					break;
				default:
					break;
			}
		}
		return move;
	}

	/**
	 * abs(distance) from 1 to 5 maps to 100 down to 60 in steps of 10. A distance of 0 or anything
	 * above 5 returns -1.
	 */
	private static byte distanceToShotRate(byte distance) {
		byte shotRate = -1;
		
		switch (Math.abs(distance)){
			case 1:
				shotRate = 100;
				break;
			case 2:
				shotRate = 90;
				break;
			case 3:
				shotRate = 80;
				break;
			case 4:
				shotRate = 70;
				break;
			case 5:
				shotRate = 60;
				break;
		}
		
		return shotRate;
	}
	
	/**
	 * The bands do not run in order: up to 60 gives 2, up to 90 gives 5, up to 100 gives 1, and
	 * above 100 gives 0. The home side is returned negated, so 75 gives 4 for away and -4 for
	 * home.
	 */
	private static byte getDefencePosition(short position, boolean isHome) {
		byte defencePositon1 = 0;
		
		if (position <= 60) {
			defencePositon1 = 2;
		} else if (position <= 70) {
			defencePositon1 = 3;
		} else if (position <= 80) {
			defencePositon1 = 4;
		} else if (position <= 90) {
			defencePositon1 = 5;
		} else if (position <= 100) {
			defencePositon1 = 1;
		}
		if (isHome) {
			defencePositon1 = (byte)(-defencePositon1); 			
		}
		System.out.println("getDefencePlayer defencePositon=" + defencePositon1);

		return defencePositon1;
	}
	
	/**
	 * abs(pos) 1..5 maps to 1, 5, 4, 3, 2, and anything else gives 0. The home side is negated,
	 * using the same sign convention as getDefencePosition.
	 */
	private static byte getPositionBonus(byte pos, boolean isHome) {
		byte bonus = 0;
		
		switch (Math.abs(pos)){
			case 1:
				bonus = 1;
				break;
			case 2:
				bonus = 5;
				break;
			case 3:
				bonus = 4;
				break;
			case 4:
				bonus = 3;
				break;
			case 5:
				bonus = 2;
				break;
		}
		
		if (isHome) {
			bonus = (byte)(- bonus);
		}
		
		return bonus;
	}
	
	/**
	 * Position 85 maps to 2, so passing to -5 gives |2 - 5| = 3. Above 100 pos stays 0, and the
	 * distance is just |passTo|.
	 */
	public static byte getPassDistance(byte passTo, short position) {
		byte pos = 0;

        if (position <= 60) {
    		pos = 5;
        } else if (position <= 70) {
    		pos = 4;
        } else if (position <= 80) {
    		pos = 3;
        } else if (position <= 90) {
    		pos = 2;
        } else if (position <= 100) {
    		pos = 1;
        }
        
        byte distance = (byte) Math.abs(pos - Math.abs(passTo));
        System.out.println("getPassDistance 传球距离distance=" + distance);
		return distance;
    }
	
	public final short calcShotSuccess(Skill skill1, short position, byte pos1, boolean isHome) {
		// pos1 must be at least 1 because it indexes the table at pos1-1.
		short shotRate = (short)GameData.baseSuccessRates[pos1-1];
		System.out.println("投篮的基础命中率=" + shotRate);
		
		boolean ignoreDistance = false;
		short shotRate1 = 0;
		
		// 忽略距离修正
		if (skill1.typeId == 17) {
			System.out.println("投篮技能[" + skill1.name + "]的特效(忽略距离)");
			ignoreDistance = true;
		}
		
		// 等同在底线投篮
        if (skill1.typeId == 23) {
        	position = 100;
			System.out.println("投篮技能[" + skill1.name + "]的特效(等同在底线投篮)");
        }
        
		if (!ignoreDistance) {
			// 距离修正
			if (pos1 == 3) {
				// The offset is cast to byte before doubling. Position 100 gives 2*30 = 60 and
				// position 60 gives -20. Offsets outside -128..127 would wrap.
				shotRate1 = (short)(2 * (byte)(position - 70));
			} else if (pos1 == 4) {
				shotRate1 = (short)(1 * (byte)(position - 80));
			} else {
				shotRate1 = 0;
			}
			shotRate += shotRate1;
			System.out.println("距离修正值=" + shotRate1 + " shotRate1=" + shotRate);
		}
		
		// 摆脱值修正
		byte trait = (byte) (2 * (isHome ? homeStats[2] : awayStats[2]) / 5);
		// The trait bonus lands in shotRate1, and the next step adds the skill attack to that, so
		// these two steps must stay in this order. With stats[2] = 50 the bonus is 2*50/5 = 20.
		// Values above 319 wrap in the byte cast.
		shotRate1 = (short) (shotRate + trait);
		System.out.println("摆脱值修正值=" + trait + " shotRate1=" + shotRate1);

		// 命中率修正
		shotRate = (short) (shotRate1 + skill1.attack);
		System.out.println("技能修正值=" + skill1.attack + " shotRate1=" + shotRate);
		
		// 命中率+100
        if (skill1.typeId == 18 || skill1.typeId == 24) {
        	shotRate += 100;
			System.out.println("投篮技能[" + skill1.name + "]的特效 +命中率100");
        }
		
		// 技能特殊效果的继承影响
		Player player = null;
		if (isHome) {
			// formationSide and awayActiveIndex are 1-based. The away index may be negative, which
			// is why abs is taken. A zero index would read element -1.
			player = homePlayers[formationSide - 1];
		} else {
			player = awayPlayers[Math.abs(awayActiveIndex) - 1];
		}
		byte effect = 0;
		// Only ranges 3 and 4 pull an inherited effect; other ranges add nothing.
		if (pos1 == 3) {
			effect = player.takeEffect(0);
			shotRate += effect;
		} else if (pos1 == 4) {
			effect = player.takeEffect(1);
			shotRate += effect;
		}
		System.out.println("技能特殊效果继承影响=" + effect);
		
        // Only a floor is applied here. Bonuses such as +100 can push the rate well above 100.
        if (shotRate < 10) {
        	shotRate = 10;
        }
        
        System.out.println("最终投篮命中率=" + shotRate);
        
		return shotRate;
	}

	/**
	 * 带防守人的投篮命中率计算，攻方属性不高于守方属性时命中率按比例降低
	 * 
	 * @param player1
	 *            投篮球员
	 * @param skill1
	 *            投篮技能
	 * @param range
	 *            投篮范围
	 * @param defensePlayer
	 *            防守球员
	 * @param defenseSkill
	 *            防守技能
	 * @param pos2
	 *            投篮位置
	 * @param isHome
	 *            是否主队
	 * @return 投篮命中率（不低于10）
	 */
	public final short calcDefendedShotSuccess(Player player1, Skill skill1, byte range, Player defensePlayer, Skill defenseSkill, short pos2, boolean isHome) {
		// 投篮的基础命中率
		short shotRate = (short)GameData.baseSuccessRates[range-1];
		System.out.println("投篮的基础命中率=" + shotRate);
		
		// 进攻方属性序号取决于投篮范围
		int attrType = 6;
		if (range == 3) {
			attrType = 6;
		} else if (range == 4) {
			attrType = 7;
		} else if (range == 5) {
			attrType = 8;
		}
		int attackAttr = skill1.speed * player1.getAttribute(attrType, true);
		
		// 防守方属性[5]
		int defenseAttr = defenseSkill.speed * defensePlayer.getAttribute(5, true);
		
		boolean keepThree = false;
		int p = 0;
		boolean ignoreDistance = false;
		short shotRate1 = 0;
		if (skill1.typeId == 16 || skill1.typeId == 22) {
			keepThree = true;
			System.out.println("执行投篮技能[" + skill1.name + "]的特效 (忽略干扰)");
		}
		// This is checked after the 16/22 test, so skill 39 overrides the ignore-interference
		// effect.
		if (defenseSkill.typeId == 39) {
			keepThree = false;
			p = 10;
			System.out.println("执行干扰技能[" + skill1.name + "]的特效 (至少减少命中10)");
		}
		if (!keepThree) {
			int alterAmount = 0;
			// 攻方属性不高于守方属性时，按比例减少命中率
			if (attackAttr > defenseAttr) {
				alterAmount = 0;
			} else {
				// Integer division scales the penalty with how far the defence exceeds the attack.
				// attackAttr 50 against defenseAttr 75 gives 10*75/50 = 15, so the change is -5,
				// and equal values give 0. attackAttr must be non-zero here.
				alterAmount = -(10 * defenseAttr / attackAttr - 10);
			}
	
			// Skill 39 guarantees a loss of at least 10 points: -5 becomes -10, while -15 is kept.
			if (p > 0 && alterAmount > -p) {
				alterAmount = -p;
			}
			shotRate += alterAmount;
			System.out.println("属性修正值=" + alterAmount + " shotRate1=" + shotRate);
		}
		
		// 忽略距离修正
		if (skill1.typeId == 17) {
			System.out.println("投篮技能[" + skill1.name + "]的特效(忽略距离)");
			ignoreDistance = true;
		}
		
		// 等同在底线投篮
        if (skill1.typeId == 23) {
        	pos2 = 100;
			System.out.println("投篮技能[" + skill1.name + "]的特效(等同在底线投篮)");
        }
		
		if (!ignoreDistance) {
			// 距离修正
			if (range == 3) {
				shotRate1 = (short)(2 * (byte)(pos2 - 70));
			} else if (range == 4) {
				shotRate1 = (short)(1 * (byte)(pos2 - 80));
			} else {
				shotRate1 = 0;
			}
			shotRate += shotRate1;
			System.out.println("距离修正值=" + shotRate1 + " shotRate1=" + shotRate);
		}
		
		// 摆脱值修正
		byte trait = (byte) (2 * (isHome ? homeStats[2] : awayStats[2]) / 5);
		shotRate1 = (short) (shotRate + trait);
		System.out.println("摆脱值修正值=" + trait + " shotRate1=" + shotRate1);

		// 命中率修正
		shotRate = (short) (shotRate1 + skill1.attack);
		System.out.println("技能修正值=" + skill1.attack + " shotRate1=" + shotRate);
		
		// 命中率+100
        if (skill1.typeId == 18 || skill1.typeId == 24) {
        	shotRate += 100;
			System.out.println("执行投篮技能[" + skill1.name + "]的特效 +命中率100");
        }
		
		// 干扰技能按概率降低命中率
        if ( defenseSkill.typeId == 40 || defenseSkill.typeId == 41) {
        	// One draw serves both skills: type 40 loses 30 when the draw is at most 50, and type
        	// 41 loses 50 when it is at most 75.
        	int s = GameData.randomBetween(GameCanvas.random, 0, 100);
        	if (defenseSkill.typeId == 40 && s <= 50) {
            	shotRate -= 30;
            }
        	if (defenseSkill.typeId == 41 && s <= 75) {
            	shotRate -= 50;
            }
			System.out.println("执行干扰技能[" + defenseSkill.name + "]的特效 -命中率 shotRate=" + shotRate);
        }
        if (defenseSkill.typeId == 42) {
        	shotRate -= 100;
			System.out.println("执行干扰技能[" + defenseSkill.name + "]的特效 -命中率100 shotRate=" + shotRate);
        }
		
		// 技能特殊效果的继承影响
		Player player = null;
		if (isHome) {
			player = homePlayers[formationSide - 1];
		} else {
			player = awayPlayers[Math.abs(awayActiveIndex) - 1];
		}
		byte effect = 0;
		if (range == 3) {
			effect = player.takeEffect(0);
			shotRate += effect;
		} else if (range == 4) {
			effect = player.takeEffect(1);
			shotRate += effect;
		}
		System.out.println("技能特殊效果继承影响=" + effect);
		
        // The floor is applied after the defensive penalties, so even skill 42's -100 still leaves
        // at least 10.
        if (shotRate < 10) {
        	shotRate = 10;
        }
        
        System.out.println("最终投篮命中率=" + shotRate);
        
		return shotRate;
	}
	
	private static void drawPlayerSprite(Graphics g, Player player,
			byte attributeType, Image part, short x, short y, int drawRotate) {

		// 按当前值与上限的比例裁剪显示宽度
		short maxWidth = (short) part.getWidth();
		short maxHeight = (short) part.getHeight();
		short curWidth = maxWidth;
		// The width scales with the current value over the maximum. Health is used for most bars,
		// and burst is used when attributeType is 1, replacing the first result. The attribute
		// must be non-zero. For example, a width of 40 with health 30 of 60 gives 20.
		curWidth = (short) (curWidth * player.health / player.getAttribute(attributeType, true));
		if (attributeType == 1) {
			curWidth = (short) (maxWidth * player.burst / player.getAttribute(attributeType, true));
		}

		switch (drawRotate) {
		case Graphics.LEFT:
			g.setClip(x, y, curWidth, maxHeight);
			g.drawImage(part, x, y, Graphics.TOP | Graphics.LEFT);
			break;
		case Graphics.RIGHT:
			// This reduces to x - curWidth. The image is right-anchored at x, so the visible part
			// shrinks toward x.
			g.setClip(x - maxWidth + (maxWidth-curWidth), y, curWidth, maxHeight);
			g.drawImage(part, x, y, Graphics.TOP | Graphics.RIGHT);
			break;
		}
		// The full-screen clip is restored so later drawing is not cut. drawRotate values other
		// than LEFT and RIGHT draw nothing but still reach this line.
		g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
	}
	
	/**
	 * 绘制状态条
	 */
	private void drawStatBar(Graphics g, boolean isSelf, int baseX, int baseY) {
		final short MAX_VALUE = 25;
		// stats[3] is a 0..100 percentage of a 25 px bar that grows upward from baseY+25. A value
		// of 60 gives 15 px starting at baseY+10.
		short h = (short)(MAX_VALUE * homeStats[3] / 100);
		if (!isSelf) {
			h = (short)(MAX_VALUE * awayStats[3] / 100);
		}
		g.setColor(0xF94E0B);
		g.fillRect(baseX, baseY + (MAX_VALUE - h), 14, h);
	}
	
	/**
	 * This adds to stats[0] with no clamping.
	 */
	private void addStatBonus(int v, boolean isSelf) {
		if (isSelf) {
			homeStats[0] += v;
		} else {
			awayStats[0] += v;
		}
	}

	// type 0/1 为增量，2/3 为绝对值
	public final void setStatValue(int value, byte type) {
		// With matchType 0, the two shares in stats[1] always sum to 100 after any call. For
		// example, home 80 plus a value of 30 clamps to 100, and away becomes 0. The compound add
		// and the short cast narrow to short before the clamp, so very large values wrap first.
		if (matchType == 0) {
			if (type == 0) {
				homeStats[1] += value;
				if (homeStats[1] < 0) {
					homeStats[1] = 0;
				}
				if (homeStats[1] > 100) {
					homeStats[1] = 100;
				}
				awayStats[1] = (short)(100 - homeStats[1]);
			} else if (type == 1) {
				awayStats[1] += value;
				if (awayStats[1] < 0) {
					awayStats[1] = 0;
				}
				if (awayStats[1] > 100) {
					awayStats[1] = 100;
				}
				homeStats[1] = (short)(100 - awayStats[1]);
			} else if (type == 2) {
				homeStats[1] = (short) value;
				if (homeStats[1] < 0) {
					homeStats[1] = 0;
				}
				if (homeStats[1] > 100) {
					homeStats[1] = 100;
				}
				awayStats[1] = (short)(100 - homeStats[1]);
			} else if (type == 3) {
				awayStats[1] = (short) value;
				if (awayStats[1] < 0) {
					awayStats[1] = 0;
				}
				if (awayStats[1] > 100) {
					awayStats[1] = 100;
				}
				homeStats[1] = (short)(100 - awayStats[1]);
			}
		} else if (matchType == 1) {
			// With matchType 1 only awayValue changes, home and away types act alike, and the
			// result is clamped to 0..100. Any other matchType ignores the call.
			if (type == 0 || type == 1) {
				awayValue += value;
			} else if (type == 2 || type == 3) {
				awayValue = (short) value;
			}
			if (awayValue < 0) {
				awayValue = 0;
			}
			if (awayValue > 100) {
				awayValue = 100;
			}
		}
	}


}
