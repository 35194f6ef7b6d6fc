/*
 * Persists the game in the MIDP record store. Each save slot has its own store, named by
 * GameConfig.saveStoreNames, holding one record, and a separate store holds data shared across
 * slots such as SMS purchase state. A slot record is two UTF header strings (save time and level
 * text) followed by the body from buildSaveData. readSlot reads only the headers for the menu,
 * while applySaveData skips them and restores the body into GameData, the player and the game
 * screen date, reading fields in the same order they were written. drawSlotMenu paints the slot
 * list from the cached headers in saveSlots, and handleKey either continues a game from a slot or
 * writes the selected slot and then refreshes that cache. Arrays are stored with a short length
 * prefix, and a zero length reads back as null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * All state is static, so the menu fields below are shared between drawSlotMenu and handleKey
 * across calls.
 */
public final class SaveManager {
   /**
    * Captured once when the class is initialised and narrowed to a byte; it sets the menu's top
    * offset and the vertical position of the saving notice.
    */
   public static byte lineHeight = (byte)DataParser.fontHeight;
   /**
    * One entry per store name: either {savedAt, levelText} or null when that slot could not be
    * read. A null outer array means the cache has not been filled yet, and drawSlotMenu then fills
    * it.
    */
   public static String[][] saveSlots;
   /**
    * Index into GameConfig.saveStoreNames; handleKey keeps it in range.
    */
   public static byte selectedSlot;
   /**
    * Set by loadSlot after a successful apply; nothing in this class clears it.
    */
   public static boolean slotLoaded;
   /**
    * 0 selects the continue action and 1 selects the save action. Any other value draws no tab and
    * makes confirm do nothing.
    */
   public static byte menuMode;
   public static byte returnState;
   /**
    * True only while handleKey writes a slot and reloads the headers; drawSlotMenu shows the
    * saving notice while it is set.
    */
   public static boolean saving;
   /**
    * Name of the global store shared by saveGlobalData and loadGlobalData.
    */
   public static String storeName2 = "SlamDunkSms";

   public static void loadAllSlots() {
      // Rebuilds the cache from scratch, so after a save the menu shows the new time and level.
      saveSlots = new String[GameConfig.saveStoreNames.length][];

      for(int slot = 0; slot < GameConfig.saveStoreNames.length; ++slot) {
         saveSlots[slot] = readSlot(slot);
      }

   }

