// Writes the game data under <resources>/file/: the two course maps, the map contents, the event
// pages, a data event page and the question files, in the layouts that the readers in
// src/main/java/unnamed read (MapView.readMap, EventList and its item classes, QuestionPool).
// help.txt is kept by hand beside these files. Run from the project root (JDK 17, nothing else):
//     java tools/WriteGameData.java src/main/resources
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class WriteGameData {
    interface Body { void write(DataOutputStream out) throws IOException; }

    static byte[] bytes(Body body) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            body.write(new DataOutputStream(buffer));
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // A count byte, then the items: an event page, a quiz or trigger branch, a card-deck group.
    static byte[] list(byte[]... items) {
        return bytes(o -> { o.writeByte(items.length); for (byte[] item : items) o.write(item); });
    }

    // 1 DialogText at the bottom with a backdrop, typed fast. Each marked word is drawn in red.
    static byte[] say(String face, String text, String... marks) {
        return bytes(o -> {
            o.writeByte(1);
            o.writeByte(marks.length);
            for (String mark : marks) {
                int at = text.indexOf(mark);
                if (at < 0) throw new IllegalArgumentException(mark + " not in " + text);
                o.writeInt(0xD02020); o.writeInt(at); o.writeInt(at + mark.length());
            }
            o.writeUTF(text); o.writeUTF(face); o.writeByte(2); o.writeBoolean(true); o.writeByte(0);
        });
    }

    static final int ME = 0, RIVAL = 5, SET = 0, ADD = 1, SUB = 2;

    // 3 EventScript: actions on the current player (ME) or the opponent (RIVAL).
    static byte[] script(int kind, byte[]... actions) {
        return bytes(o -> {
            o.writeByte(3); o.writeByte(kind); o.writeByte(0); o.writeInt(0);
            o.writeByte(actions.length); for (byte[] action : actions) o.write(action);
        });
    }
    static byte[] energy(int op, int amount) {
        return bytes(o -> { o.writeByte(2); o.writeByte(op); o.writeByte(0); o.writeInt(amount); o.writeBoolean(false); });
    }
    // Operation 0 runs MapView.run with backward=false, which moves the card ahead; 1 moves it back.
    static byte[] ahead(int steps) { return bytes(o -> { o.writeByte(3); o.writeByte(0); o.writeByte(steps); }); }
    static byte[] back(int steps) { return bytes(o -> { o.writeByte(3); o.writeByte(1); o.writeByte(steps); }); }
    static byte[] rest(int turns) { return bytes(o -> { o.writeByte(8); o.writeByte(0); o.writeByte(turns); }); }

    // 4 ToggleFlag and 5 SettingEntry: a switch and a variable that the 9 TriggerEntry items test.
    static byte[] flag(int id, boolean on) { return bytes(o -> { o.writeByte(4); o.writeShort(id); o.writeBoolean(on); }); }
    static byte[] setVar(int id, int value) { return bytes(o -> { o.writeByte(5); o.writeByte(0); o.writeInt(id); o.writeByte(value); }); }
    static byte[] ifFlag(int id, byte[] yes, byte[] no) { return trigger(0, id, 0, yes, no); }
    static byte[] ifVar(int id, int atLeast, byte[] yes, byte[] no) { return trigger(1, id, atLeast, yes, no); }
    static byte[] trigger(int test, int id, int count, byte[] yes, byte[] no) {
        return bytes(o -> { o.writeByte(9); o.writeByte(test); o.writeInt(id); o.writeByte(count); o.write(yes); o.write(no); });
    }

    // 6 ItemMenu: label and list pairs, then the default choice, which runs nothing.
    static byte[] menu(int defaultIndex, Object... labelsAndLists) {
        return bytes(o -> {
            o.writeByte(6); o.writeByte(labelsAndLists.length / 2);
            for (int i = 0; i < labelsAndLists.length; i += 2) {
                o.writeUTF((String) labelsAndLists[i]); o.write((byte[]) labelsAndLists[i + 1]);
            }
            o.writeByte(defaultIndex);
        });
    }

    // 8 CardDeck: one group, picked at random, runs.
    static byte[] deck(byte[]... groups) { return bytes(o -> { o.writeByte(8); o.write(list(groups)); }); }
    static byte[] anim(String name) { return bytes(o -> { o.writeByte(10); o.writeUTF(name); }); }
    static byte[] ref(int id) { return bytes(o -> { o.writeByte(14); o.writeInt(id); }); }
    // 15 QuizScreen: the question file, then the lists for a right and a wrong answer.
    static byte[] quiz(int file, byte[] right, byte[] wrong) {
        return bytes(o -> { o.writeByte(15); o.writeShort(file); o.write(right); o.write(wrong); });
    }
    // 16 CounterEvent: item cards 0..8 (BoardScreen.itemNames) or hint 0..2, for the current player.
    static byte[] card(int item, int count) { return bytes(o -> { o.writeByte(16); o.writeInt(item); o.writeInt(count); }); }
    static byte[] hint(int hint) { return bytes(o -> { o.writeByte(16); o.writeInt(9 + hint); o.writeInt(1); }); }

    static final String SYS = "face_sys.png", OPEN = "face_open.png", LOCK = "face_lock.png";
    static final byte[] NONE = list();
    static Path root;

    static void write(String name, byte[] data) throws IOException {
        Path path = root.resolve("file/" + name);
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    }

    // A slot row is {page, layer1, ..., layer7}; the file keeps unused shorts after layers 3, 4 and 5.
    static void map(String name, int mode, int target, int skyTop, int skyBottom, int[][] slots) throws IOException {
        write("map/" + name, bytes(o -> {
            for (int i = 0; i < 32; i++) {
                int color = 0;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int a = skyTop >> shift & 255, b = skyBottom >> shift & 255;
                    color |= (a + (b - a) * i / 31) << shift;
                }
                o.writeInt(color);
            }
            o.writeBoolean(false); o.writeInt(0); o.writeByte(mode); o.writeInt(target);
            o.writeShort(slots.length);
            for (int[] s : slots) {
                for (int v : new int[] {s[0], s[1], s[2], s[3], 0, s[4], 0, s[5], 0, s[6], s[7]}) o.writeShort(v);
            }
        }));
    }

    // Rows of five: the question, the right answer, then three wrong ones.
    static void questions(int id, String... cells) throws IOException {
        write("excel/" + id, bytes(o -> { o.writeShort(cells.length / 5); for (String c : cells) o.writeUTF(c); }));
    }

    public static void main(String[] args) throws IOException {
        root = Path.of(args.length > 0 ? args[0] : "src/main/resources");
        for (int i = 1; i <= 7; i++) {
            String name = "layer" + i;
            write("mapcontent/" + i, bytes(o -> o.writeUTF(name)));
        }

        // Race: cards start on slot 2 and win on slot 11; slots 0 and 1 are never landed on.
        map("race", 0, 0, 0x3A7BD5, 0xCFEBFF, new int[][] {
            {0, 0, 2, 0, 0, 0, 0, 0}, {0, 0, 2, 0, 0, 0, 0, 0}, {10, 0, 2, 0, 0, 0, 0, 0},
            {11, 1, 2, 0, 0, 0, 0, 0}, {12, 0, 2, 0, 0, 0, 0, 0}, {13, 0, 2, 3, 0, 0, 0, 0},
            {14, 0, 2, 0, 0, 0, 0, 0}, {15, 0, 2, 0, 4, 0, 0, 0}, {16, 0, 2, 0, 0, 0, 0, 0},
            {17, 0, 2, 0, 0, 5, 0, 0}, {18, 0, 2, 0, 0, 0, 0, 0}, {0, 1, 2, 0, 0, 0, 0, 0}});
        // Points: a ring of ten slots; 900 energy wins, 300 a right answer.
        map("score", 1, 900, 0xFF9A5A, 0xFFEED0, new int[][] {
            {20, 0, 2, 0, 0, 0, 0, 0}, {21, 0, 2, 0, 0, 0, 0, 0}, {22, 0, 2, 0, 0, 0, 6, 0},
            {23, 0, 2, 0, 0, 0, 0, 0}, {24, 0, 2, 0, 0, 0, 0, 0}, {25, 0, 2, 0, 0, 0, 0, 0},
            {26, 0, 2, 0, 0, 0, 0, 7}, {27, 0, 2, 0, 0, 0, 0, 0}, {28, 0, 2, 0, 0, 0, 0, 0},
            {29, 0, 2, 0, 0, 0, 0, 0}});

        // Start pages (BoardScreen.markStartCells); each clears the state its course tests.
        write("eventpage/5", list(
            say(SYS, "競速賽道開始！先走到終點的人獲勝。", "終點"),
            say(SYS, "答對問題、善用卡片，就能跑得更快喔！"),
            flag(1, false)));
        write("eventpage/6", list(
            say(SYS, "積分賽道開始！先拿到900能量的人獲勝。", "900"),
            say(SYS, "每答對一題可以得到300能量喔！"),
            script(ME, energy(SET, 0)), script(RIVAL, energy(SET, 0)), setVar(1, 0)));

        // Race slots 2 to 10.
        write("eventpage/10", list(quiz(1, list(say(OPEN, "起步順利，加油！")), NONE)));
        write("eventpage/11", list(quiz(2,
            list(say(SYS, "答對了！送你一張加倍骰子。", "加倍骰子"), card(7, 1)),
            list(say(LOCK, "可惜，下一題再努力吧！")))));
        write("eventpage/12", list(say(SYS, "順風路段：答對就往前走2格！", "往前走2格"),
            quiz(3, list(script(ME, ahead(2))), NONE)));
        write("eventpage/13", list(quiz(4,
            list(say(SYS, "答對了！拿到一張通行證。", "通行證"), flag(1, true)), NONE)));
        write("eventpage/14", list(ifFlag(1,
            list(say(SYS, "通行證生效，往前走1格！", "通行證"), flag(1, false), script(ME, ahead(1))),
            list(say(SYS, "這裡要有通行證才能通過，先來答題吧！"), quiz(5, NONE, NONE)))));
        write("eventpage/15", list(quiz(6,
            list(say(SYS, "答對了！刪去錯答的提示又能用了。"), hint(2)),
            list(say(SYS, "答錯了，要休息一回合。", "休息一回合"), script(ME, rest(1))))));
        write("eventpage/16", list(say(SYS, "亂流路段：答錯要後退2格！", "後退2格"),
            quiz(1, NONE, list(script(ME, back(2))))));
        write("eventpage/17", list(quiz(3, list(say(SYS, "答對了！送你一張後退卡。"), card(8, 1)), NONE)));
        write("eventpage/18", list(say(SYS, "抽一張命運卡！"), deck(
            list(card(4, 1)),
            list(card(5, 1)),
            list(say(SYS, "換題提示又能用了！"), hint(1)),
            list(say(SYS, "一陣風吹來，往前走1格！", "往前走1格"), script(ME, ahead(1))),
            list(say(SYS, "什麼都沒有抽到……")))));

        // Points slots 0 to 9.
        write("eventpage/20", list(say(SYS, "回到起點，獎勵100能量！", "100"), script(ME, energy(ADD, 100))));
        write("eventpage/21", list(quiz(6,
            list(say(SYS, "答對了！拿到一張積分券，到兌換站可以換能量。", "積分券"), setVar(1, 1)), NONE)));
        write("eventpage/22", list(quiz(1, NONE,
            list(say(SYS, "答錯了，扣100能量。", "扣100能量"), script(ME, energy(SUB, 100))))));
        write("eventpage/23", list(say(SYS, "歡迎光臨卡片商店！"), menu(2,
            "花100能量買正確卡", list(script(ME, energy(SUB, 100)), card(4, 1)),
            "花100能量買回提示", list(script(ME, energy(SUB, 100)), hint(0), hint(1), hint(2),
                say(SYS, "三個提示都能用了！")),
            "不要", NONE)));
        write("eventpage/24", list(quiz(2, list(card(3, 1)), NONE)));
        write("eventpage/25", list(ifVar(1, 1,
            list(say(SYS, "積分兌換站：積分券換200能量！", "200能量"), script(ME, energy(ADD, 200)), setVar(1, 0)),
            list(say(SYS, "沒有積分券，來答一題吧！"), quiz(4, NONE, NONE)))));
        write("eventpage/26", list(quiz(5, list(card(0, 1)),
            list(say(SYS, "答錯了，對手得到100能量。", "對手"), script(RIVAL, energy(ADD, 100))))));
        write("eventpage/27", list(anim("event_anim"), ref(1)));
        write("eventpage/28", list(quiz(3, list(card(2, 1)), NONE)));
        write("eventpage/29", list(quiz(6, list(card(1, 1)), NONE)));
        write("dataeventpage/1", list(say(SYS, "神秘寶箱打開了！"), deck(
            list(say(SYS, "得到200能量！", "200"), script(ME, energy(ADD, 200))),
            list(card(6, 1)),
            list(say(SYS, "提示全部又能用了！"), hint(0), hint(1), hint(2)),
            list(say(SYS, "對手被扣100能量！", "對手"), script(RIVAL, energy(SUB, 100))),
            list(say(SYS, "寶箱是空的……")))));

        questions(1, // 地理
            "台灣最高的山是哪一座？", "玉山", "雪山", "阿里山", "合歡山",
            "世界上面積最大的海洋是哪一個？", "太平洋", "大西洋", "印度洋", "北冰洋",
            "日本的首都是哪裡？", "東京", "大阪", "京都", "名古屋",
            "萬里長城位在哪一個國家？", "中國", "日本", "韓國", "印度",
            "澳洲的首都是哪一座城市？", "坎培拉", "雪梨", "墨爾本", "伯斯");
        questions(2, // 自然
            "在一大氣壓下，水在幾度會沸騰？", "攝氏100度", "攝氏90度", "攝氏80度", "攝氏120度",
            "太陽系中最大的行星是哪一顆？", "木星", "土星", "地球", "火星",
            "植物行光合作用時會放出什麼氣體？", "氧氣", "二氧化碳", "氮氣", "氫氣",
            "地球繞太陽一圈大約要多久？", "一年", "一個月", "一天", "一星期",
            "彩虹通常可以看到幾種顏色？", "七種", "五種", "六種", "八種");
        questions(3, // 動物
            "下面哪一種動物是哺乳類？", "鯨魚", "鯊魚", "鱷魚", "企鵝",
            "無尾熊主要吃什麼？", "尤加利葉", "竹子", "香蕉", "小魚",
            "蜘蛛有幾隻腳？", "八隻", "六隻", "十隻", "四隻",
            "陸地上跑得最快的動物是哪一種？", "獵豹", "獅子", "斑馬", "袋鼠",
            "青蛙小時候叫做什麼？", "蝌蚪", "毛毛蟲", "孑孓", "蠶寶寶");
        questions(4, // 數學
            "7乘以8等於多少？", "56", "54", "48", "64",
            "一個三角形的三個內角加起來是幾度？", "180度", "90度", "270度", "360度",
            "一打是幾個？", "12個", "10個", "6個", "20個",
            "100除以4等於多少？", "25", "20", "40", "24",
            "最小的質數是多少？", "2", "1", "3", "0");
        questions(5, // 生活
            "在台灣，叫救護車或消防車要打哪個電話？", "119", "110", "113", "165",
            "過馬路時遇到紅燈，應該怎麼做？", "停下來等待", "快速跑過去", "慢慢走過去", "按喇叭",
            "一天有幾個小時？", "24小時", "12小時", "20小時", "36小時",
            "閏年的二月有幾天？", "29天", "28天", "30天", "31天",
            "一年之中，白天最長的是哪一個節氣？", "夏至", "冬至", "春分", "秋分");
        questions(6, // 成語
            "「畫蛇添足」比喻什麼？", "多此一舉", "畫技高明", "做事周到", "動作很快",
            "「守株待兔」比喻什麼？", "不知變通", "勤勞工作", "善於打獵", "愛護動物",
            "哪一個成語的意思和「一石二鳥」相近？", "一舉兩得", "三心二意", "半途而廢", "對牛彈琴",
            "「亡羊補牢」的意思是什麼？", "出錯後及時補救", "羊走丟了", "蓋一座新羊圈", "放棄不做",
            "「對牛彈琴」比喻什麼？", "說話不看對象", "音樂很好聽", "牛很聰明", "彈琴給朋友聽");
    }
}
