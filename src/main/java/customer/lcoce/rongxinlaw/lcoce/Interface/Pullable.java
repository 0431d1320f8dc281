/*
 * Lets a view report whether it can currently be pulled down or pulled up.
 */
package customer.lcoce.rongxinlaw.lcoce.Interface;

public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();
}
