package customer.lcoce.rongxinlaw.lcoce.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input checks of the login, consult and contract forms, the file kinds and the time split. */
public class RegularExpressionUtilsTest {

    @Test
    public void phoneIsAnElevenDigitMobileNumber() {
        assertTrue(RegularExpressionUtils.isPhone("13812345678"));
        assertTrue(RegularExpressionUtils.isPhone(" 19912345678 "));
        assertFalse(RegularExpressionUtils.isPhone("1381234567"));
        assertFalse(RegularExpressionUtils.isPhone("138123456789"));
        assertFalse(RegularExpressionUtils.isPhone("12812345678"));
        assertFalse(RegularExpressionUtils.isPhone("1381234567a"));
        assertFalse(RegularExpressionUtils.isPhone(""));
        assertFalse(RegularExpressionUtils.isPhone(null));
    }

    @Test
    public void emailNeedsNameAtAndDottedDomain() {
        assertTrue(RegularExpressionUtils.isEmail("li.ming+law@example.com.cn"));
        assertFalse(RegularExpressionUtils.isEmail("li.ming@example"));
        assertFalse(RegularExpressionUtils.isEmail("@example.com"));
        assertFalse(RegularExpressionUtils.isEmail("li ming@example.com"));
    }

    @Test
    public void fileKindsGoByExtensionInAnyCase() {
        assertTrue(RegularExpressionUtils.isWord("合同.DOCX"));
        assertTrue(RegularExpressionUtils.isWord("a.doc"));
        assertTrue(RegularExpressionUtils.isExcel("表.xls"));
        assertTrue(RegularExpressionUtils.isPPT("slides.pptx"));
        assertTrue(RegularExpressionUtils.isPDF("判决书.pdf"));
        assertTrue(RegularExpressionUtils.isImage("http://files.example/a/b.JPG?size=2"));
        assertFalse(RegularExpressionUtils.isWord("docx"));
        assertFalse(RegularExpressionUtils.isWord("a.docx.zip"));
        assertFalse(RegularExpressionUtils.isExcel("a.doc"));
        assertFalse(RegularExpressionUtils.isImage("a.pdf"));
    }

    @Test
    public void onlyHttpAndHttpsUrlsPass() {
        assertTrue(RegularExpressionUtils.isHttpOrHttpsUrl("http://files.example/a.pdf"));
        assertTrue(RegularExpressionUtils.isHttpOrHttpsUrl("HTTPS://files.example"));
        assertFalse(RegularExpressionUtils.isHttpOrHttpsUrl("ftp://files.example/a.pdf"));
        assertFalse(RegularExpressionUtils.isHttpOrHttpsUrl("http://"));
        assertFalse(RegularExpressionUtils.isHttpOrHttpsUrl("/sdcard/a.pdf"));
    }

    @Test
    public void numberOffsetSplitsTheTimeStatus() {
        String status = "已用时15分钟";
        int offset = RegularExpressionUtils.getNumStrOffset(status);
        assertEquals("已用时", status.substring(0, offset));
        assertEquals("15分钟", status.substring(offset));
        assertEquals(0, RegularExpressionUtils.getNumStrOffset("3小时"));
        assertEquals(-1, RegularExpressionUtils.getNumStrOffset("已完成"));
    }
}
