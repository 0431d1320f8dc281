/*
 * Three-way result callback for a request: a thrown exception, a JSON array with a caller
 * parameter, or another raw string.
 */
package customer.lcoce.rongxinlaw.lcoce.Interface;

import org.json.JSONArray;

public interface IOnNetworkBack {
	void onError(Exception e);// 网络错误
	void onSuccess(JSONArray data_list, Object param);// 有网络数据
	void onFail(String result);// 其他返回值
}
