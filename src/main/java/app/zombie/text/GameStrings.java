package app.zombie.text;

/**
 * UI text tables. Every entry is drawn or measured, so none may be null; '&' is a line break in
 * GameUtils.drawShadowedText.
 */
public final class GameStrings {

    /** GameProgress.upgrade: [0] already at the top level, [1] upgraded. */
    public static final String[] statusMessages = {
        "已经是最高等级！",
        "升级成功！"
    };

    /**
     * Row i: [0] name, [1] the prompt shown for it. 0-8 item-shop goods (5 the steel wall), 9
     * revive after losing, 10 skill refill, 11 full game, 12 wall hp refill.
     */
    public static final String[][] shopItems = {
        { "冰霜枪", "开启冰霜枪，子弹可使僵尸减速。是否购买？" },
        { "烈焰枪", "开启烈焰枪，子弹可点燃僵尸持续掉血。是否购买？" },
        { "散弹枪", "开启散弹枪，一次射出七发子弹。是否购买？" },
        { "炸弹", "获得炸弹20个，可消灭全屏僵尸。是否购买？" },
        { "护盾", "获得护盾20个，5秒内城墙不受伤害。是否购买？" },
        { "钢铁城墙", "永久升级为钢铁城墙，城墙血量+2000。是否购买？" },
        { "冰冻", "获得冰冻20个，可冻住全部僵尸5秒。是否购买？" },
        { "金币", "获得金币50000。是否购买？" },
        { "超值礼包", "获得金币100000，炸弹、护盾、冰冻各20个。是否购买？" },
        { "复活", "城墙被攻破了！是否复活，继续战斗？" },
        { "补满技能", "是否补满技能次数？" },
        { "正式版", "试玩结束！是否购买正式版，开启全部关卡？" },
        { "补满血量", "是否补满城墙血量？" }
    };

    /** Per guide (GuideOverlay.stepTable), one hint per step, about the rect that step points at. */
    public static final String[][] tutorialHints = {
        {
            "僵尸从这里来袭，点击屏幕射击，子弹会在墙间反弹！",
            "这是城墙血量，降到零就失败了",
            "点击这里可以补满城墙血量",
            "这是金币，每次射击都要花费金币，消灭僵尸可获得金币",
            "武器栏：点击切换武器，新武器可在商城开启",
            "道具栏：炸弹、护盾、冰冻，危急时使用"
        },
        {
            "本关要为场上的机器人充能",
            "点击派出坦克，为空闲的机器人充能",
            "这是充能进度，全部充满即可过关",
            "坦克次数用完了，可以在这里补充",
            "僵尸会攻击坦克，及时消灭路上的僵尸"
        },
        {
            "点击开关音乐和音效",
            "商城：开启武器，购买道具和金币",
            "升级：用金币强化武器和城墙",
            "点击暂停游戏",
            "城墙血量不足时，点击这里补满"
        },
        {
            "本关要保护炮塔，炮塔全被摧毁就失败了",
            "冰霜枪：子弹可使僵尸减速",
            "烈焰枪：子弹可点燃僵尸，持续掉血",
            "散弹枪：一次射出七发子弹"
        },
        {
            "炸弹：消灭全屏僵尸",
            "护盾：5秒内城墙不受伤害",
            "冰冻：冻住全部僵尸5秒",
            "僵尸成群时使用道具效果最好",
            "道具用完了可以到商城购买"
        },
        {
            "敌兵据守在这里，全部摧毁即可过关",
            "点击发射导弹，攻击所有敌兵",
            "导弹次数用完了，可以在这里补充"
        },
        {
            "僵尸首领来袭，击毁它即可过关！"
        }
    };

    /** Upgrade slots 0-8; the first Y becomes the next level's cost. */
    public static final String[] upgradeCosts = {
        "穿透升级：Y金币&",
        "攻击升级：Y金币&",
        "减速时间升级：Y金币&",
        "减速效果升级：Y金币&",
        "燃烧时间升级：Y金币&",
        "燃烧伤害升级：Y金币&",
        "城墙血量升级：Y金币&",
        "格挡升级：Y金币&",
        "回血升级：Y金币&"
    };

    /** Upgrade slots 0-8; the first X becomes the value. */
    public static final String[] upgradeEffects = {
        "子弹穿透/反弹次数+X",
        "子弹攻击力+X",
        "减速时间+X秒",
        "减速效果X%",
        "燃烧时间+X秒",
        "燃烧伤害每秒X点",
        "城墙血量+X",
        "格挡几率+X%",
        "每秒回复血量X点"
    };

    /** Help tabs (MainMenuScreen2.TAB_OFFSETS): 0-3 modes, 4-5 specials, 6-8 guns, 9-11 skills. */
    public static final String[] modeDescriptions = {
        "普通模式：僵尸分波来袭，点击屏幕射击，守住城墙、消灭所有僵尸即可过关。",
        "导弹模式：用导弹技能轰炸据守的敌兵，全部摧毁即可过关。",
        "机器人模式：派出坦克为机器人充能，全部充满即可过关。",
        "炮塔模式：保护炮塔不被全部摧毁；首领关：击毁僵尸首领即可过关。",
        "道具：炸弹消灭全屏僵尸，护盾5秒内保护城墙，冰冻冻住僵尸5秒。",
        "商城：开启新武器，购买道具、金币和永久加血的钢铁城墙。",
        "手枪：每发消耗1金币，子弹在墙间反弹，可升级攻击力和穿透。",
        "冰霜枪使僵尸减速；烈焰枪点燃僵尸持续掉血。需在商城开启。",
        "散弹枪：一次射出七发子弹，每发消耗5金币。需在商城开启。",
        "导弹：导弹模式中点击技能按钮，向所有敌兵发射导弹，冷却5秒。",
        "坦克：机器人模式中点击技能按钮，派坦克为机器人充能，冷却5秒。",
        "升级：用金币提升穿透、攻击、减速、燃烧、城墙血量、格挡和回血。"
    };
}
