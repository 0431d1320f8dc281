/*
 * Delivers a received message with an int tag; NOTIFICATION and IM are the tag values defined
 * here.
 */
package customer.lcoce.rongxinlaw.lcoce.Interface;

public interface IOnMessageReceive {

    public static final int NOTIFICATION = 0;
    public static final int IM = 1;

    public void onMessageReceive(Object object, int whichMessage);
}
