/** holds the properties of a skill. */
public final class Skill {	
	/** skill's id. */
	public short typeId;
	/** skill's display name. */
	public String name;
	/** the player who owns this skill. */
	public Player owner;
	/** skill's category. */
	public byte group;
	/** the gauge for learning a skill. */
	public short exp;
	/** skill's current level. */
	public byte level;
	/** skill's rank. */
	public byte rank;
	public byte[] skillLevels;
	/** data for skill success factor. */
	public short successFactor;
	/** data for hit-rate bonus. */
	public short hitBonus;
	/** data for health cost. */
	public short healthCost;
	/** data for burst cost. */
	public short burstCost;
	/** side that the skill is used, either side-0 or side-1. */
	public byte side = 0;
	/** skill's number in the skill slots.*/
	public short skillSlot;
	public String description;
	
	/** raises the skill gauge and levels the skill up when the gauge is full. */
	public final void advanceGauge() {
		if(!isMaxLevel()) {
			// Multiplying before dividing keeps the integer division from dropping small values;
			// with maxStat3 of 250, the gauge rises by 2.
			exp += 1 * GameData.maxStat3 / 100;	
			gainLevels();
		}
	}
	
	/** raises the skill gauge and applies the battle effect of this skill's type and slot. */
	public final void takeTurn() {
		if(!isMaxLevel()) {
			// A battle turn adds twice the gauge of advanceGauge, and it does so before the battle
			// check, so the gauge rises even when no battle party exists.
			exp += 2 * GameData.maxStat3 / 100;	
			gainLevels();
		}
		
		// Battle effects need an active battle party; without one only the gauge changes. For side
		// 0, homePlayers and homeActiveIndex are its own side and awayPlayers and awayActiveIndex are
		// the opposing side; side 1 swaps them.
		if(GameCanvas.instance.gameScreen.battle != null) {
			if(group == 1) {
				switch(skillSlot) {
				case 4:
					if(side == 0) {
						// The boolean in adjustMorale picks the side: true is side 0's side and false
						// is side 1's, so each branch passes the flag of whichever side it means
						// to affect.
						GameCanvas.instance.gameScreen.battle.adjustFitness(100, 2);
						GameCanvas.instance.gameScreen.battle.adjustMorale(5, true);
					}else {
						GameCanvas.instance.gameScreen.battle.adjustFitness(100, 3);
						GameCanvas.instance.gameScreen.battle.adjustMorale(5, false);
					}
					break;
				}				
			}else if(group == 2) {
				switch(skillSlot) {
				case 2:
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-5, false);
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-5, true);
					}
					break;
				case 3:
					//lowers the opposing side's stat and the burst of the opposing active member
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-5, false);
						// awayActiveIndex can be stored negative, so its magnitude is taken. Both slot
						// values are 1-based, hence the minus 1 when indexing.
						int slot = Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
						GameCanvas.instance.gameScreen.battle.awayPlayers[slot-1].addBurst(-10);
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-5, true);
						byte slot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						GameCanvas.instance.gameScreen.battle.homePlayers[slot-1].addBurst(-10);
					}
					break;
					
				case 4:
					Player[] members = null;
					byte excludeSlot = 0;
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.setStatValue(100, (byte) 2);
						GameCanvas.instance.gameScreen.battle.adjustFitness(100, 2);
						members = GameCanvas.instance.gameScreen.battle.homePlayers;
						excludeSlot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						
					}else {
						GameCanvas.instance.gameScreen.battle.setStatValue(100, (byte) 3);
						GameCanvas.instance.gameScreen.battle.adjustFitness(100, 3);
						members = GameCanvas.instance.gameScreen.battle.awayPlayers;
						excludeSlot = (byte) Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
					}
					
					//adds health to every member of the own side except the active one
					for(int i=0; i< members.length; i++) {
						// excludeSlot is 1-based while i is 0-based, so the active member sits at
						// excludeSlot - 1.
						if(i != excludeSlot - 1) {
							Player p = members[i];
							p.addHealth(5);
						}
					}
					
					break;
				}
			}else if(group == 3) {
				switch(skillSlot) {
				
				case 1:
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(5, true);
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(5, false);
					}
					break;
				case 2:
					//lowers the burst of the opposing active member
					if(side == 0) {
						int slot = Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
						GameCanvas.instance.gameScreen.battle.awayPlayers[slot-1].addBurst(-10);
					}else {
						byte slot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						GameCanvas.instance.gameScreen.battle.homePlayers[slot-1].addBurst(-10);
					}
					break;
				case 3:
					Player[] members = null;
					byte excludeSlot = 0;
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(5, true);
						members = GameCanvas.instance.gameScreen.battle.homePlayers;
						excludeSlot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(5, false);
						members = GameCanvas.instance.gameScreen.battle.awayPlayers;
						excludeSlot = (byte) Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
					}
					
					//adds burst to every member of the own side except the active one
					for(int i=0; i< members.length; i++) {
						if(i != excludeSlot - 1) {
							Player p = members[i];
							p.addBurst(5);
						}
					}
					
					break;
				
				case 4:
					Player defender = null;
					if(side == 0) {
						byte slot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						defender = GameCanvas.instance.gameScreen.battle.homePlayers[slot-1];
					}else {
						byte slot = (byte) Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
						defender = GameCanvas.instance.gameScreen.battle.awayPlayers[slot-1];
					}
					
					defender.setEffect(15, 2, 0);
					
					break;
				}
				
			}else if(group == 4) {
				if(skillSlot == 4) {
					Player buffer = null;
					if(side == 0) {
						byte slot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						buffer = GameCanvas.instance.gameScreen.battle.homePlayers[slot-1];
					}else {
						byte slot = (byte) Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
						buffer = GameCanvas.instance.gameScreen.battle.awayPlayers[slot-1];
					}
					
					buffer.setEffect(25, 2, 1);
				}
			}else if(group == 5) {
				switch(skillSlot) {
				case 2:
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(5, true);
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(5, false);
					}
					break;
				case 3:
				case 4:
					// Slot 3 shifts both sides by 5 and slot 4 by 10.
					int stat = 5;
					if(skillSlot == 4) {
						stat = 10;
					}
					//raises the own side's stat and lowers the opposing side's
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(stat, true);
						GameCanvas.instance.gameScreen.battle.adjustMorale(-stat, false);
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(stat, false);
						GameCanvas.instance.gameScreen.battle.adjustMorale(-stat, true);
					}
					break;
				}
			}else if(group == 6) {
				switch(skillSlot) {
				case 2:
					//lowers the health of the opposing active member
					Player target = null;
					if(side == 0) {
						byte slot = (byte) Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
						target = GameCanvas.instance.gameScreen.battle.awayPlayers[slot-1];
					}else {
						byte slot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						target = GameCanvas.instance.gameScreen.battle.homePlayers[slot-1];
					}
					
					target.addHealth(-5);
					
					break;
				case 3:
				case 4:
					int healthLoss = -5, burstLoss = -5;
					
					//slot 4: HP -10, burst -30
					if(skillSlot == 4) {
						healthLoss = -10;
						burstLoss = -30;
					}
					
					Player actor = null;
					if(side == 0) {
						byte slot = (byte) Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
						actor = GameCanvas.instance.gameScreen.battle.awayPlayers[slot-1];
					}else {
						byte slot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						actor = GameCanvas.instance.gameScreen.battle.homePlayers[slot-1];
					}
					
					actor.addHealth(healthLoss);
					actor.addBurst(burstLoss);
					break;
				}
			}else if(group == 7) {
				
				switch(skillSlot) {
				case 1:
					//lowers the health of the opposing active member
					Player target = null;
					if(side == 0) {
						byte slot = (byte) Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
						target = GameCanvas.instance.gameScreen.battle.awayPlayers[slot-1];
					}else {
						byte slot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						target = GameCanvas.instance.gameScreen.battle.homePlayers[slot-1];
					}
					
					target.addHealth(-5);
					
					break;
				case 2:
					//heals the own active member and lowers the burst of the opposing one
					Player ally = null;
					Player opponent = null;
					if(side == 0) {
						byte slot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						ally = GameCanvas.instance.gameScreen.battle.homePlayers[slot-1];
						
						slot = (byte) Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
						opponent = GameCanvas.instance.gameScreen.battle.awayPlayers[slot-1];
						
					}else {
						byte slot = (byte) Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex);
						ally = GameCanvas.instance.gameScreen.battle.awayPlayers[slot-1];
						
						slot = GameCanvas.instance.gameScreen.battle.homeActiveIndex;
						opponent = GameCanvas.instance.gameScreen.battle.homePlayers[slot-1];
					}
					
					ally.addHealth(5);
					opponent.addBurst(-5);
					
					break;
				case 3:
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-10, false);
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-10, true);
					}
					break;
				case 4:
					Player[] members = null;;
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-10, false);
						members = GameCanvas.instance.gameScreen.battle.awayPlayers;
						
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-10, true);
						members = GameCanvas.instance.gameScreen.battle.homePlayers;
					}
					
					//lowers the burst of every member of the opposing side
					for(int i=0; i< members.length; i++) {
						Player member = members[i];
						member.addBurst(-5);
					}
					
					break;
				}
			}else if(group == 8) {
				switch(skillSlot) {
				case 2:
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-5, false);
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-5, true);
					}
					
					break;
				case 3:
					break;
				case 4:
					Player[] members = null;
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-5, false);
						members = GameCanvas.instance.gameScreen.battle.awayPlayers;
						
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-5, true);
						members = GameCanvas.instance.gameScreen.battle.homePlayers;
					}
					
					//lowers the burst of every member of the opposing side
					for(int i=0; i< members.length; i++) {
						Player member = members[i];
						member.addBurst(-5);
					}
					break;
				}
			}else if(group == 9) {
				switch(skillSlot) {
				case 1:
					//heals the own active member by the skill's defense value
					Player healer = null;
					if(side == 0){
						healer = GameCanvas.instance.gameScreen.battle.homePlayers[GameCanvas.instance.gameScreen.battle.homeActiveIndex-1];
					}else {
						healer = GameCanvas.instance.gameScreen.battle.awayPlayers[Math.abs(GameCanvas.instance.gameScreen.battle.awayActiveIndex)-1];
					}
					
					// The heal uses getHealthCost, so it shrinks when the owner is GameData.player.
					healer.addHealth(getHealthCost());
					break;
				case 3:
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(5, true);
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(5, false);
					}
					break;
				case 4:
					Player[] members = null;
					if(side == 0) {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-5, false);
						members = GameCanvas.instance.gameScreen.battle.awayPlayers;
						
					}else {
						GameCanvas.instance.gameScreen.battle.adjustMorale(-5, true);
						members = GameCanvas.instance.gameScreen.battle.homePlayers;
					}
					
					//lowers the burst of every member of the opposing side
					for(int i=0; i< members.length; i++) {
						Player member = members[i];
						member.addBurst(-5);
					}
					break;
				}
			}
		}
	}
	
	/** levels the skill up while the gauge reaches the level threshold; returns the number of levels gained.*/
	public final byte gainLevels() {
		byte gainedLevels = 0;
		
		if(!isMaxLevel()) {
			// The threshold is read once, so every level gained in one call costs the threshold of
			// the starting level. Example: level 0 with gauge 130 uses a cap of 60, reaches level
			// 2 and leaves 10 in the gauge.
			int cap = levelThreshold();
			
			while(exp >= cap) {
				if(!isMaxLevel()) {
					gainedLevels++;
					exp -= cap;
					level++;
					// Each level gained also raises successFactor by 10 percent.
					boostSuccessFactor();
				} else {
					break;
				}
			}
		}
		
		return gainedLevels;
	}
	
	/** increases skill success factor by 10 percent.*/
	private void boostSuccessFactor() {
		//increases skill success factor
		successFactor += successFactor * 10 / 100;
	}
	
	/** sorts the skill-array by success factor, highest first. */
	public static void sortBySuccessFactor(Skill[] skills) {
		if(skills == null) return;
		
		int i, j, increment, length;
		Skill tmp;
		
		length = skills.length;
		increment = length / 2;
		
		while(increment != 0) {
			for(i = increment; i < length; i++) {
				tmp = skills[i];
			    // The strict comparison moves only slower skills back, so faster ones end up
			    // first.
			    for(j = i-increment; j >= 0 && j < length && tmp.successFactor > skills[j].successFactor; j -= increment) {
			    	skills[j + increment] = skills[j]; }
			    skills[j + increment] = tmp;
			}
			
			// After gap 2 the final pass uses gap 1, which finishes the array as an insertion
			// sort.
			if(increment == 2) increment = 1;
			else increment /= 2;
		}
	}

	/** finds the index where the skill is inside the player's skill-slots.*/
	public static byte findSkillIndex(Player player, Skill skill) {
		// The result stays -1 when the skill is not found, so callers must check it before
		// indexing.
		byte skillIndex = -1;
		short id = skill.typeId;
		byte group = skill.group;
		boolean isInSlot = false;
		// skillSlots is indexed by group - 1, so group is taken as 1-based. Skills are
		// matched by typeId, not by reference, and if the id appears more than once, the last
		// index wins.
		for(byte i=0;i<player.skillSlots[group-1].length; i++){
			if(player.skillSlots[group-1][i].typeId == id){
				isInSlot = true;
				skillIndex = i;
			}
		}
		
		if(isInSlot == false) System.out.println("warning: player not have the skill!");
		
		return skillIndex;
	}
	
	/** gets the level threshold for this skill gauge. */
	public final int levelThreshold() {
		// Thresholds by level: 0 needs 60, 1 needs 78, 2 needs 132, 3 needs 240, and 4 needs 420.
		return 3 * ((level*(level+1)*(level+2)) + 20);
	}
	
	/** returns whether this skill reached its maximum skill level.*/
	public final boolean isMaxLevel() {
		// Levels run up to 5; from 5 on, gauge gains and level-ups stop.
		if(level >= 5)
			return true;
		
		return false;
	}
	
	/** gets the skill health cost. */
	public final short getHealthCost() {
		short result = healthCost;
		// The reduction applies only when the owner is the same object as GameData.player.
		// Example: healthCost 40 with totalHealthCostCut 25 gives 40 - 10 = 30.
		if(owner == GameData.player) {
			// The product is computed as an int and narrowed back to short by the compound
			// assignment.
			result -= (result * GameData.totalHealthCostCut() / 100);
		}
		
		return result;
	}
	
	/** gets the skill burst cost. */
	public final short getBurstCost() {
		short result = burstCost;
		if(owner == GameData.player) {
			// It works like getHealthCost but with totalBurstCostCut. Example: burstCost 60 with
			// totalBurstCostCut 50 gives 30.
			result -= (result * GameData.totalBurstCostCut() / 100);
		}
		
		return result;
	}	
}
