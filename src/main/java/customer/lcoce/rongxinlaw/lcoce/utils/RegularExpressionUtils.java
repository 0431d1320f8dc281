package customer.lcoce.rongxinlaw.lcoce.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks on user input and file names. A null text passes no check.
 */
public class RegularExpressionUtils {
    /** A mainland mobile number: 11 digits starting 13-19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");
    private static final Pattern HTTP_URL = Pattern.compile("^(?i)https?://[^\\s/?#]+\\S*$");
    private static final Pattern DIGIT = Pattern.compile("\\d");

    public static boolean isPhone(String text) {
        return matches(PHONE, text);
    }

    public static boolean isEmail(String text) {
        return matches(EMAIL, text);
    }

    public static boolean isWord(String fileName) {
        return isKind(fileName, "doc|docx");
    }

    public static boolean isExcel(String fileName) {
        return isKind(fileName, "xls|xlsx");
    }

    public static boolean isPPT(String fileName) {
        return isKind(fileName, "ppt|pptx");
    }

    public static boolean isPDF(String fileName) {
        return isKind(fileName, "pdf");
    }

    public static boolean isImage(String fileName) {
        return isKind(fileName, "jpg|jpeg|png|gif|bmp|webp");
    }

    public static boolean isHttpOrHttpsUrl(String url) {
        return matches(HTTP_URL, url);
    }

    /** Index of the first digit, where the number in a text such as "已用时3分钟" starts; -1 if none. */
    public static int getNumStrOffset(String text) {
        if (text == null) return -1;
        Matcher matcher = DIGIT.matcher(text);
        return matcher.find() ? matcher.start() : -1;
    }

    /** The name or url ends with one of the extensions, in any case, before an optional query. */
    private static boolean isKind(String fileName, String extensions) {
        return fileName != null && Pattern.compile("^.+\\.(" + extensions + ")(\\?.*)?$", Pattern.CASE_INSENSITIVE)
                .matcher(fileName.trim()).matches();
    }

    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text.trim()).matches();
    }
}
