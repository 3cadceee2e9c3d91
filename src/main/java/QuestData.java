/**
 * Builds the fixed definition of one quest from its number and holds the per-quest counters and
 * flags next to it as public fields. The constructor switches on the id. For each id from 1 to 25
 * it allocates the quest's arrays and fills in the title, description, step texts, targets with
 * their quotas, the gold-or-soul and experience rewards, reward item ids and one talk flag.
 * targetNames, targetQuotas and targetCounts get the same length within every case, so an index
 * into one of them addresses the same target in the others. The class has no other method, so
 * progress, the byte counters and the boolean flags keep their starting values until something
 * outside the constructor writes them.
 */
public class QuestData {
    /**
     * The three state bytes start at 0, and the constructor never assigns them.
     */
    public byte stepIndex = 0;
    public byte spareByteB = 0;
    public byte spareByteA = 0;
    /**
     * This field has no initializer, unlike the three bytes above it, but as an instance field it
     * still starts at 0, and no case writes it. Each case sets progressGoal, not progress.
     */
    public byte progress;
    /**
     * Entry i names the target whose required amount is targetQuotas[i]. Case 14 is the only case
     * with more than one target: three entries, each with a quota of 1.
     */
    public String[] targetNames;
    /**
     * Each quota is a byte, so it can hold at most 127. The largest quota set here is 30, in cases
     * 13, 17 and 20, which leaves room in the range.
     */
    public byte[] targetQuotas;
    /**
     * targetCounts is allocated in every case but never written here, so its entries stay 0.
     */
    public byte[] targetCounts;
    /**
     * The length depends on the case and is 3, 4, 6 or 7. In several four-step cases the last two
     * slots hold the same text, so code that clamps or advances an index into this array past
     * index 2 shows the same line either way.
     */
    public String[] steps;
    public String title;
    public String description;
    public String startCondition;
    /**
     * Cases 1 to 9 and 21, 22, 23 and 25 allocate 11 flags, while cases 10 to 20 and 24 allocate
     * 12. Index 11 therefore exists only in the longer arrays, and reading talkFlags[11] on an
     * 11-slot quest throws ArrayIndexOutOfBoundsException. Every case except 16 sets exactly one
     * index to true.
     */
    public boolean[] talkFlags;
    /**
     * The five progress flags keep Java's default of false, and the constructor never sets them.
     */
    public boolean completed;
    public boolean unlocked;
    public boolean firstTargetDone;
    public boolean secondTargetDone;
    public boolean thirdTargetDone;
    /**
     * The values set here are 1, except in case 14, which writes 0 to each of its three slots.
     * Those zeros match the default of a new byte array.
     */
    public byte[] targetsTaken;
    /**
     * Every path stores the cast id first. Cases 1 to 4 and 21 to 25 rely on that alone, while the
     * other cases write the same number again as a literal, which leaves the value unchanged.
     */
    public byte questId;
    /**
     * The values set per case run from 3 (case 8) to 12, and most cases use 12. Case 16 sets 12
     * but gives no reward.
     */
    public byte progressGoal;
    /**
     * The values run from 12 (case 25) up to 20000. Case 16 leaves it at 0.
     */
    public int goldOrSoulReward;
    /**
     * The values run from 100 (case 1) to 200000 (case 15). The larger figures are beyond both the
     * byte range and the short range, and they fit comfortably in an int.
     */
    public int expReward;
    /**
     * Every case allocates exactly two slots. A slot that a case does not fill keeps 0: case 14
     * writes only index 0, so index 1 reads 0, and cases 16, 21, 22, 23 and 24 leave both slots at
     * 0.
     */
    public byte[] rewardItemIds;

