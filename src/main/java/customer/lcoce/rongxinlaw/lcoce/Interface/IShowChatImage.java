/*
 * Callback asking for the chat image at a given list position to be shown.
 */
package customer.lcoce.rongxinlaw.lcoce.Interface;

public interface IShowChatImage {
    void showImage(int position);
}