   // Reads the slot header: save time and level text.
   private static String[] readSlot(int slot) {
      RecordStore store = null;

      try {
         byte[] data = null;
         // createIfNecessary is false, so a slot that was never written throws
         // RecordStoreNotFoundException, which is caught silently and yields null.
         store = RecordStore.openRecordStore(GameConfig.saveStoreNames[slot], false);
         RecordEnumeration records = store.enumerateRecords(null, null, false);
         if (records.hasNextElement()) {
            data = store.getRecord(records.nextRecordId());
         }

         // If the store has no record, data stays null and the ByteArrayInputStream constructor
         // throws a NullPointerException. The final Exception clause catches it, so an empty store
         // also gives null.
         DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
         String savedAt = input.readUTF();
         String levelText = input.readUTF();
         return new String[]{savedAt, levelText};
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         ;
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if (store != null) {
               store.closeRecordStore();
            }
         } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
         } catch (RecordStoreException e) {
            e.printStackTrace();
         }

      }

      // Reached only after a caught exception, so null marks an absent or unreadable slot.
      return null;
   }

   /**
    * Returns true as soon as the store can be opened; the record itself is not checked, so a store
    * that exists but holds no record still counts.
    */
   public static boolean hasSlot(int slot) {
      RecordStore store = null;

      try {
         if ((store = RecordStore.openRecordStore(GameConfig.saveStoreNames[slot], false)) == null) {
            return false;
         }
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
         return false;
      } catch (RecordStoreNotFoundException e) {
         // The store does not exist, meaning the slot was never written.
         return false;
      } catch (RecordStoreException e) {
         e.printStackTrace();
         return false;
      } finally {
         try {
            if (store != null) {
               store.closeRecordStore();
            }
         } catch (RecordStoreNotOpenException e) {
            ;
         } catch (RecordStoreException e) {
            e.printStackTrace();
         }

      }

      return true;
   }

   /**
    * Keeps the slot's store at a single record: the time and level headers, then the
    * buildSaveData body. Returns false when the record could not be built or stored; the previous
    * record is then left as it was.
    */
   private static boolean writeSlot(int slot) {
      RecordStore store = null;

      try {
         // Date parts are not zero-padded. For example, month index 2 (so month 3), day 4,
         // 09:05:07 produce "<year>-3-4 9:5:7".
         Calendar now = Calendar.getInstance();
         int year = now.get(Calendar.YEAR);
         int month = now.get(Calendar.MONTH) + 1;
         int day = now.get(Calendar.DAY_OF_MONTH);
         int hour = now.get(Calendar.HOUR_OF_DAY);
         int minute = now.get(Calendar.MINUTE);
         int second = now.get(Calendar.SECOND);
         String savedAt = (new StringBuffer()).append(year).append("-").append(month).append("-").append(day).append(" ").append(hour).append(":").append(minute).append(":").append(second).toString();
         // The body is built before the store is opened, so a failure while serialising throws
         // before any record is touched.
         byte[] saveData = buildSaveData();
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(buffer);
         output.writeUTF(savedAt);
         // The level text is built from player.level, not player.number. For example, level 12
         // gives "LV 12".
         output.writeUTF((new StringBuffer()).append("LV ").append(GameData.player.level).toString());
         output.write(saveData);
         byte[] record = buffer.toByteArray();
         // Creates the store if needed with authmode 1 (AUTHMODE_ANY) and writable false, so other
         // suites may read the store but not write to it.
         store = RecordStore.openRecordStore(GameConfig.saveStoreNames[slot], true, 1, false);
         // Every reader takes the first enumerated record, so that record is overwritten in place
         // and a new store gets its first one.
         RecordEnumeration records = store.enumerateRecords(null, null, false);
         if (records.hasNextElement()) {
            store.setRecord(records.nextRecordId(), record, 0, record.length);
         } else {
            store.addRecord(record, 0, record.length);
         }
         store.closeRecordStore();
         // already closed, nothing left for the finally block
         store = null;
         return true;
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         ;
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if (store != null) {
               store.closeRecordStore();
            }
         } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
         } catch (RecordStoreException e) {
            e.printStackTrace();
         }

      }

      // Reached only through a caught exception.
      return false;
   }

   /**
    * Returns true only when a record was found and applySaveData completed without an IOException.
    */
   public static boolean loadSlot(int slot) {
      RecordStore store = null;
      byte[] data = null;

      try {
         store = RecordStore.openRecordStore(GameConfig.saveStoreNames[slot], false);
         RecordEnumeration records = store.enumerateRecords(null, null, false);
         if (records.hasNextElement()) {
            data = store.getRecord(records.nextRecordId());
         }

         // A store without a record has nothing to load.
         if (data == null) {
            return false;
         }

         // applySaveData assigns into live globals as it reads, so on an IOException the fields
         // read before the failure stay restored.
         applySaveData(data);
         slotLoaded = true;
         return true;
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         // A missing store simply gives false.
         ;
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            if (store != null) {
               store.closeRecordStore();
            }
         } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
         } catch (RecordStoreException e) {
            e.printStackTrace();
         }

      }

      return false;
   }

   /**
    * Produces the record body. The field order and widths must match applySaveData read for read;
    * a field added here must be read at the same position there, or every later value shifts.
    */
   private static byte[] buildSaveData() throws IOException {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(buffer);
      output.writeBoolean(GameConfig.soundEnabled);
      // The scene is one byte, followed by three length-prefixed arrays.
      output.writeByte(GameData.currentScene);
      writeShortArray(output, GameData.learnedSkillIds);
      writeShortArray(output, GameData.itemCounts);
      writeBooleanArray(output, GameData.flags);
      // Date layout: the year as a short, then the month and day as single bytes.
      output.writeShort(GameCanvas.instance.gameScreen.date.year);
      output.writeByte(GameCanvas.instance.gameScreen.date.month);
      output.writeByte(GameCanvas.instance.gameScreen.date.day);
      output.writeInt(GameData.money);
      // Each shop panel is four bytes (category, level, tab, kind), then a short equipment count
      // with (id short, quality byte) pairs, then a short array of item ids.
      ShopPanel[] equipShops = GameData.equipShopItems;
      if (equipShops != null) {
         // The count includes null panels, which the else branch writes as empty panels.
         output.writeShort(equipShops.length);

         for(int i = 0; i < equipShops.length; ++i) {
            if (equipShops[i] != null) {
               output.writeByte(equipShops[i].category);
               output.writeByte(equipShops[i].level);
               output.writeByte(equipShops[i].tab);
               output.writeByte(equipShops[i].kind);
               Equipment[] shopEquips = equipShops[i].equips;
               if (shopEquips != null) {
                  output.writeShort(shopEquips.length);

                  for(int j = 0; j < shopEquips.length; ++j) {
                     // An equipment entry is its id and quality; every other value is derived
                     // from the equip table again on load.
                     if (shopEquips[j] != null) {
                        output.writeShort(shopEquips[j].id);
                        output.writeByte(shopEquips[j].quality);
                     } else {
                        output.writeShort(0);
                     }
                  }
               } else {
                  output.writeShort(0);
               }

               writeShortArray(output, equipShops[i].itemIds);
            } else {
               // A missing panel is written as an empty one: four zero bytes, no equipment and no
               // item ids, as applySaveData reads every entry.
               output.writeInt(0);
               output.writeShort(0);
               output.writeShort(0);
            }
         }
      } else {
         // An absent array is written as count 0. On load, a zero count leaves the previous
         // GameData value in place rather than clearing it.
         output.writeShort(0);
      }

      ShopPanel[] itemShops = GameData.itemShopItems;
      if (itemShops != null) {
         output.writeShort(itemShops.length);

         for(int i = 0; i < itemShops.length; ++i) {
            if (itemShops[i] != null) {
               output.writeByte(itemShops[i].category);
               output.writeByte(itemShops[i].level);
               output.writeByte(itemShops[i].tab);
               output.writeByte(itemShops[i].kind);
               Equipment[] shopEquips = itemShops[i].equips;
               if (shopEquips != null) {
                  output.writeShort(shopEquips.length);

                  for(int j = 0; j < shopEquips.length; ++j) {
                     if (shopEquips[j] != null) {
                        output.writeShort(shopEquips[j].id);
                        output.writeByte(shopEquips[j].quality);
                     } else {
                        output.writeShort(0);
                     }
                  }
               } else {
                  output.writeShort(0);
               }

               writeShortArray(output, itemShops[i].itemIds);
            } else {
               // A missing panel is written as an empty one: four zero bytes, no equipment and no
               // item ids, as applySaveData reads every entry.
               output.writeInt(0);
               output.writeShort(0);
               output.writeShort(0);
            }
         }
      } else {
         output.writeShort(0);
      }

      // Written as an outer count followed by one length-prefixed short array per row.
      writeShortMatrix(output, GameData.itemBag);
      // For each type: a short count, then an id and a quality per equipment.
      Equipment[][] equipsByType = GameData.equipsByType;
      if (equipsByType != null) {
         output.writeShort(equipsByType.length);

         for(int i = 0; i < equipsByType.length; ++i) {
            if (equipsByType[i] != null) {
               output.writeShort(equipsByType[i].length);

               for(int j = 0; j < equipsByType[i].length; ++j) {
                  output.writeShort(equipsByType[i][j].id);
                  output.writeByte(equipsByType[i][j].quality);
               }
            } else {
               output.writeShort(0);
            }
         }
      } else {
         output.writeShort(0);
      }

      // Player block: id, name, number, level as a short, three ints, six short arrays, health,
      // burst and direction.
      output.writeShort(GameData.player.id);
      output.writeUTF(GameData.player.name);
      output.writeByte(GameData.player.number);
      output.writeShort(GameData.player.level);
      output.writeInt(GameData.player.exp);
      output.writeInt(GameData.player.nextLevelExp);
      output.writeInt(GameData.player.timer);
      writeShortArray(output, GameData.player.stats);
      writeShortArray(output, GameData.player.baseAttributes);
      writeShortArray(output, GameData.player.equipBonus);
      writeShortArray(output, GameData.player.skillBonus);
      writeShortArray(output, GameData.player.buffBonus);
      writeShortArray(output, GameData.player.itemBonus);
      output.writeShort(GameData.player.health);
      output.writeShort(GameData.player.burst);
      output.writeByte(GameData.player.moveDirection);
      // Each skill is written as eleven fixed fields plus a byte array. Its name, description and
      // owner are not stored; applySaveData rebuilds them from the skill table.
      Skill[][] skillSlots = GameData.player.skillSlots;
      if (skillSlots != null) {
         output.writeShort(skillSlots.length);

         for(int i = 0; i < skillSlots.length; ++i) {
            if (skillSlots[i] != null) {
               output.writeShort(skillSlots[i].length);

               for(int j = 0; j < skillSlots[i].length; ++j) {
                  output.writeShort(skillSlots[i][j].typeId);
                  output.writeByte(skillSlots[i][j].group);
                  output.writeShort(skillSlots[i][j].exp);
                  output.writeByte(skillSlots[i][j].level);
                  output.writeByte(skillSlots[i][j].rank);
                  writeByteArray(output, skillSlots[i][j].skillLevels);
                  output.writeShort(skillSlots[i][j].successFactor);
                  output.writeShort(skillSlots[i][j].hitBonus);
                  output.writeShort(skillSlots[i][j].healthCost);
                  output.writeShort(skillSlots[i][j].burstCost);
                  output.writeShort(skillSlots[i][j].skillSlot);
               }
            } else {
               output.writeShort(0);
            }
         }
      } else {
         output.writeShort(0);
      }

      // A null entry is written as id 0 with no quality byte, which the reader's id > 0 test
      // skips.
      Equipment[] equips = GameData.equips;
      if (equips != null) {
         output.writeShort(equips.length);

         for(int i = 0; i < equips.length; ++i) {
            if (equips[i] != null) {
               output.writeShort(equips[i].id);
               output.writeByte(equips[i].quality);
            } else {
               output.writeShort(0);
            }
         }
      } else {
         output.writeShort(0);
      }

      output.writeBoolean(GameData.usedToday);
      output.writeShort(GameData.energy);
      output.writeShort(GameData.maxEnergy);
      output.writeByte(GameData.bestHealBoost);
      output.writeByte(GameData.bestDefenseBoost);
      output.writeByte(GameData.bestSpeedBoost);
      if (GameData.npcs != null) {
         // The non-null entries are counted first so that the count matches exactly the entries
         // written. For example, five NPC slots with two nulls write count 3 followed by 3 × 7
         // bytes.
         int count = 0;

         for(int i = 0; GameData.npcs != null && i < GameData.npcs.length; ++i) {
            if (GameData.npcs[i] != null) {
               ++count;
            }
         }

         output.writeShort(count);

         for(int i = 0; GameData.npcs != null && i < GameData.npcs.length; ++i) {
            if (GameData.npcs[i] != null) {
               // Each NPC takes seven bytes: id, x and y as shorts, then the direction as a byte.
               output.writeShort(GameData.npcs[i].id);
               output.writeShort(GameData.npcs[i].posX);
               output.writeShort(GameData.npcs[i].posY);
               output.writeByte(GameData.npcs[i].moveDirection);
            }
         }
      } else {
         output.writeShort(0);
      }

      // These last two fields close the body; applySaveData reads them last.
      output.writeByte(GameData.soundVolume);
      output.writeInt(GameData.turnCount);
      return buffer.toByteArray();
   }

   private static void applySaveData(byte[] data) throws IOException {
      ByteArrayInputStream bytes = new ByteArrayInputStream(data);
      DataInputStream input = new DataInputStream(bytes);
      // Skips the save-time and level-text headers written by writeSlot; readSlot is the method
      // that reports them.
      input.readUTF();
      input.readUTF();
      GameConfig.soundEnabled = input.readBoolean();
      GameData.currentScene = input.readByte();
      GameData.learnedSkillIds = readShortArray(input);
      GameData.itemCounts = readShortArray(input);
      GameData.flags = readBooleanArray(input);
      GameCanvas.instance.gameScreen.date.year = input.readShort();
      GameCanvas.instance.gameScreen.date.month = input.readByte();
      GameCanvas.instance.gameScreen.date.day = input.readByte();
      // This is called only after both fields have been read, so it receives the restored month
      // and day.
      GameCanvas.instance.gameScreen.date.setDate(
         GameCanvas.instance.gameScreen.date.month, GameCanvas.instance.gameScreen.date.day
      );
      GameData.money = input.readInt();
      short shopCount;
      // A zero count leaves GameData.equipShopItems as it was before the load rather than setting
      // it to null.
      if ((shopCount = input.readShort()) > 0) {
         GameData.equipShopItems = new ShopPanel[shopCount];

         for(int i = 0; i < shopCount; ++i) {
            // Every panel is a new ShopPanel; its equips stay unset when its count is zero.
            GameData.equipShopItems[i] = new ShopPanel();
            GameData.equipShopItems[i].category = input.readByte();
            GameData.equipShopItems[i].level = input.readByte();
            GameData.equipShopItems[i].tab = input.readByte();
            GameData.equipShopItems[i].kind = input.readByte();
            short equipCount;
            if ((equipCount = input.readShort()) > 0) {
               GameData.equipShopItems[i].equips = new Equipment[equipCount];

               for(int j = 0; j < equipCount; ++j) {
                  // Java evaluates arguments left to right, so the id short is read before the
                  // quality byte, matching the write order.
                  GameData.equipShopItems[i].equips[j] = new Equipment(input.readShort(), input.readByte());
               }
            }

            GameData.equipShopItems[i].itemIds = readShortArray(input);
         }
      }

      short itemShopCount;
      if ((itemShopCount = input.readShort()) > 0) {
         GameData.itemShopItems = new ShopPanel[itemShopCount];

         for(int i = 0; i < itemShopCount; ++i) {
            GameData.itemShopItems[i] = new ShopPanel();
            GameData.itemShopItems[i].category = input.readByte();
            GameData.itemShopItems[i].level = input.readByte();
            GameData.itemShopItems[i].tab = input.readByte();
            GameData.itemShopItems[i].kind = input.readByte();
            short equipCount;
            if ((equipCount = input.readShort()) > 0) {
               GameData.itemShopItems[i].equips = new Equipment[equipCount];

               for(int j = 0; j < equipCount; ++j) {
                  GameData.itemShopItems[i].equips[j] = new Equipment(input.readShort(), input.readByte());
               }
            }

            GameData.itemShopItems[i].itemIds = readShortArray(input);
         }
      }

      GameData.itemBag = readShortMatrix(input);
      short typeCount;
      // A type whose count is zero keeps a null row in the new outer array.
      if ((typeCount = input.readShort()) > 0) {
         GameData.equipsByType = new Equipment[typeCount][];

         for(int i = 0; i < typeCount; ++i) {
            short equipCount;
            if ((equipCount = input.readShort()) > 0) {
               GameData.equipsByType[i] = new Equipment[equipCount];

               for(int j = 0; j < equipCount; ++j) {
                  GameData.equipsByType[i][j] = new Equipment(input.readShort(), input.readByte());
               }
            }
         }
      }

      // Player fields are read in the order buildSaveData writes them, including the short level
      // and the byte number.
      GameData.player.id = input.readShort();
      GameData.player.name = input.readUTF();
      GameData.player.number = input.readByte();
      GameData.player.level = input.readShort();
      GameData.player.exp = input.readInt();
      GameData.player.nextLevelExp = input.readInt();
      GameData.player.timer = input.readInt();
      GameData.player.stats = readShortArray(input);
      GameData.player.baseAttributes = readShortArray(input);
      GameData.player.equipBonus = readShortArray(input);
      GameData.player.skillBonus = readShortArray(input);
      GameData.player.buffBonus = readShortArray(input);
      GameData.player.itemBonus = readShortArray(input);
      GameData.player.health = input.readShort();
      GameData.player.burst = input.readShort();
      GameData.player.moveDirection = input.readByte();
      short slotCount;
      if ((slotCount = input.readShort()) > 0) {
         // A zero slot count leaves the previous skillSlots array in place.
         GameData.player.skillSlots = new Skill[slotCount][];

         for(int i = 0; i < slotCount; ++i) {
            short skillCount;
            if ((skillCount = input.readShort()) > 0) {
               GameData.player.skillSlots[i] = new Skill[skillCount];

               for(int j = 0; j < skillCount; ++j) {
                  GameData.player.skillSlots[i][j] = new Skill();
                  GameData.player.skillSlots[i][j].typeId = input.readShort();
                  // The skill table is parsed on first use, like the equip table in Equipment.
                  if (GameData.skillTable == null) {
                     GameData.skillTable = DataParser.readDelimitedTable(DataParser.readText("/bin/skill.txt"), "skills:", "end", null, "\t");
                  }

                  // typeId is 1-based into the table rows, so typeId 1 reads row 0. Column 1
                  // supplies the name and column 9 the description.
                  String[] row = GameData.skillTable[GameData.player.skillSlots[i][j].typeId - 1];
                  GameData.player.skillSlots[i][j].name = row[1];
                  // The owner link is not stored in the record; every loaded skill is relinked
                  // to the player.
                  GameData.player.skillSlots[i][j].owner = GameData.player;
                  GameData.player.skillSlots[i][j].group = input.readByte();
                  GameData.player.skillSlots[i][j].exp = input.readShort();
                  GameData.player.skillSlots[i][j].level = input.readByte();
                  GameData.player.skillSlots[i][j].rank = input.readByte();
                  GameData.player.skillSlots[i][j].skillLevels = readByteArray(input);
                  GameData.player.skillSlots[i][j].successFactor = input.readShort();
                  GameData.player.skillSlots[i][j].hitBonus = input.readShort();
                  GameData.player.skillSlots[i][j].healthCost = input.readShort();
                  GameData.player.skillSlots[i][j].burstCost = input.readShort();
                  GameData.player.skillSlots[i][j].skillSlot = input.readShort();
                  GameData.player.skillSlots[i][j].description = row[9];
               }
            }
         }
      }

      short equipCount;
      // An entry stored as id 0 consumed only that short, and its array element stays null.
      if ((equipCount = input.readShort()) > 0) {
         GameData.equips = new Equipment[equipCount];

         for(int i = 0; i < equipCount; ++i) {
            short equipId;
            // an id of 0 marks an empty entry
            if ((equipId = input.readShort()) > 0) {
               GameData.equips[i] = new Equipment(equipId, input.readByte());
            }
         }
      }

      GameData.usedToday = input.readBoolean();
      GameData.energy = input.readShort();
      GameData.maxEnergy = input.readShort();
      GameData.bestHealBoost = input.readByte();
      GameData.bestDefenseBoost = input.readByte();
      GameData.bestSpeedBoost = input.readByte();
      short npcCount;
      // Stored NPCs are restored into comboTable as flat groups of four shorts: id, x, y,
      // direction. For example, three NPCs give a 12-element table, and NPC 2 occupies indices 8
      // to 11.
      if ((npcCount = input.readShort()) > 0) {
         GameData.comboTable = new short[npcCount * 4];

         for(int i = 0; i < npcCount; ++i) {
            GameData.comboTable[i * 4] = input.readShort();
            GameData.comboTable[i * 4 + 1] = input.readShort();
            GameData.comboTable[i * 4 + 2] = input.readShort();
            // The direction byte is sign-extended when widened to short.
            GameData.comboTable[i * 4 + 3] = (short)input.readByte();
         }
      }

      // With these last two reads, the stream has consumed the whole body.
      GameData.soundVolume = input.readByte();
      GameData.turnCount = input.readInt();
   }

   /**
    * Both null and empty arrays are written as length 0, and both read back as null.
    */
   private static void writeBooleanArray(DataOutputStream output, boolean[] values) throws IOException {
      if (values == null) {
         output.writeShort(0);
      } else {
         output.writeShort(values.length);

         for(int i = 0; i < values.length; ++i) {
            output.writeBoolean(values[i]);
         }
      }

   }

   private static void writeByteArray(DataOutputStream output, byte[] values) throws IOException {
      if (values == null) {
         output.writeShort(0);
      } else {
         output.writeShort(values.length);

         for(int i = 0; i < values.length; ++i) {
            output.writeByte(values[i]);
         }
      }

   }

   /**
    * writeShort keeps only the low 16 bits of the length, so a length above 32767 reads back as a
    * non-positive value, and the reader then returns null.
    */
   private static void writeShortArray(DataOutputStream output, short[] values) throws IOException {
      if (values == null) {
         output.writeShort(0);
      } else {
         output.writeShort(values.length);

         for(int i = 0; i < values.length; ++i) {
            output.writeShort(values[i]);
         }
      }

   }

   /**
    * A null row is written as length 0 and becomes a null row again when read.
    */
   private static void writeShortMatrix(DataOutputStream output, short[][] values) throws IOException {
      if (values != null) {
         output.writeShort(values.length);

         for(int i = 0; i < values.length; ++i) {
            writeShortArray(output, values[i]);
         }
      } else {
         output.writeShort(0);
      }

   }

   private static boolean[] readBooleanArray(DataInputStream input) throws IOException {
      short length;
      // The length is a signed short; zero or negative yields null without reading any elements.
      if ((length = input.readShort()) <= 0) {
         return null;
      } else {
         boolean[] values = new boolean[length];

         for(int i = 0; i < values.length; ++i) {
            values[i] = input.readBoolean();
         }

         return values;
      }
   }

   private static byte[] readByteArray(DataInputStream input) throws IOException {
      short length;
      if ((length = input.readShort()) <= 0) {
         return null;
      } else {
         byte[] values = new byte[length];

         for(int i = 0; i < values.length; ++i) {
            values[i] = input.readByte();
         }

         return values;
      }
   }

   private static short[] readShortArray(DataInputStream input) throws IOException {
      short length;
      if ((length = input.readShort()) <= 0) {
         return null;
      } else {
         short[] values = new short[length];

         for(int i = 0; i < values.length; ++i) {
            values[i] = input.readShort();
         }

         return values;
      }
   }

   /**
    * A non-positive outer length gives null; otherwise each row is read with readShortArray, so
    * rows can individually be null.
    */
   private static short[][] readShortMatrix(DataInputStream input) throws IOException {
      short[][] values = null;
      short length;
      if ((length = input.readShort()) > 0) {
         values = new short[length][];

         for(int i = 0; i < values.length; ++i) {
            values[i] = readShortArray(input);
         }
      }

      return values;
   }

   /**
    * Draws the background, header image and mode tab, then one framed row per slot, then the
    * saving notice and the bottom buttons.
    */
   public static void drawSlotMenu(Graphics g) {
      // Rows start at three times lineHeight. Screens narrower than 176 pixels use a fixed 31
      // instead.
      int y = 3 * lineHeight;
      if (GameCanvas.instance.screenWidth < 176) {
         y = 31;
      }

      StatusPanel.drawBackground(g);
      g.drawImage(ImageLoader.load("/gf/status/huxingbeijing.png", 1), GameCanvas.instance.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
      Image tabImage = ImageLoader.load("/gf/status/caidanbiaoqian.png", 1);
      // Cells 19 and 20 of the tab sheet are the continue tab and cells 17 and 18 the save tab,
      // centred at the top.
      if (menuMode == 0) {
         DataParser.drawCells(
            g, tabImage, 18, 18, new short[]{19, 20}, GameCanvas.instance.screenWidth / 2, 3, 11, Graphics.TOP | Graphics.HCENTER
         );
      } else if (menuMode == 1) {
         DataParser.drawCells(
            g, tabImage, 18, 18, new short[]{17, 18}, GameCanvas.instance.screenWidth / 2, 3, 11, Graphics.TOP | Graphics.HCENTER
         );
      }

      // Fills the cache on first draw, in the same way as loadAllSlots.
      if (saveSlots == null) {
         saveSlots = new String[GameConfig.saveStoreNames.length][];

         for(int slot = 0; slot < GameConfig.saveStoreNames.length; ++slot) {
            saveSlots[slot] = readSlot(slot);
         }
      }

      for(int slot = 0; slot < saveSlots.length; ++slot) {
         // The selected row gets a filled box and two outlines, one pixel apart; other rows get a
         // dark frame of the same size.
         if (selectedSlot == slot) {
            StatusPanel.drawColorBox(g, 15562280, 9, y, GameCanvas.instance.screenWidth - 8 - 10, DataParser.fontHeight * 2 + 19);
            g.setColor(16777215);
            g.drawRect(9, y, GameCanvas.instance.screenWidth - 8 - 1 - 10, DataParser.fontHeight * 2 + 19 - 1);
            g.drawRect(8, y - 1, GameCanvas.instance.screenWidth - 8 - 1 - 10 + 2, DataParser.fontHeight * 2 + 19 - 1 + 2);
         } else {
            StatusPanel.drawDarkFrame(g, 9, y, GameCanvas.instance.screenWidth - 8 - 10, DataParser.fontHeight * 2 + 19);
         }

         g.setColor(16776960);
         if (saveSlots[slot] == null) {
            g.drawString(
               (new StringBuffer()).append("记录").append(slot + 1).toString(),
               GameCanvas.instance.screenWidth >> 1,
               y + 4,
               Graphics.HCENTER | Graphics.TOP
            );
         }

         g.setColor(16777215);
         if (saveSlots[slot] != null) {
            g.drawString(
               (new StringBuffer()).append("记录").append(slot + 1).append(" ").append(saveSlots[slot][1]).toString(),
               GameCanvas.instance.screenWidth >> 1,
               y + 4,
               Graphics.HCENTER | Graphics.TOP
            );
            g.drawString(
               saveSlots[slot][0], GameCanvas.instance.screenWidth >> 1, y + 4 + DataParser.fontHeight + 8, Graphics.HCENTER | Graphics.TOP
            );
         }

         // Each row is fontHeight × 2 + 19 pixels tall with a 4-pixel gap. For example, a font
         // height of 12 gives 43-pixel boxes placed 47 pixels apart.
         y += DataParser.fontHeight * 2 + 19 + 4;
      }

      // The notice is centred horizontally, one line height above the vertical middle of the
      // screen.
      if (saving) {
         DataParser.drawText(
            g,
            "数据保存中",
            GameCanvas.instance.screenWidth >> 1,
            GameCanvas.instance.screenHeight / 2 - lineHeight,
            16731392,
            16777215,
            Graphics.HCENTER | Graphics.TOP
         );
      }

      StatusPanel.drawBottomButtons(g);
   }

   public static void handleKey(int key) {
      // Fire or KeyCodes.LEFT_SOFT confirms the selection; the other keys move it or leave the menu.
      if (key != Canvas.FIRE && key != KeyCodes.LEFT_SOFT) {
         if (key == Canvas.UP) {
            if (selectedSlot > 0) {
               --selectedSlot;
            }
         } else if (key == Canvas.DOWN) {
            // Up decrements and down increments the selection, which stays within 0 to
            // saveStoreNames.length - 1.
            if (selectedSlot < GameConfig.saveStoreNames.length - 1) {
               ++selectedSlot;
            }
         } else if (key == KeyCodes.RIGHT_SOFT) {
            // Leaves the menu by restoring returnState; the selection is kept for the next visit.
            GameCanvas.screenState = returnState;
         }
      } else {
         if (menuMode == 0) {
            // Only the store's existence is checked here; Main.self.continueGame performs the
            // actual load.
            if (hasSlot(selectedSlot)) {
               Main.self.continueGame(selectedSlot);
            } else {
               GameCanvas.instance.showMessage("空记录", 1000, 2);
            }

            return;
         }

         if (menuMode == 1) {
            // Saving into a slot requires its ownedFlags entry. loadGlobalData's defaults open
            // slot 0 only, so with no global record saved, slots 1 and 2 first go through this
            // purchase prompt.
            if (!SmsShopScreen.ownedFlags[selectedSlot]) {
               // Sets up the purchase sub-screen with type 3, state 7, the prompt text and the
               // slot index, then switches to screen state 4 and game screen state 5.
               GameCanvas.instance.gameScreen.subScreen = new SmsShopScreen();
               GameCanvas.instance.gameScreen.subScreen.purchaseType = 3;
               GameCanvas.instance.gameScreen.subScreen.state = 7;
               StringBuffer message = new StringBuffer();

               message.append("【系统提示】 本存档需要在发送1条短信开放存档功能后才能使用，是否发送短信？");
               // Once paidTotal reaches a positive Config.maxPayTotal, the prompt appends the note
               // that all charges are now free. Otherwise it appends Config.smsMsg1 in
               // parentheses.
               if (SmsShopScreen.paidTotal >= Config.maxPayTotal && Config.maxPayTotal > 0) {
                  message.append(
                     (new StringBuffer())
                        .append("|注：您已消费到")
                        .append(Config.maxPayTotal)
                        .append("元，现在所有的计费点都是免费的，谢谢支持！")
                        .toString()
                  );
               } else {
                  message.append((new StringBuffer()).append("(").append(Config.smsMsg1).append(")").toString());
               }

               GameCanvas.instance.gameScreen.subScreen.message = message.toString();
               GameCanvas.instance.gameScreen.subScreen.slotIndex = selectedSlot;
               GameCanvas.screenState = 4;
               GameCanvas.instance.gameScreen.state = 5;
               return;
            }

            saving = true;
            boolean saved = writeSlot(selectedSlot);
            // The cache is reloaded whether or not the write succeeded, so the menu reflects what
            // is actually stored.
            loadAllSlots();
            saving = false;
            GameCanvas.instance.showMessage(saved ? "保存成功" : "保存失败", 1000, 2);
         }
      }

   }

   /**
    * Replaces the global store with a single record holding the shared counters and the SMS
    * purchase state.
    */
   public static void saveGlobalData() {
      RecordStore store = null;

      try {
         (store = RecordStore.openRecordStore(storeName2, true)).closeRecordStore();
         // The create, close and delete sequence makes sure only one global record exists.
         RecordStore.deleteRecordStore(storeName2);
         store = RecordStore.openRecordStore(storeName2, true);
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      // The field order here must match loadGlobalData exactly.
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(buffer);

      try {
         output.writeShort(GameData.statBonus);
         output.writeShort(GameData.maxStat1);
         output.writeShort(GameData.minStat1);
         output.writeShort(GameData.maxStat2);
         output.writeShort(GameData.minStat2);
         output.writeShort(GameData.maxStat3);
         output.writeShort(GameData.minStat3);
         output.writeByte(GameData.selectedIndex);
         output.writeByte(GameData.selectedPage);
         output.writeInt(GameData.frameCount);
         output.writeByte(GameData.lastAction);
         output.writeByte(GameData.moveDirection);
         output.writeByte(GameData.menuState);
         output.writeByte(GameData.dialogState);
         output.writeByte(GameData.pendingEvent);
         output.writeBoolean(GameData.isPaused);
         output.writeBoolean(GameData.isBattle);
         output.writeBoolean(GameData.isMenuOpen);
         output.writeBoolean(GameData.isTalking);
         output.writeByte(SmsShopScreen.smsSentCount);
         // boughtTable is written as a short matrix and ownedFlags as a length-prefixed boolean
         // array.
         writeShortMatrix(output, SmsShopScreen.boughtTable);
         writeBooleanArray(output, SmsShopScreen.ownedFlags);
         output.writeInt(SmsShopScreen.paidTotal);
         byte[] record = buffer.toByteArray();
         // Added to the freshly recreated store, so it becomes that store's only record.
         store.addRecord(record, 0, record.length);
         store.closeRecordStore();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (RecordStoreNotOpenException e) {
         e.printStackTrace();
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }
   }

   /**
    * Every field is reset to its default before reading, so a missing store, an empty store or a
    * partial read keeps defaults for whatever was not read.
    */
   public static void loadGlobalData() {
      RecordStore store = null;
      byte[] data = null;
      GameData.statBonus = 0;
      GameData.maxStat1 = 100;
      GameData.minStat1 = 1;
      GameData.maxStat2 = 100;
      GameData.minStat2 = 1;
      GameData.maxStat3 = 100;
      GameData.minStat3 = 1;
      GameData.selectedIndex = 0;
      GameData.selectedPage = 0;
      GameData.frameCount = 0;
      GameData.lastAction = 0;
      GameData.moveDirection = 0;
      GameData.menuState = 0;
      GameData.dialogState = 0;
      GameData.pendingEvent = 0;
      GameData.isPaused = false;
      GameData.isBattle = false;
      GameData.isMenuOpen = false;
      GameData.isTalking = false;
      SmsShopScreen.smsSentCount = 0;
      SmsShopScreen.boughtTable = null;
      // By default only the first of three save slots is unlocked.
      SmsShopScreen.ownedFlags = new boolean[]{true, false, false};
      SmsShopScreen.paidTotal = 0;

      try {
         store = RecordStore.openRecordStore(storeName2, false);
         RecordEnumeration records = store.enumerateRecords(null, null, false);
         if (records.hasNextElement()) {
            data = store.getRecord(records.nextRecordId());
         }
      } catch (RecordStoreFullException e) {
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      // Fields are read in the order saveGlobalData wrote them.
      if (data != null) {
         ByteArrayInputStream bytes = new ByteArrayInputStream(data);
         DataInputStream input = new DataInputStream(bytes);

         try {
            GameData.statBonus = input.readShort();
            GameData.maxStat1 = input.readShort();
            GameData.minStat1 = input.readShort();
            GameData.maxStat2 = input.readShort();
            GameData.minStat2 = input.readShort();
            GameData.maxStat3 = input.readShort();
            GameData.minStat3 = input.readShort();
            GameData.selectedIndex = input.readByte();
            GameData.selectedPage = input.readByte();
            GameData.frameCount = input.readInt();
            GameData.lastAction = input.readByte();
            GameData.moveDirection = input.readByte();
            GameData.menuState = input.readByte();
            GameData.dialogState = input.readByte();
            GameData.pendingEvent = input.readByte();
            GameData.isPaused = input.readBoolean();
            GameData.isBattle = input.readBoolean();
            GameData.isMenuOpen = input.readBoolean();
            GameData.isTalking = input.readBoolean();
            SmsShopScreen.smsSentCount = input.readByte();
            SmsShopScreen.boughtTable = readShortMatrix(input);
            SmsShopScreen.ownedFlags = readBooleanArray(input);
            SmsShopScreen.paidTotal = input.readInt();
            // The store is closed here only after every field has been read.
            store.closeRecordStore();
         } catch (IOException e) {
            e.printStackTrace();
         } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
         } catch (RecordStoreFullException e) {
            e.printStackTrace();
         } catch (RecordStoreException e) {
            e.printStackTrace();
         }
      }

   }
}
