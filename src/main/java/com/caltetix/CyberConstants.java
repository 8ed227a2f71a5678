/*
 * Holds static values for other code to read by name: log tags, integer terminal-type and status
 * codes, input device type codes, stick-to-touch mode flags and Chinese message strings for
 * display. The class declares only fields and no methods, and most of its fields are final.
 */
package com.caltetix;

/**
 * Final, so it cannot be subclassed; since no constructor is declared, Java still gives it an
 * implicit public one.
 */
public final class CyberConstants {

    /**
     * TAG and CYBERSDK hold the same text, so log lines written under either tag cannot be told
     * apart by tag alone.
     */
    public final static String TAG = "CyberSDK";
    public final static String DATA_TAG = "CyberData";
    public final static String MEDIA_TAG = "CyberMediaCodec";
    public final static String INFO_TAG = "CyberInfo";
    public final static String DEVICEDATA_TAG = "CyberDeviceInfo";

    /**
     * These are the base terminal-type codes, kept as opaque integers with no meaning spelled out
     * here.
     */
    public final static int CYBER_TERMINALTYPE_MOBILE = 587272193;
    public static final int CYBER_TERMINALTYPE_TV = 553717761;
    public static final int CYBER_TERMINALTYPE_VR = 620826625;

    /**
     * Each UDP variant is its base code plus 1 for H265 or plus 2 for H264; for example, 587272193
     * becomes 587272194 and 587272195.
     */
    public static final int CYBER_TERMINALTYPE_MOBILE_UDP_H265 = 587272194;
    public static final int CYBER_TERMINALTYPE_TV_UDP_H265 = 553717762;
    public static final int CYBER_TERMINALTYPE_VR_UDP_H265 = 620826626;
    public static final int CYBER_TERMINALTYPE_MOBILE_UDP_H264 = 587272195;
    public static final int CYBER_TERMINALTYPE_TV_UDP_H264 = 553717763;
    public static final int CYBER_TERMINALTYPE_VR_UDP_H264 = 620826627;

    public final static String CYBERSDK = "CyberSDK";

    /**
     * Each DESC_ field is a plain Chinese message literal; the hex in its name is the only link in
     * this file between a message and a code, and there is no lookup table.
     */
    public final static String DESC_0x00000001 = "正在启动云服务，请稍候";

    public final static String DESC_0x00000002 = "正在启动应用，请稍候";

    public final static String DESC_0x00000003 = "正在收取数据";

    public final static String DESC_0x00000004 = "确认要退出应用吗?";

    public final static String DESC_0x00000005 = "确认要退出云服务吗?";

    public final static String DESC_0x00000006 = "正在退出云服务";

    public final static String DESC_GAME2PROTAL = "正在返回门户，请稍候";

    /**
     * Holds the same text as DESC_0x00000002.
     */
    public final static String DESC_PORTAL2GAME = "正在启动应用，请稍候";

    public final static String DESC_OTHER = "网络连接异常,请按确认键退出!";

    public final static String DESC_0x33100013 = "系统正在升级中。对给您造成的不便，深表歉意!";

    public final static String DESC_0x33100014 = "亲爱的用户，目前资源已经爆棚，请稍后尝试登陆!";
    public final static String DESC_0x33100015 = "系统找不到应用ID，请检查中心网站配置!";
    public final static String DESC_0x33110012 = "您所使用的用户名不存在，请确认后重新登陆!";

    public final static String DESC_0x33141301 = "您所输入的密码有误，请确认后重新输入!";

    public final static String DESC_0x33143200 = "亲爱的用户，您所剩余的云币已经不足够启动该应用。请充值后再次尝试!";

    public final static String DESC_0x33143415 = "您已关闭该业务，如需重新开通请致电客服电话";
    public final static String DESC_0x34110010 = "用户信息不正确，请重新登录。如有疑问，请致电客服电话!";
    public final static String DESC_0x34319002 = "管理员强制用户退出。如有疑问，请致电客服电话!";
    public final static String DESC_0x34319008 = "因网络异常服务发生中断。对给您造成的不便深表歉意。";
    public final static String DESC_0x34319009 = "非常抱歉的通知您，您的相同账号已经在其他地方登陆,您已被迫下线";
    public final static String DESC_0x34319011 = "亲爱的用户，因系统正在升级，后台停止服务，您被强制退出。对给您造成的不便深表歉意！如有疑问，请致电客服电话!";
    /**
     * DESC_0x34321002 and the four fields after it share one message, so those five codes read the
     * same to a user.
     */
    public final static String DESC_0x34321002 = "亲爱的用户，目前资源已经被完全占满，请稍后尝试!";
    public final static String DESC_0x34321004 = "亲爱的用户，目前资源已经被完全占满，请稍后尝试!";
    public final static String DESC_0x34321005 = "亲爱的用户，目前资源已经被完全占满，请稍后尝试!";
    public final static String DESC_0x34321006 = "亲爱的用户，目前资源已经被完全占满，请稍后尝试!";
    public final static String DESC_0x34321007 = "亲爱的用户，目前资源已经被完全占满，请稍后尝试!";
    public final static String DESC_0x00160502 = "亲爱的用户，您的存档正在上传，请稍后尝试。对给您造成的不便深表歉意。";

