/*
 * Reports, for a list position, either a price with coupon ids or an order's pay type and id.
 */
package customer.lcoce.rongxinlaw.lcoce.Interface;

import java.util.ArrayList;

public interface CoupCallBack {
    void back(int position, float currPrice, ArrayList<Integer> coupId);
    void orderBack(int position, int payType, int orderId);
}
