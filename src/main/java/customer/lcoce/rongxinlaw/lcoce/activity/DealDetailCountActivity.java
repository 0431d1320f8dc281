/*
 * The same list for contract-review counts, using another server path; each row shows its signed
 * count, for example 3 as "+3次".
 */
package customer.lcoce.rongxinlaw.lcoce.activity;

import org.json.JSONObject;

//合同审查次数明细：每一次增减
public class DealDetailCountActivity extends DealDetailActivity {

    public DealDetailCountActivity() {
        path = "Customer/getDealDetailCount";
    }

    @Override
    String value(JSONObject row) {
        int count = row.optInt("count");
        return (count > 0 ? "+" : "") + count + "次";
    }
}
