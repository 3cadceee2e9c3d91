import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Game canvas that also owns persistence: three save slots ("rms1" to "rms3"), one time store per
 * slot ("time1" to "time3") and a shared flag store ("YSZJ"). Each record is written with
 * DataOutputStream and read back in the same order.
 */
public class GameCanvas extends Canvas implements Runnable
{
    private int menuIndex;
    public byte packageType;
    public static Image[] images;
    public String currentText;
    public byte purchaseStep;
    public byte payStep;
    private static byte phase2 = 0;
    public final byte cellSize;
    public byte creditLevel;
    public final byte tileSize;
    public final byte baseGold;
    public int health;
    public int attemptCount;
    public boolean enabled;
    private int[] stateValues;
    private byte[] buffer2;
    private byte[] days;
    public Calendar clock;
    public String[] labelTexts;
    public int[] slotLevels;
    public byte[] slotFilled;
    private RecordStore recordStore;
    public static int expRecordId = 0;
    private final byte bagSize;
    private static byte expMultiplier;
    private String expMultiplierText;
    private String mapName;
    private Image background4;
    private long lastTick;
    public static QuestData currentMission;
    public byte potionLevel;
    private final byte[] armorIds;
    private int[] coinsBonus;
    private int[] gemStakes;
    private Actor2[] actors;
    public byte[] statusBytes;
    public Image bufferImage;
    public Graphics bufferGraphics;
    public final String[] classLabels;
    public static byte screenState;
    public final byte levelCap;
    public final byte maxCount;
    public final Font font;
    public static int lineWidth;
    public static Player player;
    public QuestData[] missions;
    public byte characterCount;
    public static String[] dialogLines2;
    public byte[] buffer1;
    /**
     * Parallel arrays indexed by bag slot, where a bagSlots value of 0 marks an empty slot. Saves
     * and loads use 36 entries for each.
     */
    public static byte[] bagSlots;
    public static byte[] bagRarity;
    public static byte[] bagLevels;
    public byte[] rowBytes;
    public byte[] colBytes;
    public byte[] goldBytes;
    public byte[] savedSlots;
    public byte[] itemBytes;

    /**
     * Grants the package, persists the flags, and then writes a full save into the slot chosen by
     * menuIndex. Any menuIndex other than 1 or 2 writes slot 0.
     */
    private void resetProgress() {
        // phase2 is a byte and is never capped here, so after 127 the next increment wraps it to
        // -128.
        phase2 ++;
        player.gold += 20000;
        vipLevel = true;
        // Each call raises the multiplier by one, capped at 4. Starting from 3, two calls give 4
        // and 4.
        expMultiplier ++;
        if (expMultiplier > 4) {
            expMultiplier = 4;
        }
        dirty = true;
        coinsBonus[0] += 50;
        gemStakes[0] += 50;
        creditLevel = 3;
        packageType = 0;
        // The flags are saved before the slot save, so they persist even if writing the slot
        // fails.
        saveExp();
        if (menuIndex == 1) {
            // recordTime must run before saveTime, because saveTime writes the year, month, day
            // and label that recordTime fills.
            recordTime(1);
            saveTime(1);
            saveState(1);
            // Marks the slot as used and records its level in memory, so the slot list is current
            // without reloading the time stores.
            slotFilled[1] = 1;
            slotLevels[1] = player.level;
        } else if (menuIndex == 2) {
            recordTime(2);
            saveTime(2);
            saveState(2);
            slotFilled[2] = 1;
            slotLevels[2] = player.level;
        } else {
            recordTime(0);
            saveTime(0);
            saveState(0);
            slotFilled[0] = 1;
            slotLevels[0] = player.level;
        }
        cooldownTicks = 10;
        String s ="恭喜您订购8元VIP套餐服务成功。您已获得永久游戏开启（开通所有剧情地图），无忧保存，免费原地复活，金币无限（获得金币免费），经验加倍金钱掉落加倍，"
                + " 金币20000，增加到三个存储档位，生命药水50个，生命药水50个 豪情礼包。，并赠送游戏中所有增值服务项目，不再另收取任何费用，\n自动保存成功，\n请您放心游戏。";
        // The text is wrapped five pixels narrower than lineWidth. screenState -53 shows the
        // resulting lines.
        dialogLines2 = wrapText(s, lineWidth - 5, font, '\n');
        screenState = -53;
    }