    public final static String DESC_0x00701407 = "亲爱的用户，非常抱歉的通知您，您的网络环境不佳，我们艰难的决定暂时不给您提供服务。";

    public final static String DESC_0x00702001 = "网络连接异常,请检查网络!";

    /**
     * Unlike the int status codes in this class, this code is a hex string, so comparing it with
     * an int needs parsing first.
     */
    public final static String ERROR_CODE_INIT = "0x00701628";

    public final static String DESC_0x0000FE00 = "正在测速，";

    /**
     * Queue codes run from 513 to 532, with gaps at 516, 519 and 522 to 528. The SDK init and
     * update codes further down continue in the same range (533 to 537), so a new code must not
     * reuse any value already taken here.
     */
    public final static int CYBER_QUEUE_INIT_START = 513;
    public final static int CYBER_QUEUE_INIT_ERROR = 514;
    public final static int CYBER_QUEUE_INIT_SUCCESS = 515;
    public final static int CYBER_QUEUE_APPLY_ERROR = 517;
    public final static int CYBER_QUEUE_APPLY_SUCCESS = 518;
    public final static int CYBER_QUEUE_QUERY_ERROR = 520;
    public final static int CYBER_QUEUE_QUERY_SUCCESS = 521;
    public final static int CYBER_QUEUE_CANCEL_ERROR = 529;
    public final static int CYBER_QUEUE_CANCEL_SUCCESS = 530;
    public final static int CYBER_QUEUE_GETTERMINAL_DECODE_ERROR = 531;
    public static final int NONET_COUNTDOWN_END = 532;

    /**
     * 0x109 is 265 in decimal.
     */
    public final static int CYBER_TEXT_CODE = 0x109;

    /**
     * 0x301 and 0x302 are 769 and 770, consecutive ids for the virtual keyboard and the virtual
     * mouse.
     */
    public final static int VIRTUAL_KEYBOARD_ID = 0x301;
    public final static int VIRTUAL_MOUSE_ID =0x302;

    /**
     * The codes 11 to 13 in this group do not overlap the codes 2 to 6 below, and DEF shares its
     * value 13 with no other field.
     */
    public final static int CYBER_DEVICE_TYPE_DEF = 13;
    public final static int CYBER_DEVICE_TYPE_SPORTGOGO = 11;
    public final static int CYBER_DEVICE_TYPE_SENSERTIME = 12;

    public final static int CYBER_DEVICE_TYPE_KEYBOARD = 2;
    public final static int CYBER_DEVICE_TYPE_MOUSE = 4;
    public final static int CYBER_DEVICE_TYPE_STICK = 5;
    public final static int CYBER_DEVICE_TYPE_OTHER = 6;

    /**
     * A compile-time constant of true, so a compiler can fold any branch that tests it.
     */
    public static final boolean USE_SYSTEM_INPUT = true;

    /**
     * Not final, so unlike most fields here it can be reassigned at run time.
     */
    public static String STICK_TAG_PRE = "JOYMAPPING";

    /**
     * These are bit flags: ALL is LAYOUT | MOUSE, which is 0x1 | 0x2 = 0x3, and NONE has no bit
     * set.
     */
    public static final int STICK2TOUCH_MODE_NONE = 0x0;
    public static final int STICK2TOUCH_MODE_LAYOUT = 0x1;
    public static final int STICK2TOUCH_MODE_MOUSE  = 0x2;
    public static final int STICK2TOUCH_MODE_ALL = 0x3;

    /**
     * 535 is not assigned by any field in this class.
     */
    public final static int INIT_SDK_SUCCESS = 533;
    public final static int INIT_SDK_FAIL = 534;
    public final static int INIT_CONFIG_SUCCESS = 537;

    public final static int UPDATE_EDGE_SUCCESS = 536;

    /**
     * Not final, so this version text can be overwritten at run time.
     */
    public static String CYBER_SDK_VERSION = "2.7.5.9271";
}