    /**
     * The switch has no default branch. For an id outside 1 to 25 no case runs, so every array and
     * string field stays null, the numbers stay 0, and only questId is written. Callers that index
     * steps or talkFlags on such an object get a NullPointerException.
     */
    public QuestData(int id) {
        // A narrowing cast keeps only the low 8 bits. For example, an id of 300 is stored as 300 -
        // 256 = 44, but the switch below still tests the int 300, so no case matches and questId
        // reads 44 with every array null.
        questId = (byte) id;
        // Every case ends with break, so no case falls through into the next. The cases are not in
        // numeric order (16, 15, 14, 13, then 1 to 12, 17 to 20, and 24, 23, 22, 21, 25), but a
        // switch on int matches by value, so that order has no effect.
        switch (id){
            case 16:
                this.questId = 16;
                // The goal of 12 is set even though this case assigns no rewards and sets no talk
                // flag.
                this.progressGoal = 12;
                this.rewardItemIds = new byte[2];
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0]=1;
                targetQuotas[0]=1;
                this.targetNames[0]="魔王布鲁斯";
                this.title="感谢赏玩";
                this.description = "游戏剧情到此已经全部结束了，感谢您对本游戏的支持与厚爱。";
                // This case sets no stage flag and assigns no rewards, so goldOrSoulReward and
                // expReward stay 0.
                this.talkFlags = new boolean[12];
                // The first three entries are the same string and only the last one differs, so
                // steps 0 to 2 display identically for this quest.
                this.steps = new String[4];
                this.steps[0]="恭喜您已经全部通关了";
                this.steps[1]="恭喜您已经全部通关了";
                this.steps[2]="恭喜您已经全部通关了";
                this.steps[3]="任务完成回大法师复命";
                break;
            case 15:
                this.questId = 15;
                this.progressGoal = 12;
                // This case has the highest experience reward in the switch, 200000, paired with
                // 20000 gold-or-soul, and it is one of the few cases that fills both reward item
                // slots.
                this.goldOrSoulReward=20000;
                this.expReward=200000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0]=27;
                this.rewardItemIds[1]=26;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0]=1;
                targetQuotas[0]=1;
                this.targetNames[0]="魔王布鲁斯";
                this.title="杀死魔王布鲁斯";
                this.description = "拯救奥尼斯迫在眉睫，哈尔国师要你马上杀了魔王布鲁斯，以破坏魔族大举进攻的计划";
                this.talkFlags= new boolean[12];
                // Index 11 is valid here because the array above was created with 12 slots.
                this.talkFlags[11]=true;
                this.steps = new String[4];
                this.steps[0]="与羽伊神殿的大法师谈谈";
                this.steps[1]="在主城奥尼斯大殿中杀死魔王布鲁斯（顺着主城奥尼斯庭院一直往北走）";
                this.steps[2]="任务完成回大法师复命";
                this.steps[3]="任务完成回大法师复命";
                break;

            case 14:
                this.questId = 14;
                this.progressGoal = 12;
                this.goldOrSoulReward=20000;
                this.expReward=140000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0]=7;
                // This is the only case with three targets. All four target arrays get length 3,
                // so targetCounts has a slot for each gem and loops over targetNames can use the
                // same index into targetQuotas and targetCounts.
                this.targetsTaken = new byte[3];
                this.targetQuotas = new byte[3];
                this.targetCounts = new byte[3];
                this.targetNames = new String[3];
                // These explicit zeros change nothing, because a new byte array already holds 0.
                // Every other case writes 1 into index 0 of targetsTaken.
                targetsTaken[0]=0;
                targetsTaken[1]=0;
                targetsTaken[2]=0;
                targetQuotas[0]=1;
                this.targetNames[0]="绿宝石";
                targetQuotas[1]=1;
                this.targetNames[1]="蓝宝石";
                targetQuotas[2]=1;
                this.targetNames[2]="紫宝石";
                this.title="合成真龙";
                this.description = "哈尔国师需要你集齐绿蓝紫三种宝石镶嵌在剑上来激活真龙的力量";
                this.talkFlags= new boolean[12];
                this.talkFlags[11]=true;
                this.steps = new String[4];
                this.steps[0]="与羽伊神殿的大法师谈谈";
                // Three lines joined with newline characters; the string also ends with a newline.
                this.steps[1]="到洛萨尔堡魔王手下猛将哈里德那里捡取绿宝石\n"
                        + "蓝宝石在主城奥尼斯某个魔族小兵身上\n"
                        + "紫宝石放在隧道第三层\n";
                this.steps[2]="任务完成回大法师复命";
                this.steps[3]="任务完成回大法师复命";
                break;
            case 13:
                this.questId=13;
                this.progressGoal=12;
                this.goldOrSoulReward=20000;
                this.expReward=100000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0]=27;
                this.rewardItemIds[1]=14;
                this.targetsTaken=new byte[1];
                this.targetQuotas=new byte[1];
                this.targetCounts=new byte[1];
                this.targetNames=new String[1];

                // A quota of 30 is among the largest set, which is still well under the byte limit
                // of 127.
                targetQuotas[0]=30;
                this.targetNames[0]="魔族小兵";
                targetsTaken[0]=1;

                this.title="剿灭魔族小兵";
                this.description="哈尔国师要你到主城奥尼斯去巢灭魔族小兵";
                this.talkFlags = new boolean[12];
                this.talkFlags[11] = true;

                this.steps = new String[4];
                this.steps[0]="与羽伊神殿的大法师谈谈";
                this.steps[1]="到主城奥尼斯杀死30个魔族小兵（奥尼斯在羽伊神殿西边）";
                this.steps[2]="任务完成回大法师复命";
                this.steps[3]="任务完成回大法师复命";
                break;
            case 1:
                // This case and cases 2 to 4 never assign questId, so it keeps the value stored by
                // the cast before the switch, which is 1 here.
                this.progressGoal = 11;
                this.goldOrSoulReward = 200;
                this.expReward = 100;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 11;
                this.title = "揭开谜团";
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 2;
                this.targetNames[0] = "石头人";
                // This array has 11 slots, so only indices 0 to 10 are valid, and index 3 is the
                // one set to true.
                this.talkFlags = new boolean[11];
                this.talkFlags[3] = true;
                this.description = "奥尼斯帝王迪诺瓦已经完全被魔族卧底休伦斯所迷惑，眼看奥尼斯王国就要被夺走，国师哈尔找到了莱蒙特村，先跟村里人对话吧";
                // With seven entries this is the longest steps array, and a step index must stay
                // below 7 for this quest.
                this.steps = new String[7];
                this.steps[0] = "找到铁匠弗兰特谈话（弗兰特就在莱蒙特的东北边）";
                this.steps[1] = "去莱蒙特西方的湖边找药剂师";
                this.steps[2] = "去莱蒙特东南方找合成师";
                this.steps[3] = "去莱蒙特正中间找到石碑";
                this.steps[4] = "去莱蒙特（东）的南方找仓库管理员";
                this.steps[5] = "去莱蒙特（东）的东边找到技能师";
                this.steps[6] = "去莱蒙特（东）的东北方找到村长";
                break;
            case 2:
                // The goal of 9 is used only by this case.
                this.progressGoal = 9;
                this.goldOrSoulReward = 500;
                this.expReward = 800;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 26;
                this.rewardItemIds[1] = 26;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 5;
                this.targetNames[0] = "野老鼠";
                this.title = "村庄的威胁";
                this.talkFlags = new boolean[11];
                this.description = "最近野老鼠很猖獗，要清理一下";
                this.talkFlags[1] = true;
                // This case has six steps, and the last three entries each send the player to a
                // different location.
                this.steps = new String[6];
                this.steps[0] = "村长就在莱蒙特（东）的湖边";
                this.steps[1] = "到莱蒙特下方消灭5只野老鼠";
                this.steps[2] = "任务完成，找村长复命";
                this.steps[3] = "到恶魔城大厅找奥姆（银行家）";
                this.steps[4] = "到恶魔城大厅找神父路易斯（技能师）";
                this.steps[5] = "到恶魔城大厅找守护者塔莲娜（药剂师）";
                break;
            case 3:
                // Cases 3 and 4 share the goal of 5 and a three-entry steps array.
                this.progressGoal = 5;
                this.goldOrSoulReward = 200;
                this.expReward = 600;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 26;
                this.rewardItemIds[1] = 2;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 4;
                this.targetNames[0] = "毁灭之石";
                this.title = "找到国师哈尔—博基";
                this.description = "村长要你去找一个诡异的老头，他就在村子的湖边";
                this.talkFlags = new boolean[11];
                this.talkFlags[1] = true;
                // Only three steps exist, so for this quest steps[3] would throw
                // ArrayIndexOutOfBoundsException.
                this.steps = new String[3];
                this.steps[0] = "找到村长谈谈";
                this.steps[1] = "找到国师哈尔-博基（莱蒙特（东）的下方）";
                this.steps[2] = "找大师兄莫尔斯（武器师）谈话";
                break;
            case 4:
                this.progressGoal = 5;
                // The two rewards are equal here: 2000 gold-or-soul and 2000 experience.
                this.goldOrSoulReward = 2000;
                this.expReward = 2000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 30;
                this.rewardItemIds[1] = 26;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 5;
                this.targetNames[0] = "河鼠";
                this.title = "简单的任务";
                this.description = "哈尔国师要你到迷暗沼泽去杀死河鼠";
                this.talkFlags = new boolean[11];
                this.talkFlags[8] = true;
                this.steps = new String[3];
                this.steps[0] = "找国师谈谈";
                this.steps[1] = "到迷暗沼泽杀死5只河鼠（从莱蒙特北边的出口出去就是迷暗沼泽）";
                this.steps[2] = "任务完成，找国师复命";
                break;
            case 5:
                this.questId = 5;
                // The questId assignment restates the cast value. The pattern of explicit questId
                // writes starts with this case and runs through case 20.
                this.progressGoal = 12;
                this.goldOrSoulReward = 3000;
                this.expReward = 5000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 21;
                this.rewardItemIds[1] = 12;
                this.targetsTaken = new byte[5];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 1;
                this.targetNames[0] = "河鼠女王";
                this.title = "河鼠女王";
                this.talkFlags = new boolean[11];
                this.description = "哈尔要你到迷暗沼泽去找到河鼠女王并杀了它。";
                this.talkFlags[8] = true;
                this.steps = new String[3];
                this.steps[0] = "找国师谈谈";
                this.steps[1] = "到迷暗沼泽西北边找到并杀死河鼠女王";
                this.steps[2] = "女王已死找国师复命";
                break;
            case 6:
                this.questId = 6;
                this.progressGoal = 12;
                this.goldOrSoulReward = 5000;
                this.expReward = 6000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 27;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 1;
                this.targetNames[0] = "恶灵戴克";
                this.title = "和村长告别";
                this.talkFlags = new boolean[11];
                this.description = "亚斯要离开村子一段时间，哈尔国师要他跟村长道别";
                this.talkFlags[8] = true;
                this.steps = new String[3];
                this.steps[0] = "与国师交谈";
                this.steps[1] = "找到村长并跟他谈谈";
                this.steps[2] = "回到国师身边并与国师谈谈";
                break;
            case 7:
                this.questId = 7;
                this.progressGoal = 12;
                this.goldOrSoulReward = 8000;
                this.expReward = 8000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 26;
                this.rewardItemIds[1] = 3;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 5;
                this.targetNames[0] = "人形兽心脏";
                this.title = "找到范·威德将军";
                this.talkFlags = new boolean[11];
                this.description = "哈尔国师要亚斯去洛萨尔堡找到范·威德将军";
                this.talkFlags[8] = true;
                this.steps = new String[3];
                this.steps[0] = "与国师谈谈";
                this.steps[1] = "到洛萨尔堡找到范·威德将军（从迷暗沼泽的北边出去）";
                this.steps[2] = "到恶魔古堡大厅找路易斯谈话";
                break;
            case 8:
                this.questId = 8;
                // A goal of 3 is the smallest progressGoal set by any case.
                this.progressGoal = 3;
                this.goldOrSoulReward = 10000;
                this.expReward = 20000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 29;
                this.rewardItemIds[1] = 22;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                // The quota of 20 for this single target is the count that targetCounts[0] starts
                // from 0 toward.
                targetQuotas[0] = 20;
                this.targetNames[0] = "山贼";
                this.title = "剿灭山贼";
                this.talkFlags = new boolean[11];
                this.description = "山贼凶残至极范。威德将军要你去杀掉那些强盗";
                this.talkFlags[10] = true;
                this.steps = new String[3];
                this.steps[0] = "在洛萨尔堡与威德将军谈谈。";
                this.steps[1] = "在洛萨尔堡周围杀死山贼";
                this.steps[2] = "任务完成向将军复命";
                break;
            case 9:
                this.questId = 9;
                this.progressGoal = 12;
                this.goldOrSoulReward = 15000;
                this.expReward = 35000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 4;
                this.rewardItemIds[1] = 13;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 1;
                this.targetNames[0] = "魔族资料";
                this.title = "魔族信息";
                this.talkFlags = new boolean[11];
                this.description = "范威德将军要你杀了魔王手下猛将哈里德，然后夺取他手里的魔族资料";
                this.talkFlags[10] = true;
                this.steps = new String[4];
                this.steps[0] = "与洛萨尔堡的威德将军谈谈";
                this.steps[1] = "范威德将军要你杀了哈里德并且夺取他手中的魔族资料（哈里德就在洛萨尔堡左边的邪恶之地中）";
                this.steps[2] = "任务完成回将军复命";
                this.steps[3] = "任务完成回将军复命";
                break;
            case 10:
                this.questId = 10;
                this.progressGoal = 12;
                this.goldOrSoulReward = 18000;
                this.expReward = 40000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 26;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 5;
                this.targetNames[0] = "人形兽心脏";
                this.title = "送资料给大法师";
                this.description = "范·威德将军要你把魔族资料送到羽伊神殿大法师哈里森手里";
                // This is the first case in the 1 to 12 run to allocate 12 talk flags, but it sets
                // index 10, which also exists in the 11-slot arrays of the earlier cases.
                this.talkFlags = new boolean[12];
                this.talkFlags[10] = true;
                this.steps = new String[3];
                this.steps[0] = "找威德将军谈谈";
                this.steps[1] = "到羽伊神殿找到大法师哈里森然后把魔族资料给他（羽伊神殿是从洛萨尔堡北边出口出去）";
                this.steps[2] = "到恶魔古堡大厅找路易斯谈话";
                break;
            case 11:
                this.questId = 11;
                this.progressGoal = 12;
                this.goldOrSoulReward = 20000;
                this.expReward = 70000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 5;
                this.rewardItemIds[1] = 26;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                // A quota of 25 is also used by case 19, which names a different target.
                targetQuotas[0] = 25;
                this.targetNames[0] = "吸血蝙蝠";
                this.title = "清理隧道";
                this.description = "哈利森大法师要你把隧道一层的吸血蝙蝠清理掉";
                this.talkFlags = new boolean[12];
                this.talkFlags[11] = true;
                this.steps = new String[4];
                this.steps[0] = "与羽伊神殿的大法师谈谈";
                this.steps[1] = "哈利森大法师到隧道去清理一层的吸血蝙蝠（隧道就在羽伊神殿的右下角）";
                this.steps[2] = "任务完成回大法师复命";
                this.steps[3] = "任务完成回大法师复命";
                break;
            case 12:
                this.questId = 12;
                this.progressGoal = 12;
                this.goldOrSoulReward = 20000;
                this.expReward = 85000;
                // Only index 0 gets an item id here, so rewardItemIds[1] stays 0.
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 23;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 1;
                this.targetNames[0] = "光之神珠";
                this.title = "夺回光之神珠";
                this.description = "哈里森大法师要你到隧道2层去夺回光之神珠";
                this.talkFlags = new boolean[12];
                this.talkFlags[11] = true;
                this.steps = new String[4];
                this.steps[0] = "与羽伊神殿的大法师谈谈";
                this.steps[1] = "哈里森要你到隧道2层夺回光之神珠";
                this.steps[2] = "任务完成回大法师复命";
                this.steps[3] = "任务完成回大法师复命";
                break;

            case 17:
                this.questId = 17;
                // Cases 17 to 20 all use a goal of 12 and set talk flag 10 in a 12-slot array.
                this.progressGoal = 12;
                this.goldOrSoulReward = 20000;
                this.expReward = 50000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 27;
                this.rewardItemIds[1] = 26;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 30;
                this.targetNames[0] = "狂暴的盗贼";
                this.title = "围剿盗贼巢穴";
                this.description = "威德将军命你彻底围剿洛萨尔堡西边的盗贼，把他们全部消灭。";
                this.talkFlags = new boolean[12];
                this.talkFlags[10] = true;
                this.steps = new String[4];
                this.steps[0] = "与洛萨尔堡的威德将军谈谈";
                this.steps[1] = "到洛萨尔堡西边的盗贼巢穴处杀死30个盗贼（洛萨尔堡西边）";
                this.steps[2] = "任务完成回威德将军复命";
                this.steps[3] = "任务完成回威德将军复命";
                break;
            case 18:
                this.questId = 18;
                this.progressGoal = 12;
                this.goldOrSoulReward = 20000;
                this.expReward = 55000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 26;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 5;
                this.targetNames[0] = "人形兽心脏";
                this.title = "通知哈尔";
                this.description = "范·威德将军要你把围剿盗贼老巢的结果转告给哈尔。";
                this.talkFlags = new boolean[12];
                this.talkFlags[10] = true;
                // Unlike its neighbours, this case uses a three-entry steps array, so index 3 is
                // out of range for this quest.
                this.steps = new String[3];
                this.steps[0] = "找威德将军谈谈";
                this.steps[1] = "到莱蒙特（东）找到哈尔，告诉他盗贼老巢被端的事情。";
                this.steps[2] = "到恶魔古堡大厅找路易斯谈话";
                break;
            case 19:
                this.questId = 19;
                this.progressGoal = 12;
                this.goldOrSoulReward = 20000;
                this.expReward = 65000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 14;
                this.rewardItemIds[1] = 26;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 25;
                this.targetNames[0] = "盗贼匕首";
                this.title = "收缴武器";
                this.description = "范·威德将军要你盗贼身上的武器带回来";
                this.talkFlags = new boolean[12];
                this.talkFlags[10] = true;
                this.steps = new String[4];
                this.steps[0] = "与洛萨尔堡的威德将军谈谈";
                this.steps[1] = "杀死洛萨尔堡或洛萨尔堡西边的盗贼，从他们身上夺回他们的武器。";
                this.steps[2] = "任务完成回威德将军复命";
                this.steps[3] = "任务完成回威德将军复命";
                break;
            case 20:
                this.questId = 20;
                this.progressGoal = 12;
                this.goldOrSoulReward = 20000;
                this.expReward = 65000;
                this.rewardItemIds = new byte[2];
                this.rewardItemIds[0] = 26;
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 30;
                this.targetNames[0] = "疲惫的盗贼";
                this.title = "盗贼的末日";
                this.description = "威德将军命你彻底剿灭洛萨尔堡或洛萨尔堡西边的盗贼，将他们一网打尽！";
                this.talkFlags = new boolean[12];
                this.talkFlags[10] = true;
                this.steps = new String[4];
                this.steps[0] = "与洛萨尔堡的威德将军谈谈";
                this.steps[1] = "消灭30个洛萨尔堡或洛萨尔堡西边的盗贼（洛萨尔堡或洛萨尔堡西边就有盗贼出没）";
                this.steps[2] = "任务完成回威德将军复命";
                this.steps[3] = "任务完成回威德将军复命";
                break;
            case 24:
                // Cases 21 to 25 never assign questId, so each relies on the cast before the
                // switch for its number.
                this.progressGoal = 7;
                this.goldOrSoulReward = 350;
                this.expReward = 65000;
                // rewardItemIds is allocated here but none of its slots are filled, so both stay 0.
                this.rewardItemIds = new byte[2];
                this.title="未完成的心愿";
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 1;
                this.targetNames[0] = "定情戒指";
                this.talkFlags = new boolean[12];
                this.talkFlags[9] = true;
                // startCondition is set only in cases 21 to 25; every other case leaves it null.
                this.startCondition="完成主线任务“剿灭魔族小兵”";
                this.description="羽伊神殿的士兵要你帮忙把他和他未婚妻的定情戒指夺回来";
                this.steps= new String[4];
                this.steps[0]="与羽伊神殿的士兵谈谈";
                this.steps[1]="到主城奥尼斯的庭院去杀死魔族小兵夺得士兵的定情戒指";
                this.steps[2]="把戒指交还给士兵";
                this.steps[3]="把戒指交还给士兵";
                break;
            case 23:
                // A goal of 8 appears only here and in case 25.
                this.progressGoal=8;
                this.goldOrSoulReward=175;
                this.expReward=20000;
                // Both reward item slots keep 0, because this case fills neither.
                this.rewardItemIds=new byte[2];
                this.title="士兵福里斯";
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 1;
                this.talkFlags = new boolean[11];
                this.talkFlags[9] = true;
                this.startCondition="完成主线任务“剿灭山贼”";
                this.description="士兵弗里斯要你送信给莱蒙特村武器师弗兰特";
                this.steps = new String[3];
                this.steps[0]="在洛萨尔堡找到士兵弗里斯";
                this.steps[1]="把信交给铁匠弗兰特";
                this.steps[2]="到恶魔古堡大厅去，把凯琳的收据给将军卡尔";
                break;
            case 22:
                this.progressGoal=7;
                this.goldOrSoulReward=125;
                this.expReward=18000;
                // As in the neighbouring cases, both reward item slots are left at 0.
                this.rewardItemIds = new byte[2];
                this.title="白色包裹";
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 1;
                this.targetNames[0] = "白色包裹";
                this.talkFlags = new boolean[11];
                this.talkFlags[1] = true;
                // Unlike the other startCondition texts, this one refers to accepting a main quest
                // rather than finishing one.
                this.startCondition="接到主线任务“剿灭山贼”";
                this.description="一个拄着拐杖的老头要你帮他夺回被抢的白色包裹";
                this.steps = new String[4];
                this.steps[0]="在洛萨尔堡找到拄着拐杖的老头";
                this.steps[1]="找到抢白色包裹的山贼并从他手上夺回包裹交给拄拐的老头";
                this.steps[2]="把包裹交还给老头";
                this.steps[3]="带露西返回恶魔峡谷。";
                break;
            case 21:
                this.progressGoal=7;
                this.goldOrSoulReward=250;
                this.expReward=2500;
                // No reward item is assigned, so both slots read 0. The gold-or-soul reward of 250
                // is one of the few below 1000.
                this.rewardItemIds=new byte[2];
                this.title="药剂师的烦恼";
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 20;
                this.targetNames[0] = "河鼠腺体";
                this.talkFlags = new boolean[11];
                this.talkFlags[2] = true;
                this.startCondition="完成主线任务“简单的任务”";
                this.description="在莱蒙特村找到药剂师，他最近好像遇到点麻烦。";
                this.steps = new String[4];
                this.steps[0]="在莱蒙特左上角找到药剂师并跟他谈谈";
                this.steps[1]="从迷暗沼泽的河鼠身上拿到河鼠腺体";
                this.steps[2]="把收集齐的腺体交给药剂师";
                this.steps[3]="带露西返回恶魔峡谷。";
                break;
            case 25:
                this.progressGoal=8;
                // A gold-or-soul reward of 12 is the smallest nonzero value set anywhere in the
                // switch.
                this.goldOrSoulReward=12;
                this.expReward=5200;
                this.rewardItemIds=new byte[2];
                // This is the only case among 21 to 25 that fills a reward item slot. Index 1
                // stays 0.
                this.rewardItemIds[0]=20;
                this.title="迷路的依林";
                this.targetsTaken = new byte[1];
                this.targetQuotas = new byte[1];
                this.targetCounts = new byte[1];
                this.targetNames = new String[1];
                targetsTaken[0] = 1;
                targetQuotas[0] = 1;
                this.talkFlags = new boolean[11];
                this.talkFlags[8] = true;
                this.startCondition="完成主线任务“神父的计划”";
                this.description="老太太玛丽遇到麻烦了，过去看看吧。或许她需要你的帮助。";
                this.steps = new String[3];
                this.steps[0]="到恶魔峡谷去，找到老太太玛丽并和他对话。";
                this.steps[1]="找到依林。";
                this.steps[2]="到恶魔峡谷告诉老太太玛丽依林找到了。";
                break;
        }
    }
}
