/*
 * Static helpers: classifying a client platform from a user agent, null-tolerant size and length
 * checks, full-string regex matching including an 11-digit mobile-number check, building an SQL IN
 * list, and small string transforms. The methods keep no state; the only fields are two constants,
 * so the methods can be called in any order.
 */
package io.github.quavator.gateway.comtool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

/**
 * 提供公用的类函数
 */
public class CommTool {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Matches exactly 11 digits: a three-digit prefix from the listed ranges, then eight more;
     * 13800000000 passes, while 12000000000 fails because 12 is not listed.
     */
    private static final String PHONE_MATCH_FILTER = "^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$";

    /**
     * 通过strUserAgent来分析登录来自哪个平台，
     *
     * @param strClientType 用户登录传上来的手机类型参数，如果为空就采用strUserAgent来判断
     * @param strUserAgent  用户登录上传的 userAgent
     * @return “apk” “ios” “wx” “pc” “_”
     */
    public static String getPlatformByAgent(String strClientType, String strUserAgent) {
        // A non-empty client type replaces the user agent entirely, so it is classified by the
        // same marker checks below.
        if (!StringUtils.isEmpty(strClientType)) {
            strUserAgent = strClientType;
        }
        return getPlatformByAgent(strUserAgent);
    }

    public static String getPlatformByAgent(String strUserAgent) {
        String type = "_";
        if (StringUtils.isEmpty(strUserAgent)) {
            return type;
        }
        // Order decides the result: "micromessenger" (any case) comes first, since that agent also
        // names Linux or iPhone; then any agent containing "Linux" maps to "apk" before the iPhone
        // and Windows checks run.
        if (strUserAgent.toLowerCase().indexOf("micromessenger") > -1) {
            type = "wx";
        } else if (strUserAgent.contains("Android") || strUserAgent.contains("Linux")) {
            type = "apk";
        } else if (strUserAgent.contains("iPhone")
                || strUserAgent.contains("iPod") || strUserAgent.contains("iPad")) {
            type = "ios";
        } else if (strUserAgent.indexOf("Windows") > -1) {
            type = "pc";
        } else if (strUserAgent.contains("tri.")) {
            // An agent containing tri. is returned whole instead of a fixed code, so
            // isMobilePlatform reports false for it.
            type = strUserAgent;
        }

        return type;
    }

    /**
     * 判断是否移动端的 type
     *
     * @param platform
     * @return
     */
    public static boolean isMobilePlatform(String platform) {
        // Constant-first equals makes a null platform return false.
        return "apk".equals(platform) || "ios".equals(platform) || "wx".equals(platform);
    }

    /**
     * 判断字符串是否完整匹配给定的正则表达式
     *
     * @param strFormatFilter 正则表达式
     * @param strDesData      待匹配的字符串
     * @return
     */
    public static boolean isTheThisFormatMatch(final String strFormatFilter, String strDesData) {
        // An empty pattern or input returns false, even for a pattern that would match an empty
        // string.
        if (StringUtils.isEmpty(strFormatFilter) || StringUtils.isEmpty(strDesData)) {
            return false;
        }
        // The pattern is compiled on every call, and matches() needs the whole input to match, so
        // \d+ against 12a is false.
        Pattern p = Pattern.compile(strFormatFilter);
        Matcher m = p.matcher(strDesData);
        return m.matches();
    }

    //<editor-fold desc="集合取大小">
    public static int listSize(@SuppressWarnings("rawtypes") List<? extends Object> listSrc) {
        return (listSrc == null) ? 0 : listSrc.size();
    }

    public static int collectionSize(Collection<? extends Object> cc) {
        return (cc == null) ? 0 : cc.size();
    }

    public static int mapSize(@SuppressWarnings("rawtypes") Map<? extends Object, ? extends Object> mapSrc) {
        return (mapSrc == null) ? 0 : mapSrc.size();
    }

    public static int lenString(String strSrc) {
        if (StringUtils.isEmpty(strSrc)) {
            return 0;
        }
        return strSrc.length();
    }

    //</editor-fold>

    /**
     * 校验字符串长度是否在上下限之间
     *
     * @param strSrc  源字符串
     * @param nMinLen 下限
     * @param nMaxLen 上限
     * @return
     */
    public static boolean strBetweenLen(String strSrc, int nMinLen, int nMaxLen) {
        // Both bounds are inclusive: "abc" with 3 and 5 is true; a null string or a minimum above
        // the maximum gives false.
        if (strSrc == null || nMinLen > nMaxLen) {
            return false;
        }
        return strSrc.length() >= nMinLen && strSrc.length() <= nMaxLen;
    }

