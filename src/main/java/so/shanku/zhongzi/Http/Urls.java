/*
 * Constants for the service host and the action paths appended to it; action values carry no
 * leading slash because the service interface's "/{action}" supplies it.
 */
package so.shanku.zhongzi.Http;

public class Urls {
    public static final String HOST = "http://service.shop.example";
    public static final String Key = "AdContentKey";
    public final static String Action_Basic = "/";
    public final static String Action_mainContentList = "ProudctWebService.asmx/GetAdContentListChange";
    public final static String Action_getPromotionPage = "ProudctWebService.asmx/GetPromotionPage";


}
