/*
 * Holds eight string fields of one record, from execCourt and caseNo to noCreditReason; none of
 * them is numeric.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

public class NoCreditInfo {

    public String execCourt;
    public String caseNo;
    public String execedMan;
    public String execState;
    public String execNo;
    public String execTime;
    public String execDuty;
    public String noCreditReason;
}