    /**
     * Stores the purchase and bonus flags in their own store, "YSZJ", kept apart from the three
     * save slots. Field order must match loadExp: five bytes (purchaseStep, payStep, creditLevel,
     * expMultiplier, phase2) and then two booleans (vipLevel, dirty).
     */
    private void saveExp() {
            String saveName = "YSZJ";
    byte[] data;
    try {
      // Deleting first means the reopened store is always empty, so the addRecord branch runs and
      // expRecordId is taken from its result.
      RecordStore.deleteRecordStore(saveName);
    }
    catch (RecordStoreException recordstoreexception) {
      System.out.println("delete RMS " + saveName + " failure");
    }
    try
    {
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      dataoutputstream.writeByte(purchaseStep);
      dataoutputstream.writeByte(payStep);
      dataoutputstream.writeByte(creditLevel);
      dataoutputstream.writeByte(expMultiplier);
      logMessage("write expTimes = " + expMultiplier);
      dataoutputstream.writeByte(phase2);
      logMessage("write expTimes = " + phase2);
      dataoutputstream.writeBoolean(vipLevel);
      dataoutputstream.writeBoolean(dirty);

      this.recordStore = RecordStore.openRecordStore(saveName, true);

      data = bytearrayoutputstream.toByteArray();
      if (this.recordStore.getNumRecords() == 0) {
        expRecordId = this.recordStore.addRecord(data, 0, data.length);
      } else {
        this.recordStore.setRecord(expRecordId, data, 0, data.length);
      }
      this.recordStore.closeRecordStore();
      dataoutputstream.close();
      bytearrayoutputstream.close();
    } catch (Exception exception1) {
      try {
        this.recordStore.closeRecordStore();
      } catch (Exception exception2) {
      }
      System.out.println("DataSave() " + saveName + "exception");
    }
    }

