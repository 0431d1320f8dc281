/*
 * Carries one court announcement as three strings: court, type and content.
 */
package customer.lcoce.rongxinlaw.lcoce.bean;

public class CourtAnnouncementInfo {

    public String court;
    public String type;
    public String content;
}
