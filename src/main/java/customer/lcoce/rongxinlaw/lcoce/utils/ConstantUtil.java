/*
 * Holds one shared key string and paired integer codes, a RUNNING and a FINISH value for each of
 * four kinds: online, phone, contract and find-lawyer.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

public class ConstantUtil {
    public static final String KEY = "TYPE";
    /**
     * Each FINISH code is the RUNNING code plus 10, e.g. 0x00C (12) + 10 = 0x016 (22).
     */
    public static final int RUNNING_ONLINE = 0X00C;
    /**
     * The RUNNING codes run 12 through 15, so the FINISH codes run 22 through 25.
     */
    public static final int RUNNING_PHONE = 0X00D;
    public static  final int RUNNING_CONTRACT=0X00E;
    public static  final int RUNNING_FIND_LAWYER = 0X00F;
    public static final int FINISH_ONLINE = 0X016;
    public static final int FINISH_PHONE = 0X017;
    public static final int FINISH_CONTRACT = 0X018;
    public static final int FINISH_FIND_LAWYER = 0X019;
}