    private void loadExp() {
        String saveName = "YSZJ";
        byte[] data = new byte[4];
        for (int j = 0; j < 4; j++)
        {
            data[j] = 0;
        }
        try
        {
            // The store is opened with create set to true, so a first run finds no record and gets
            // a four-byte zero placeholder. On that run the flags keep the values they already
            // hold.
            this.recordStore = RecordStore.openRecordStore(saveName, true);
            expRecordId = this.recordStore.getNextRecordID();
            if (expRecordId > 0) {
                expRecordId -= 1;
            }
            if (this.recordStore.getNumRecords() == 0)
            {
                expRecordId = this.recordStore.addRecord(data, 0, data.length);
            }
            else
            {
                data = this.recordStore.getRecord(expRecordId);
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);

                purchaseStep = datainputstream.readByte();
                payStep = datainputstream.readByte();
                creditLevel = datainputstream.readByte();
                expMultiplier = datainputstream.readByte();
                logMessage("Load expTimes = " + expMultiplier);
                phase2 = datainputstream.readByte();
                vipLevel = datainputstream.readBoolean();
                dirty = datainputstream.readBoolean();
                datainputstream.close();
                bytearrayinputstream.close();
            }
            this.recordStore.closeRecordStore();
        }
        catch (Exception exception1)
        {
            try
            {
                this.recordStore.closeRecordStore();
            }
            catch (Exception exception2) {}
            System.out.println("DataLoad() " + saveName + " exception");
        }
    }
    public int cooldownTicks;
    public boolean dirty;
    public boolean vipLevel;

    public static int stateRecordId=0;
    private RecordStore saveStore ;
    public static int pageIndex2 = 0; //存档记录2
    private RecordStore configStore;
    /**
     * The byte layout written here has to match loadState field for field: 18 ints, potionLevel as
     * a byte, 3 more ints, the current mission, characterCount mission records, 3×3 map bytes,
     * then 6×36 bag bytes. idx 1 and 2 select "rms2" and "rms3", and any other value selects
     * "rms1".
     */
    private void saveState(int idx) {
        String saveName = "rms1";
        if(idx==1){
            saveName = "rms2";
        }else if(idx==2){
            saveName = "rms3";
        }

        try
        {
            // The old store is deleted before the new bytes are built. An exception later in this
            // method therefore leaves no record under this name. After the reopen the store is
            // always empty, so the addRecord branch runs and stateRecordId is reset.
            RecordStore.deleteRecordStore(saveName);
        }
        catch (RecordStoreException recordstoreexception) {
            System.out.println("delete RMS" + saveName + "failure");
        }

        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);

            dataoutputstream.writeInt(health);
            dataoutputstream.writeInt(attemptCount);
            dataoutputstream.writeInt(player.gold);
            dataoutputstream.writeInt(player.level);
            dataoutputstream.writeInt(player.exp);
            dataoutputstream.writeInt(player.hp);
            dataoutputstream.writeInt(player.maxHp);
            dataoutputstream.writeInt(player.attack);
            dataoutputstream.writeInt(player.defense);
            dataoutputstream.writeInt(player.speed);
            dataoutputstream.writeInt(player.luck);
            dataoutputstream.writeInt(player.magic);
            dataoutputstream.writeInt(player.crit);
            dataoutputstream.writeInt(player.dodge);
            dataoutputstream.writeInt(player.gems);
            dataoutputstream.writeInt(player.coins);
            dataoutputstream.writeInt(player.stamina);
            dataoutputstream.writeInt(player.energy);
            dataoutputstream.writeByte(potionLevel);
            dataoutputstream.writeInt(player.bonusExp);
            dataoutputstream.writeInt(coinsBonus[0]);
            dataoutputstream.writeInt(gemStakes[0]);
            // currentMission is written without spareFlagD and spareFlagE, unlike the entries in
            // missions. loadState reads it back in the same shortened form.
            dataoutputstream.writeByte(currentMission.questId);
            dataoutputstream.writeByte(currentMission.requiredLevel);
            dataoutputstream.writeByte(currentMission.spareByteD);
            for (int j = 0; j < currentMission.stageFlags.length; j++)
                dataoutputstream.writeBoolean(currentMission.stageFlags[j]);
            dataoutputstream.writeByte(currentMission.spareCounts[0]);
            dataoutputstream.writeByte(currentMission.spareByteC);
            // The number of mission records comes from characterCount at save time. loadState
            // loops over characterCount at load time, so the two values must be equal.
            for (int j = 0; j < characterCount; j++) //任务数量
            {
                dataoutputstream.writeByte(missions[j].questId);
                dataoutputstream.writeByte(missions[j].requiredLevel);
                dataoutputstream.writeByte(missions[j].spareByteD);
                for (int k = 0; k < missions[j].stageFlags.length; k++)
                    dataoutputstream.writeBoolean(missions[j].stageFlags[k]);
                dataoutputstream.writeBoolean(missions[j].spareFlagD);
                dataoutputstream.writeBoolean(missions[j].spareFlagE);
                dataoutputstream.writeByte(missions[j].spareCounts[0]);
                dataoutputstream.writeByte(missions[j].spareByteC);
            }
            // saveState writes these three arrays using buffer1.length, but loadState always reads
            // exactly 3 bytes for each. buffer1, rowBytes and colBytes must therefore stay 3 long,
            // or every field read after them shifts.
            for (int j = 0; j < buffer1.length; j++)
                dataoutputstream.writeByte(buffer1[j]);
            for (int j = 0; j < buffer1.length; j++)
                dataoutputstream.writeByte(rowBytes[j]);
            for (int j = 0; j < buffer1.length; j++)
                dataoutputstream.writeByte(colBytes[j]);
            // The six bag arrays are written using bagSlots.length, while loadState reads a fixed
            // 36 bytes for each. All six must stay 36 long and be written in this same order.
            for (int j = 0; j < bagSlots.length; j++)
                dataoutputstream.writeByte(bagSlots[j]);
            for (int j = 0; j < bagSlots.length; j++)
                dataoutputstream.writeByte(bagRarity[j]);
            for (int j = 0; j < bagSlots.length; j++)
                dataoutputstream.writeByte(bagLevels[j]);
            for (int j = 0; j < bagSlots.length; j++)
                dataoutputstream.writeByte(savedSlots[j]);
            for (int j = 0; j < bagSlots.length; j++)
                dataoutputstream.writeByte(itemBytes[j]);
            for (int j = 0; j < bagSlots.length; j++)
                dataoutputstream.writeByte(goldBytes[j]);

            this.saveStore = RecordStore.openRecordStore(saveName, true);
            byte[] data = bytearrayoutputstream.toByteArray();
            if (this.saveStore.getNumRecords() == 0) {
                stateRecordId = this.saveStore.addRecord(data, 0, data.length);
            } else {
                this.saveStore.setRecord(stateRecordId, data, 0, data.length);
            }
            this.saveStore.closeRecordStore();
            dataoutputstream.close();
            bytearrayoutputstream.close();
            // A successful save moves screen -74 on to 96. Every other screen is left unchanged.
            if(screenState==-74)screenState = 96;
        }
        catch (Exception exception1)
        {
            try {
                this.saveStore.closeRecordStore();
            } catch (Exception exception2) {
            }

            System.out.println("DataSave() exception");
        }
    }
    private void loadState(int idx) { //加载记录
        String saveName = "rms1";
        if(idx==1){
            saveName = "rms2";
        }else if(idx==2){
            saveName = "rms3";
        }

        byte[] data = new byte[4];
        for (int j = 0; j < 4; j++)
        {
            data[j] = 0; //初始化数据
        }
        try
        {
            this.saveStore = RecordStore.openRecordStore(saveName, true);
            // Taken as the id of the newest record, i.e. the next id minus one. This relies on
            // saveState leaving exactly one record in a store it has just recreated.
            stateRecordId = this.saveStore.getNextRecordID();
            if (stateRecordId > 0) {
                stateRecordId -= 1;
            }
            // An empty store gets a four-byte zero record, and no fields are read, so health, the
            // player stats and the arrays keep their current values.
            if (this.saveStore.getNumRecords() == 0)
            {
                stateRecordId = this.saveStore.addRecord(data, 0, data.length);
            }
            else
            {
                data = this.saveStore.getRecord(stateRecordId);
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);

                health = datainputstream.readInt();
                attemptCount = datainputstream.readInt();
                player.gold = datainputstream.readInt();
                player.level = datainputstream.readInt();
                player.exp = datainputstream.readInt();
                player.hp = datainputstream.readInt();
                player.maxHp = datainputstream.readInt();
                player.attack = datainputstream.readInt();
                player.defense = datainputstream.readInt();
                player.speed = datainputstream.readInt();
                player.luck = datainputstream.readInt();
                player.magic = datainputstream.readInt();
                player.crit = datainputstream.readInt();
                player.dodge = datainputstream.readInt();
                player.gems = datainputstream.readInt();
                player.coins = datainputstream.readInt();
                player.stamina = datainputstream.readInt();
                player.energy = datainputstream.readInt();
                potionLevel = datainputstream.readByte();
                player.bonusExp = datainputstream.readInt();
                coinsBonus[0] = datainputstream.readInt();
                gemStakes[0] = datainputstream.readInt();
                currentMission.questId = datainputstream.readByte();
                // The questId read here is used to build a fresh QuestData. The rest of the
                // current-mission fields then land in that new object, and its stageFlags length
                // decides how many booleans are read.
                byte b = currentMission.questId;
                currentMission = new QuestData(b);

                currentMission.requiredLevel = datainputstream.readByte();
                currentMission.spareByteD = datainputstream.readByte();
                for (int k = 0; k < currentMission.stageFlags.length; k++)
                    currentMission.stageFlags[k] = datainputstream.readBoolean();
                currentMission.spareCounts[0] = datainputstream.readByte();
                currentMission.spareByteC = datainputstream.readByte();
                for (int k = 0; k < characterCount; k++) //任务数量
                {
                    missions[k].questId = datainputstream.readByte();
                    missions[k].requiredLevel = datainputstream.readByte();
                    missions[k].spareByteD = datainputstream.readByte();
                    for (int l = 0; l < missions[k].stageFlags.length; l++)
                        missions[k].stageFlags[l] = datainputstream.readBoolean();
                    missions[k].spareFlagD = datainputstream.readBoolean();
                    missions[k].spareFlagE = datainputstream.readBoolean();
                    missions[k].spareCounts[0] = datainputstream.readByte();
                    missions[k].spareByteC = datainputstream.readByte();
                }
                int i=3;
                for (int k = 0; k < i; k++) {
                    buffer1[k] = datainputstream.readByte();
                }
                for (int k = 0; k < i; k++) {
                    rowBytes[k] = datainputstream.readByte();
                }
                for (int k = 0; k < i; k++) {
                    colBytes[k] = datainputstream.readByte();
                }
                i = 36;
                for (int k = 0; k < i; k++) {
                    bagSlots[k] = datainputstream.readByte();
                }
                for (int k = 0; k < i; k++) {
                    bagRarity[k] = datainputstream.readByte();
                }
                for (int k = 0; k < i; k++) {
                    bagLevels[k] = datainputstream.readByte();
                }
                for (int k = 0; k < i; k++) {
                    savedSlots[k] = datainputstream.readByte();
                }
                for (int k = 0; k < i; k++) {
                    itemBytes[k] = datainputstream.readByte();
                }
                for (int k = 0; k < i; k++) {
                    goldBytes[k] = datainputstream.readByte();
                }

                datainputstream.close();
                bytearrayinputstream.close();
            }
            this.saveStore.closeRecordStore();
        }
        catch (Exception exception1)
        {
            try
            {
                this.saveStore.closeRecordStore();
            }
            catch (Exception exception2) {}
            System.out.println("DataLoad() exception");
        }
    }

    private void recordTime(int idx){
        stateValues[idx] = clock.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is stored as 1.
        buffer2[idx] = (byte)(clock.get(Calendar.MONTH)+1);
        days[idx] = (byte) clock.get(Calendar.DAY_OF_MONTH);
        labelTexts[idx] = clock.getTime().toString();
        // This keeps characters 11 to 18 of Date.toString(), the HH:mm:ss part in the "EEE MMM dd
        // HH:mm:ss zzz yyyy" layout.
        labelTexts[idx] = labelTexts[idx].substring(11,19);
    }

    /**
     * Layout is int level, int year, byte month, byte day, then the UTF label. loadTime reads it
     * back in this order, putting the level into slotLevels. Any idx outside 1 or 2 uses "time1".
     */
    private void saveTime(int idx) {
        String saveName = "time1";
        if(idx==0){
            saveName = "time1";
        }else if(idx==1){
            saveName = "time2";
        }else  if(idx==2){
            saveName = "time3";
        }
        try
        {
            // As with the slot stores, deleting first leaves the reopened store empty, so
            // pageIndex2 always comes from addRecord.
            RecordStore.deleteRecordStore(saveName);
        }
        catch (RecordStoreException recordstoreexception) {
            System.out.println("delete RMS "+saveName+" failure");
        }
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(player.level);
            dataoutputstream.writeInt(stateValues[idx]);
            dataoutputstream.writeByte(buffer2[idx]);
            dataoutputstream.writeByte(this.days[idx]);
            dataoutputstream.writeUTF(labelTexts[idx]);

            this.configStore = RecordStore.openRecordStore(saveName, true);
            byte[] data = bytearrayoutputstream.toByteArray();
            if (this.configStore.getNumRecords() == 0) {
                pageIndex2 = this.configStore.addRecord(data, 0, data.length);
            } else {
                this.configStore.setRecord(pageIndex2, data, 0, data.length);
            }
            this.configStore.closeRecordStore();
            dataoutputstream.close();
            bytearrayoutputstream.close();
        }
        catch (Exception exception1)
        {
            try {
                this.configStore.closeRecordStore();
            } catch (Exception exception2) {
            }
            System.out.println("DataSave() "+saveName+"exception");
        }
    }

    private void loadTime(int idx) {
        String saveName = "time1";
        if(idx==0){
            saveName = "time1";
        }else if(idx==1){
            saveName = "time2";
        }else  if(idx==2){
            saveName = "time3";
        }
        byte[] data = new byte[4];
        for (int j = 0; j < 4; j++) {
            data[j] = 0;
        }
        try {
            this.configStore = RecordStore.openRecordStore(saveName, true);
            pageIndex2 = this.configStore.getNextRecordID();
            if (pageIndex2 > 0) {
                pageIndex2 -= 1;
            }
            // A slot that was never saved gets a placeholder record. Its slotLevels, date and
            // label entries keep their current values.
            if (this.configStore.getNumRecords() == 0) {
                pageIndex2 = this.configStore.addRecord(data, 0, data.length);
            } else {
                data = this.configStore.getRecord(pageIndex2);
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                slotLevels[idx] = datainputstream.readInt();
                stateValues[idx] = datainputstream.readInt();
                buffer2[idx] = datainputstream.readByte();
                this.days[idx] = datainputstream.readByte();
                labelTexts[idx] = datainputstream.readUTF();
                datainputstream.close();
                bytearrayinputstream.close();
            }
            this.configStore.closeRecordStore();
        } catch (Exception exception1) {
            try {
                this.configStore.closeRecordStore();
            } catch (Exception exception2) {
            }
            System.out.println("DataLoad() "+saveName+" exception");
        }
    }

    /**
     * spareByteC is the current step and indexes task.steps. Progress counters ("name
     * count/quota") are added only when the step is 1, and only for the listed states. State 14
     * shows three targets.
     */
    private String missionText(QuestData task, byte state) {
        String s;
        s = task.steps[task.spareByteC];
        if (task.spareByteC > 0) {
            switch (state) {
                case 2:
                case 4:
                case 5:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                case 15:
                case 17:
                case 19:
                case 20:
                    if (task.spareByteC == 1) {
                        s = task.steps[task.spareByteC] + "\n" + task.targetNames[0] + task.spareCounts[0] + "/" + task.targetQuotas[0];
                    }
                    break;
                case 21:
                case 22:
                case 24:
                case 25:
                    if (task.spareByteC == 1) {
                        s = task.steps[task.spareByteC] + "\n" + task.targetNames[0] + task.spareCounts[0] + "/" + task.targetQuotas[0];
                    }
                    break;
                case 14:
                    if (task.spareByteC == 1) {
                        s = task.steps[task.spareByteC] + "\n" + task.targetNames[0] + task.spareCounts[0] + "/" + task.targetQuotas[0] + "\n" + currentMission.targetNames[1] + currentMission.spareCounts[1] + "/" + currentMission.targetQuotas[1] + "\n" + currentMission.targetNames[2] + currentMission.spareCounts[2] + "/" + currentMission.targetQuotas[2];
                    }
                    break;
            }
        }
        return s;
    }

    /**
     * Returns 1 when state is one of the listed values and currentMission is at step 1. Every
     * other combination returns -1. State 14 is not in this list.
     */
    private byte findMissionSlot(byte i) {
        byte b = -1;
        switch (i) {
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
                if (currentMission.spareByteC == 1)
                    b = 1;
                break;
        }
        return b;
    }

    /**
     * Empty bag slots hold 0. The first loop fills the first empty slot with requiredIds[0].
     * Because that slot is no longer 0, the second loop puts requiredIds[1] into the next empty
     * one. If the bag is full, nothing is added and no message is shown.
     */
    private void applyReward(QuestData m, byte state) {
        for (int i = 0; i < bagSlots.length; i++) {
            if (bagSlots[i] == 0) {
                bagSlots[i] = m.requiredIds[0];
                // For states not listed, bagRarity and bagLevels keep whatever the slot held
                // before.
                switch (state) {
                    case 5:
                        bagRarity[i] = 31;
                        bagLevels[i] = 2;
                        break;
                    case 9:
                        bagRarity[i] = 20;
                        bagLevels[i] = 4;
                        break;
                    case 11:
                        bagRarity[i] = 22;
                        bagLevels[i] = 2;
                        break;
                    case 12:
                        bagRarity[i] = 35;
                        bagLevels[i] = 3;
                        break;
                    case 14:
                        bagRarity[i] = 24;
                        bagLevels[i] = 5;
                        break;
                }
                break;
            }
        }
        for (int i = 0; i < bagSlots.length; i++) {
            if (bagSlots[i] == 0) {
                bagSlots[i] = m.requiredIds[1];
                switch (state) {
                    case 3:
                        bagRarity[i] = 10;
                        bagLevels[i] = 2;
                        break;
                    case 7:
                        bagRarity[i] = 21;
                        bagLevels[i] = 2;
                        break;
                    case 8:
                        bagRarity[i] = 38;
                        bagLevels[i] = 2;
                        break;
                }
                break;
            }
        }
        // For quest ids below 21, experienceReward is added to gold. For all other quests it goes
        // to bonusExp.
        if (m.questId < 21) {
            player.gold += m.experienceReward;
        } else {
            player.bonusExp += m.experienceReward;
        }
        player.exp += m.goldReward;
        // Below level 51 a level-up grants 17 points. At 51 or above only the cap message is set.
        if (tryLevelUp(player.level)) {
            if (player.level < 51) {
                player.addPoints(17);
                setStage("升级为" + player.level);
            } else {
                setSection("已是最高等级");
            }
        }
        setSection("获得"+m.goldReward+"经验");
    }
}