    //参数是固定的订单号
    public static String getOrderTmStrFromOrderID(String strOrderId) {
        try {
            String time = "";
            int nStartIndex = 3;
            // Takes the 14 characters after a 3-character prefix, indexes 3 to 16. A null id, or
            // one shorter than 17 characters, throws, and the catch returns an empty string.
            time = strOrderId.substring(nStartIndex, nStartIndex + "yyyyMMddHHmmss".length());

            return time.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 将集合转成 查询用的
     *
     * @param listSrc
     * @return
     */
    public static String list2QueryIn(@SuppressWarnings("rawtypes") List<? extends Object> listSrc) {
        StringBuilder str = new StringBuilder("");
        // A null or empty list yields an empty string, not (), so callers check before appending
        // an IN clause; [1, "a'b"] gives (1,'a''b').
        if (listSrc == null || listSrc.size() <= 0) {
            return str.toString();
        }
        str.append("(");
        int nStart = 0;
        for (Object item : listSrc) {
            if (nStart++ > 0) {
                str.append(",");
            }
            if (item instanceof String) {
                // 单引号转义，避免破坏SQL语句
                str.append("'" + ((String) item).replace("'", "''") + "'");
            } else {
                // Non-string items, null included, are appended through String.valueOf without
                // quotes, so null becomes the word null.
                str.append(item);
            }
        }
        str.append(")");
        return str.toString();
    }

    /**
     * 在字符串中统计某个字符的个数
     *
     * @param srcStr 源字符串
     * @param chDes  目标字符串：也就是要统计的字符
     * @return
     */
    public static int totalCharCountsInStr(String srcStr, char chDes) {
        int nums = 0;
        if (StringUtils.isEmpty(srcStr)) {
            return nums;
        }
        char[] arr = srcStr.toCharArray();

        for (char ch : arr) {
            if (ch == chDes) {
                nums++;
            }
        }

        return nums;
    }

    /**
     * Keeps digits, upper- and lower-case letters and every char below 256 unchanged. Any other
     * char is written as &#x, lower-case hex and a semicolon, so '中' becomes &#x4e2d;. Each half
     * of a surrogate pair is escaped on its own.
     */
    public static String escapeInHex(final String src) {

        StringBuilder tmp = new StringBuilder("");

        if (StringUtils.isEmpty(src)) {
            return tmp.toString();
        }

        tmp.ensureCapacity(src.length() * 6);

        for (int i = 0; i < src.length(); i++) {
            char j = src.charAt(i);
            if (Character.isDigit(j) || Character.isLowerCase(j)
                    || Character.isUpperCase(j)) {
                tmp.append(j);
            } else if (j < 256) {
                tmp.append(j);
            } else {
                tmp.append("&#x");
                tmp.append(Integer.toString(j, 16));
                tmp.append(";");
            }
        }
        return tmp.toString();
    }

    /**
     * 处理请求的手机号
     *
     * @param phone
     * @return
     */
    public static String adjustMobilePhone(String phone) {
        String mobile = "";
        // Anything but 11 characters is rejected before the regex runs, and a failed match also
        // returns an empty string, never null.
        if (StringUtils.isEmpty(phone) || phone.length() != 11) {
            return mobile;
        }
        if (CommTool.isTheThisFormatMatch(PHONE_MATCH_FILTER, phone)) {
            mobile = phone;
        }
        return mobile;
    }

    /**
     * MD5 返回辗转模式数据
     *
     * @param md5
     * @return
     */
    private static String exchangeMD5(String md5) {
        // For each pair of hex chars it computes (second << 4 | first) % 16, which leaves only the
        // first char's value, so a1b2 gives AB. An odd trailing char is ignored, and a non-hex
        // char throws NumberFormatException.
        StringBuilder res = new StringBuilder("");
        int len = md5.length() / 2;
        for (int i = 0; i < len; i++) {
            int index = i * 2;
            res.append(Integer.toHexString((Integer.parseInt(String.valueOf(md5.charAt(index + 1)), 16) << 4
                    | Integer.parseInt(String.valueOf(md5.charAt(index)), 16)) % 16).toUpperCase());
        }
        return res.toString();
    }

    @SuppressWarnings({"rawtypes"})
    public static List safeList(List<? extends Object> listSrc) {
        // Null gives a new empty ArrayList that can be added to; any other list is returned as the
        // same instance.
        if (listSrc == null) {
            return new ArrayList();
        }
        return listSrc;
    }
}
