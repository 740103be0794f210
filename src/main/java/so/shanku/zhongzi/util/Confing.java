package so.shanku.zhongzi.util;

/**
 * 服务器下发的配置（启动时由 InitActivity 填入）
 */
public class Confing {
	/** 支付宝合作者身份 ID */
	public static String PayPartnerID = "";
	/** 支付宝收款账号 */
	public static String PaySellerNo = "";
	/** 商户私钥 */
	public static String PayPrivateKey = "";
	/** 支付宝公钥 */
	public static String RSA_ALIPAY_PUBLIC = "";
	/** 支付结果通知地址 */
	public static String PayNotifyUrl = "";
	/** 验证码有效时间（秒） */
	public static int ValidationCodeEffectionTime = 30;
	/** 每页条数 */
	public static int PageSize = 10;
}
