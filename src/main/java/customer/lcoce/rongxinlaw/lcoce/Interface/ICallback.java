/*
 * Callbacks for a list position, one also carrying a float, plus an interception query.
 */
package customer.lcoce.rongxinlaw.lcoce.Interface;

public interface ICallback {
    void backNum(int positon);
    void back(int positon, float f);
    boolean onIntercept();
}
