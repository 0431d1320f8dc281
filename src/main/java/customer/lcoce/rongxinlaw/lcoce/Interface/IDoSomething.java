/*
 * Single-method callback that receives an untyped data object.
 */
package customer.lcoce.rongxinlaw.lcoce.Interface;

public interface IDoSomething {
	void doSomething(Object data);
}
