/*
 * Central table of every server address the app talks to, kept as string constants. Full page URLs
 * on the ip host sit at the top. Below them, each web-service method has an Action_ path built by
 * prefixing Action_Basic, usually followed by a Key_ that names the request parameter it reads. A
 * request is made by giving ip and an Action_ path to GetDataQueue, and a Key_ value as Params_key
 * to setParamsNoJson, so the other parameters go as one JSON string under that name. Every field
 * is a compile-time constant, so Java copies the values into the classes that use them, and those
 * classes must be recompiled after an edit here.
 */
package so.shanku.zhongzi.util.getdata;

/**
 * Holds only static final strings and has no instance state; the values are immutable, so any
 * thread can read them.
 */
public class GetDataConfing {
    /**域名*/
    public static final String ip = "http://shop.example";
    /**福利码养老*/
    public static final String yanglao_ip = "http://shop.example/UserOldAgeCashAccount.aspx";
    /**福利码推荐人分享*/
    public static final String fenxiang_ip= "http://shop.example/GetreferrerPhone.aspx";
    /**福利码兑金币活动*/
    public static final String goldChange_ip= "http://shop.example/Activity/ActivityPinPaiRi.aspx";
    /**福利码兑金币活动分享*/
    public static final String goldChangeShare_ip= "http://shop.example/Activity/ActivityPinPaiRiShare.aspx";
    /**软件下载地址*/
    public static final String DownLoad_ip ="http://shop.example/DownlandApp.aspx";
    /**福利码升市补贴说明*/
    public static final String shengshi_ip = "http://shop.example/MemberInfoCredit.aspx";
    /**异业联盟*/
    public static final String other_ip ="http://shop.example/DifferentAlliance.aspx";
    /**分享红包页面*/
    public static final String hongbao_ip = "http://shop.example/SharingRedEnvelope.aspx";



    /**推荐品牌（品牌墙）,"/ProudctWebService.asmx/GetBrandWallCollection"*/
    public static final String Brand_type = "/ProudctWebService.asmx/GetBrandWallCollection";
    /**基础路径,"/"*/
    public static final String Action_Basic = "/";
    /**开机页面,"/MarsterWebService.asmx/GetStartImage"*/
    public static final String Action_Splash = Action_Basic+"MarsterWebService.asmx/GetStartImage";
    /**获取极光推送,"/MarsterWebService.asmx/GetJiguangInfo"*/
    public static final String Action_pushed_msg = Action_Basic+"MarsterWebService.asmx/GetJiguangInfo";
    /**提交极光推送注册ID,"/MarsterWebService.asmx/AddAppRegistrationid"*/
    public static final String Key_JPush = Action_Basic+"MarsterWebService.asmx/AddAppRegistrationid";
    /**获取分享文字,"/MarsterWebService.asmx/GetShareTtiele"*/
    public static final String Key_share = Action_Basic+"MarsterWebService.asmx/GetShareTtiele";
    /**跳转参数名,"AdContentKey"*/
    public static final String AdContentKey = "AdContentKey";
    /**返回AppVersion相关信息,"/UserWebService.asmx/SelectAppVersionInfo"*/
    public static final String Action_selectAppVersionInfo = Action_Basic+"UserWebService.asmx/SelectAppVersionInfo";
    /**获取商品分类列表,"/ProudctCategroyWebService.asmx/GetProudctCategroyList"*/
    public static final String Action_proudctCategroyList = Action_Basic+"ProudctCategroyWebService.asmx/GetProudctCategroyList";
    /**获取商品列表,"/ProudctWebService.asmx/GetProductList",key:conditions*/
    public static final String Action_proudctList = Action_Basic+"ProudctWebService.asmx/GetProductList";
    /**
     * Name under which GetProductList takes its filter conditions. Used as the Params_key value,
     * it makes setParamsNoJson pack all other parameters into one JSON string sent under
     * "conditions".
     */
    public static final String Key_proudctList = "conditions";
    /**获取商品信息,"/ProudctWebService.asmx/GetProductById",key:productId*/
    public static final String Action_proudctInfoById = Action_Basic+"ProudctWebService.asmx/GetProductById";
    /**
     * Single product id parameter for GetProductById. The comment-list and comment-by-id calls
     * below use the same "productId" text in their own constants, so each can change without
     * touching the others.
     */
    public static final String Key_proudctInfoById = "productId";
    /**根据商品ID和规格获取商品信息,"/ProudctWebService.asmx/GetProductByproidandSpec",key:ProIdandSpec*/
    public static final String Action_proudctInfoByByproidandSpec = Action_Basic+"ProudctWebService.asmx/GetProductByproidandSpec";
    /**
     * Parameter name for the lookup by product id plus spec. It differs from the plain "productId"
     * used by the other product calls, so a map built for those calls must be keyed again for this
     * one.
     */
    public static final String Key_proudctInfoByByproidandSpec = "ProIdandSpec";
    /**获取商品评论列表,"/ProudctWebService.asmx/GetProductCommentList",key:productId*/
    public static final String Action_proudctCommentList = Action_Basic+"ProudctWebService.asmx/GetProductCommentList";
    /**
     * Same "productId" value as Key_proudctInfoById, kept separate for the comment-list call.
     */
    public static final String Key_proudctCommentList = "productId";
    /**获取用户的商品评论,"/ProudctWebService.asmx/GetProductCommentByusername",key:productcomment*/
    public static final String Action_useProductCommentByusername = Action_Basic+"ProudctWebService.asmx/GetProductCommentByusername";
    /**
     * The path selects comments by user name, but the parameter name sent is "productcomment".
     */
    public static final String Key_userProductCommentByusername = "productcomment";
    /**根据商品ID获取评论,"/ProudctWebService.asmx/GetProCommentByProId",key:productId*/
    public static final String Action_proudctCommentByProId = Action_Basic+"ProudctWebService.asmx/GetProCommentByProId";
    /**
     * Third use of the "productId" text, for the by-id comment lookup.
     */
    public static final String Key_proudctCommentByProId = "productId";
    /**添加商品评论,"/ProudctWebService.asmx/AddProductComment",key:addproComment*/
    public static final String Action_proudctAddCommentByProId = Action_Basic+"ProudctWebService.asmx/AddProductComment";
    /**
     * Parameter name under which a new comment is posted to AddProductComment.
     */
    public static final String Key_proudctAddCommentByProId = "addproComment";
    /**获取广告图,"/ProudctWebService.asmx/GetMobileF4Change",key:AdContentKey*/
    public static final String Action_getMobileF4Change = Action_Basic+"ProudctWebService.asmx/GetMobileF4Change";
    /***主页广告,"/ProudctWebService.asmx/GetAdContentByplateinfo",key=PlateKey*/
    public static final String Action_mainGetAdContentByplateinfo = Action_Basic+"ProudctWebService.asmx/GetAdContentByplateinfo";
    /**
     * Parameter name for the plate key that picks which home-page advertising block
     * GetAdContentByplateinfo returns.
     */
    public static final String Key_mainGetAdContentByplateinfo = "PlateKey";
    /***主页广告,"/ProudctWebService.asmx/GetAdContentByPlateInfoIdList",key=addPlateInfoId*/
    public static final String Action_mainContentByPlateInfoIdList = Action_Basic+"ProudctWebService.asmx/GetAdContentByPlateInfoIdList";
    /**
     * Parameter name for the plate id list sent to GetAdContentByPlateInfoIdList.
     */
    public static final String Key_mainContentByPlateInfoIdList = "addPlateInfoId";
    /***主页广告列表,"/ProudctWebService.asmx/GetAdContentListChange"*/
    public static final String Action_mainContentList = Action_Basic+"ProudctWebService.asmx/GetAdContentListChange";
    /***根据条码获得商品ID,"/ProudctWebService.asmx/GetProductIdByPnCode",key=pnCode*/
    public static final String Action_GetProductIdByPnCode = Action_Basic+"ProudctWebService.asmx/GetProductIdByPnCode";
    /**
     * Parameter name for the barcode passed to GetProductIdByPnCode to find a product id.
     */
    public static final String Key_GetProductIdByPnCode = "pnCode";
    /**注册登录入口,"/UserWebService.asmx/CheckLogin"*/
    public static final String Action_userLogin = Action_Basic+"UserWebService.asmx/CheckLogin";
    /**
     * Login sends its form under "userInfo"; this key and most of the user-service keys below
     * share exactly that value.
     */
    public static final String Key_userLogin = "userInfo";
    /**用户注册,"/UserWebService.asmx/CheckRegister"*/
    public static final String Action_CheckAppRegister = Action_Basic+"UserWebService.asmx/CheckRegister";
    /**
     * Registration uses the same "userInfo" value as login.
     */
    public static final String Key_CheckAppRegister = "userInfo";
    /**url:/UserWebService.asmx/ResultRegistView   key:Phone*/
    public static final String Action_ResultRegistView = Action_Basic+"UserWebService.asmx/ResultRegistView";
    /**
     * Phone number parameter for ResultRegistView.
     */
    public static final String Key_ResultRegistView = "Phone";
    /**url:/UserWebService.asmx/SumitForgetRegistPhone   key:Phone*/
    public static final String Action_SumitForgetRegistPhone = Action_Basic+"UserWebService.asmx/SumitForgetRegistPhone";
    /**
     * Same "Phone" parameter for the forgot-password phone submission.
     */
    public static final String Key_SumitForgetRegistPhone = "Phone";
    /**
     * Key for SendRegisterCode, declared before its Action_ constant instead of after it like most
     * pairs.
     */
    public static final String Key_userRegSendCode = "userInfo";
    /***发送注册验证码,"/UserWebService.asmx/SendRegisterCode"*/
    public static final String Action_userRegSendCode = Action_Basic+"UserWebService.asmx/SendRegisterCode";
    /***校验验证码,"/UserWebService.asmx/YanzhengCode"*/
    public static final String Action_userYanzhengCode = Action_Basic+"UserWebService.asmx/YanzhengCode";
    /**
     * The verification-code check also sends its data as "userInfo".
     */
    public static final String Key_userYanzhengCode = "userInfo";
    /***忘记密码,"/UserWebService.asmx/SumitForgetphone"*/
    public static final String Action_userSumitForgetphone = Action_Basic+"UserWebService.asmx/SumitForgetphone";
    /***提交手机密码保存,"/UserWebService.asmx/SubmitPassWrod"*/
    public static final String Action_userUpdatapwdphone = Action_Basic+"UserWebService.asmx/SubmitPassWrod";
    /**
     * Key for SubmitPassWrod, again the shared "userInfo" value.
     */
    public static final String Key_userUpdatapwdphone = "userInfo";
    /***个人信息的手机验证,"/UserWebService.asmx/SendMessagePhone"*/
    public static final String Action_userSendMessagePhone = Action_Basic+"UserWebService.asmx/SendMessagePhone";
    /***修改密码发送短信,"/UserWebService.asmx/SendMessagePasswrod"*/
    public static final String Action_userUppasswordsendphone = Action_Basic+"UserWebService.asmx/SendMessagePasswrod";
    /**
     * Key for the password-change SMS, same "userInfo" value.
     */
    public static final String Key_userUppasswordsendphone = "userInfo";
    /***发送短信,"/UserWebService.asmx/SendMessage"*/
    public static final String Action_userSendMessage = Action_Basic+"UserWebService.asmx/SendMessage";
    /**
     * Key for the generic SendMessage call, same "userInfo" value.
     */
    public static final String Key_userSendMessage = "userInfo";
    /**	修改密码,"/UserWebService.asmx/UpdatepasswordByphotoanduserName"*/
    public static final String Action_userUpdatepasswordByphotoanduserName = Action_Basic+"UserWebService.asmx/UpdatepasswordByphotoanduserName";
    /**
     * Key for the password update by user name, same "userInfo" value.
     */
    public static final String Key_userUpdatepasswordByphotoanduserName = "userInfo";
    /**
     * Generic "userInfo" key with no paired Action_ constant. Because the strings are equal, it
     * can be used wherever one of the identical user keys is expected.
     */
    public static final String Key_userInfo = "userInfo";
    /**
     * Repeats the value of Key_CheckAppRegister.
     */
    public static final String Key_userReg = "userInfo";
    /**
     * Key for Action_userSendMessagePhone, declared some distance from that action.
     */
    public static final String Key_userSendMessagePhone = "userInfo";
    /***修改用户密码,"/UserWebService.asmx/UpdateUserPassword"*/
    public static final String Action_userUpdateUserPassword = Action_Basic+"UserWebService.asmx/UpdateUserPassword";
    /**
     * Key for UpdateUserPassword, same "userInfo" value.
     */
    public static final String Key_userUpdateUserPassword = "userInfo";
    /**
     * Key for Action_userSumitForgetphone, declared away from its action.
     */
    public static final String Key_userSumitForgetphone = "userInfo";
    /***用户信息,"/UserWebService.asmx/GetUserInfoByuserName"*/
    public static final String Action_userGetUserInfoByuserName = Action_Basic+"UserWebService.asmx/GetUserInfoByuserName";
    /**
     * Key for GetUserInfoByuserName, same "userInfo" value.
     */
    public static final String Key_userGetUserInfoByuserName = "userInfo";
    /***用户积分及余额信息,"/UserWebService.asmx/UserInfoPointTotalCashrealName"*/
    public static final String Action_userUserInfoPointTotalCashrealName = Action_Basic+"UserWebService.asmx/UserInfoPointTotalCashrealName";
    /***积分明细,"/UserWebService.asmx/SelectMemberInfoCredit"*/
    public static final String Action_userIntegralDetails = Action_Basic+"UserWebService.asmx/SelectMemberInfoCredit";
    /**
     * Parameter name for the points-detail query. The balance and referrer queries below reuse the
     * same "selectMemberInfo" text.
     */
    public static final String Key_userIntegralDetails = "selectMemberInfo";
    /***可以积分兑换优惠券,"/UserWebService.asmx/SelectCouponCanPointChange"*/
    public static final String Action_userPointsforCpupons = Action_Basic+"UserWebService.asmx/SelectCouponCanPointChange";
    /***兑换,"/UserWebService.asmx/CouponBychangPoint"*/
    public static final String Action_userCouponBychangPoint = Action_Basic+"UserWebService.asmx/CouponBychangPoint";
    /**
     * Key for SelectCouponCanPointChange. The exchange call and both coupon-item queries send the
     * same "couponItem" name.
     */
    public static final String Key_userPointsforCpupons = "couponItem";
    /**
     * Key for CouponBychangPoint, same value as Key_userPointsforCpupons.
     */
    public static final String Key_userCouponBychangPoint = "couponItem";
    /***用户关注的商品列表,"/UserWebService.asmx/GetUserAttentionByUsername"*/
    public static final String Action_userGetUserAttentionByUsername = Action_Basic+"UserWebService.asmx/GetUserAttentionByUsername";
    /***删除关注,"/UserWebService.asmx/DeleteUserAttentionById"*/
    public static final String Action_userDeleteUserAttentionById = Action_Basic+"UserWebService.asmx/DeleteUserAttentionById";
    /**
     * Listing followed items sends "userInfo".
     */
    public static final String Key_userGetUserAttentionByUsername = "userInfo";
    /**
     * Deleting a followed item sends "userAttention" instead of "userInfo", so the list and delete
     * calls need differently keyed parameters.
     */
    public static final String Key_userDeleteUserAttentionById = "userAttention";
    /***添加关注列表,"/UserWebService.asmx/AddUserAttention"*/
    public static final String Action_productAddUserAttention = Action_Basic+"UserWebService.asmx/AddUserAttention";
    /**
     * Adding a followed item is a UserWebService method, and its key is "userInfo".
     */
    public static final String Key_productAddUserAttention = "userInfo";
    /***用户意见反馈,"/UserWebService.asmx/AddUserOpinion"*/
    public static final String Action_userFeedBack = Action_Basic+"UserWebService.asmx/AddUserOpinion";
    /**
     * Parameter name for the feedback posted to AddUserOpinion.
     */
    public static final String Key_userFeedBack = "userOpinion";
    /***用户收货地址列表,"/UserWebService.asmx/GetAddresslistByUsername"*/
    public static final String Action_userAddresslistByUsername = Action_Basic+"UserWebService.asmx/GetAddresslistByUsername";
    /**
     * Parameter name for the address-list lookup by user.
     */
    public static final String Key_userAddresslistByUsername = "addressbyuserid";
    /***用户现金账户信息,"/UserWebService.asmx/UserInfoUserCashAccountByUsername"*/
    public static final String Action_userCashAccountByUsername = Action_Basic+"UserWebService.asmx/UserInfoUserCashAccountByUsername";
    /**
     * The cash-account query takes a plain "UserName" parameter instead of a wrapped user object
     * key.
     */
    public static final String Key_userCashAccountByUsername = "UserName";
    /**
     * Key for UserInfoPointTotalCashrealName, declared after the cash-account pair; same
     * "UserName" value.
     */
    public static final String Key_userUserInfoPointTotalCashrealName = "UserName";
    /***添加充值订单,"/UserWebService.asmx/AddUserCashAccountRechargeOrder"*/
    public static final String Action_cashGetGoPay = Action_Basic+"UserWebService.asmx/AddUserCashAccountRechargeOrder";
    /**
     * Creating a recharge order sends "userInfo".
     */
    public static final String Key_cashGetGoPay = "userInfo";
    /***根据用户名获取会员账户金额余额信息,"/UserWebService.asmx/SelectUserCashAccount"*/
    public static final String Action_cashAccount = Action_Basic+"UserWebService.asmx/SelectUserCashAccount";
    /**
     * The balance query shares "selectMemberInfo" with the points detail.
     */
    public static final String Key_cashAccount = "selectMemberInfo";
    /***获取支付参数列表,"/UserWebService.asmx/PayTypeCurrentaccount"*/
    public static final String Action_cashGetPayType = Action_Basic+"UserWebService.asmx/PayTypeCurrentaccount";
    /***根据UserName查询推荐人手机号,"/UserWebService.asmx/GetUserCashAccountreferrerPhone"*/
    public static final String Action_SelectUserRecommendAccountDetil = Action_Basic+"UserWebService.asmx/GetUserCashAccountreferrerPhone";
    /**
     * Repeats "selectMemberInfo" and has no Action_ constant of its own beside it.
     */
    public static final String Key_recommendUser = "selectMemberInfo";
    /**
     * Referrer phone parameter name, distinct from the member-info key above.
     */
    public static final String Key_referrerAccount = "selectReferrerPhone";
    /***根据userName查询用户养老金账户金额说明,"/UserWebService.asmx/SelectUserOldAgeCashAccountDetil"*/
    public static final String Action_SelectUserOldAgeCashAccountDetil = Action_Basic+"UserWebService.asmx/SelectUserOldAgeCashAccountDetil";
    /**
     * Generic "selectMemberInfo" key. The old-age, promotion and cash extraction queries around it
     * have no dedicated Key_ declared next to them.
     */
    public static final String Key_selectMemberInfo = "selectMemberInfo";
    /**根据用户名获取会员养老金账户金额余额信息,"/UserWebService.asmx/UserInfoUserUserOldAgeCashAccount"*/
    public static final String Action_UserInfoUserUserOldAgeCashAccount = Action_Basic+"UserWebService.asmx/UserInfoUserUserOldAgeCashAccount";
    /**根据userName查询用户推广账户金额说明,"/UserWebService.asmx/SelectUserPromotionExtractions"*/
    public static final String Action_SelectUserPromotionExtractions = Action_Basic+"UserWebService.asmx/SelectUserPromotionExtractions";
    /**根据userName查询用户现金账户金额说明,"/UserWebService.asmx/SelectUserCashAccountExtractions"*/
    public static final String Action_SelectUserCashAccountExtractions = Action_Basic+"UserWebService.asmx/SelectUserCashAccountExtractions";
    /**
     * Coupon-item key, declared before its Action_ constant.
     */
    public static final String Key_userSelectCouponItem = "couponItem";
    /**
     * Same path as Action_AllCoupon further down, so both constants reach the same service method.
     */
    public static final String Action_userSelectCouponItem = Action_Basic+"UserWebService.asmx/SelectCouponItem";
    /***根据ID获取收货地址,"/UserWebService.asmx/GetAddressById"*/
    public static final String Action_userAddressById = Action_Basic+"UserWebService.asmx/GetAddressById";
    /**
     * Parameter name for the address lookup by id.
     */
    public static final String Key_userAddressById = "addressbyid";
    /***查询用户银行卡列表,"/UserWebService.asmx/SelectUserBankList"*/
    public static final String Action_SelectUserBankList = Action_Basic+"UserWebService.asmx/SelectUserBankList";
    /***添加银行卡,"/UserWebService.asmx/AddBankNo"*/
    public static final String Action_AddBankNo = Action_Basic+"UserWebService.asmx/AddBankNo";
    /***提现提交,"/UserWebService.asmx/UpdateUserCashAccountExtractions"*/
    public static final String Action_UserAddUserPromotionExtractions = Action_Basic+"UserWebService.asmx/UpdateUserCashAccountExtractions";
    /**
     * Parameter name "BankInfo", declared after the bank-list, add-card and withdrawal actions and
     * not tied to one of them by name.
     */
    public static final String Key_BankInfo = "BankInfo";
    /***用户信息，金额信息,"/UserWebService.asmx/UserInfoUserManageCashAccount"*/
    public static final String Action_UserInfoUserManageCashAccount = Action_Basic+"UserWebService.asmx/UserInfoUserManageCashAccount";

    /***修改默认,"/UserWebService.asmx/SetAddressDefault"*/
    public static final String Action_GetAddressIsDefault = Action_Basic+"UserWebService.asmx/SetAddressDefault";
    /**
     * Parameter name for marking an address as the default.
     */
    public static final String Key_GetAddressIsDefault = "addressDefault";
    /***新增收货地址,"/UserWebService.asmx/InserAddressById"*/
    public static final String Action_userInserAddress = Action_Basic+"UserWebService.asmx/InserAddressById";
    /**
     * Certificate-type lookup path. Like the three paths after it, it has no Key_ constant.
     */
    public static final String Action_getCertificateType = Action_Basic+"UserWebService.asmx/GetCertificateType" ;
    /**
     * Path that reads a user's bank-card application record.
     */
    public static final String Action_getUserBankCardApplyRecordInfo = Action_Basic+"UserWebService.asmx/GetUserBankCardApplyRecordInfo" ;
    /**
     * Path that submits a bank-card application record.
     */
    public static final String Action_applyForUserBankCardApplyRecordInfo = Action_Basic+"UserWebService.asmx/ApplyForUserBankCardApplyRecordInfo" ;
    /**
     * Path for the managed cash account detail.
     */
    public static final String Action_SelectUserUserManageCashAccountDetail = Action_Basic+"UserWebService.asmx/SelectUserUserManageCashAccountDetail" ;
    /***获取省列表,"/UserWebService.asmx/GetProvince"*/
    public static final String Action_userGetProvince = Action_Basic+"UserWebService.asmx/GetProvince";
    /***获取省下市列表,"/UserWebService.asmx/GetCityByProvinceID"*/
    public static final String Action_userGetCityByProvinceID = Action_Basic+"UserWebService.asmx/GetCityByProvinceID";
    /**
     * Province id parameter for the city list. Address pickers go province, city, district,
     * sub-district, and each call takes the id chosen at the level above.
     */
    public static final String Key_userGetCityByProvinceID = "ProvinceID";
    /***获取市下县区列表,"/UserWebService.asmx/GetDistrictByCityID"*/
    public static final String Action_userGetDistrictByCityID = Action_Basic+"UserWebService.asmx/GetDistrictByCityID";
    /**
     * City id parameter for the district list.
     */
    public static final String Key_userGetDistrictByCityID = "CityID";
    /***获取市下县区街道列表,"/UserWebService.asmx/GetSubDistrictByDistrictId"*/
    public static final String Action_SubDistrictByDistrictId = Action_Basic+"UserWebService.asmx/GetSubDistrictByDistrictId";
    /**
     * District id parameter for the sub-district list. It is spelled "Id", unlike "ProvinceID" and
     * "CityID".
     */
    public static final String Key_SubDistrictByDistrictId = "DistrictId";
    /***新增收货地址,"/UserWebService.asmx/InserAddressById"*/
    public static final String Key_userInserAddress = "inseradres";
    /***修改收货地址,"/UserWebService.asmx/UpdateAddressById"*/
    public static final String Action_userUpdateAddressById = Action_Basic+"UserWebService.asmx/UpdateAddressById";
    /**
     * Parameter name for updating an address by id.
     */
    public static final String Key_userUpdateAddressById = "updateadresbyid";
    /***删除收货地址,"/UserWebService.asmx/DeleteAddressById"*/
    public static final String Action_userDeleteAddressById = Action_Basic+"UserWebService.asmx/DeleteAddressById";
    /**
     * Parameter name for the id of the address to delete.
     */
    public static final String Key_userDeleteAddressById = "addressId";
    /***获取APP关于信息,"/UserWebService.asmx/SelectAppAbout"*/
    public static final String Action_userSelectAppAbout = Action_Basic+"UserWebService.asmx/SelectAppAbout";
    /***上传头像,"/UserWebService.asmx/UpdateUserHeaderPic"*/
    public static final String Action_userUpdateHeaderPic = Action_Basic+"UserWebService.asmx/UpdateUserHeaderPic";
    /**
     * Parameter name for the uploaded avatar sent to UpdateUserHeaderPic.
     */
    public static final String Key_userUpdateHeaderPic = "userHeaderPic";
    /***修改用户信息,"/UserWebService.asmx/UpdateUserInfo"*/
    public static final String Action_userUpdateUserInfo = Action_Basic+"UserWebService.asmx/UpdateUserInfo";
    /**
     * Profile update sends "userInfo".
     */
    public static final String Key_userUpdateUserInfo = "userInfo";
    /***提交申请,"/ShopWebService.asmx/ApplyStuduct"*/
    public static final String Action_ApplyStuduct = Action_Basic+"ShopWebService.asmx/ApplyStuduct";
    /**
     * Key "User" for ApplyStuduct.
     */
    public static final String Key_ApplyStuduct = "User";
    /***查询是否已申请,"/ShopWebService.asmx/AreApplyStuduct"*/
    public static final String Action_AreApplyStuduct = Action_Basic+"ShopWebService.asmx/AreApplyStuduct";
    /**
     * Same "User" value as Key_ApplyStuduct, for checking whether an application already exists.
     */
    public static final String Key_AreApplyStuduct = "User";
    /***根据订单号更新订单,"/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum"*/
    public static final String Action_productconfing = Action_Basic+"ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum";
    /**
     * Order number parameter, the same "OrderNum" text as Key_shoppingGetOrderByOrderNum.
     */
    public static final String Key_productconfing = "OrderNum";
    /***添加购物车,"/ShoppingCartWebService.asmx/AddShoppingCart"*/
    public static final String Action_shoppingAddShoppingCart = Action_Basic+"ShoppingCartWebService.asmx/AddShoppingCart";
    /**
     * Parameter name for the item added to the cart.
     */
    public static final String Key_shoppingAddShoppingCart = "addShopping";
    /***购物车下单,"/ShoppingCartWebService.asmx/AddOederShoppingCart"*/
    public static final String Action_shoppingCartWebService = Action_Basic+"ShoppingCartWebService.asmx/AddOederShoppingCart";
    /**
     * Placing an order from the cart sends "addorder". Editing the order, applying or cancelling a
     * coupon, and listing usable coupons reuse that name.
     */
    public static final String Key_shoppingCartWebService = "addorder";
    /***购物车列表,"/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount"*/
    public static final String Action_shoppingShoppingCartListByUserAccount = Action_Basic+"ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount";
    /**
     * Parameter name for the account whose cart is listed.
     */
    public static final String Key_shoppingShoppingCartListByUserAccount = "userAccount";
    /***按用户账号添加购物车列表,"/ShoppingCartWebService.asmx/AddShoppingCartByUserAccount"*/
    public static final String Action_shoppingShoppingCartListByUserAccountOnLogin = Action_Basic+"ShoppingCartWebService.asmx/AddShoppingCartByUserAccount";
    /**
     * Parameter name for the cart list sent to AddShoppingCartByUserAccount.
     */
    public static final String Key_shoppingShoppingCartListByUserAccountOnLogin = "userShoppingCartList";
    /***修改购物车数量,"/ShoppingCartWebService.asmx/UpdateShoppingCartAmountById"*/
    public static final String Action_shoppingUpdateShoppingCartProductAmountById = Action_Basic+"ShoppingCartWebService.asmx/UpdateShoppingCartAmountById";
    /**
     * Parameter name for the new quantity of a cart line.
     */
    public static final String Key_shoppingUpdateShoppingCartProductAmountById = "updateAmount";
    /***删除购物车商品,"/ShoppingCartWebService.asmx/DeleteShoppingCart"*/
    public static final String Action_shoppingDeleteShoppingCartProduct = Action_Basic+"ShoppingCartWebService.asmx/DeleteShoppingCart";
    /**
     * Parameter name for the id of the cart line to delete.
     */
    public static final String Key_shoppingDeleteShoppingCartProduct = "shoppingId";
    /**
     * Key for Action_getMobileF4Change, declared among the cart constants; same text as
     * AdContentKey.
     */
    public static final String Key_getMobileF4Change = "AdContentKey";
    /***支付信息,"/ShoppingCartWebService.asmx/GetPayType"*/
    public static final String Action_shoppingGetPayType = Action_Basic+"ShoppingCartWebService.asmx/GetPayType";
    /***支付信息,"/ShoppingCartWebService.asmx/GetPayTypeNew"*/
    public static final String Action_shoppingGetPayTypeNew = Action_Basic+"ShoppingCartWebService.asmx/GetPayTypeNew";
    /***购物车修改订单,"/ShoppingCartWebService.asmx/AddOrderInformation"*/
    public static final String Action_shoppingEditOrderInformation = Action_Basic+"ShoppingCartWebService.asmx/AddOrderInformation";
    /**
     * Editing order information sends "addorder", like placing the order.
     */
    public static final String Key_shoppingEditOrderInformation = "addorder";
    /***添加订单明细,"/ShoppingCartWebService.asmx/AddOrderDetail"*/
    public static final String Action_shoppingAddOrderInformation = Action_Basic+"ShoppingCartWebService.asmx/AddOrderDetail";
    /**
     * Adding order detail lines uses "addorderdetail" instead of "addorder".
     */
    public static final String Key_shoppingAddOrderInformation = "addorderdetail";
    /***购物车使用优惠券,"/ShoppingCartWebService.asmx/CheckUseCoupon"*/
    public static final String Action_shoppingUsedCoupon = Action_Basic+"ShoppingCartWebService.asmx/CheckUseCoupon";
    /**
     * Applying a coupon in the cart sends "addorder".
     */
    public static final String Key_shoppingUsedCoupon = "addorder";
    /***购物车取消使用优惠券,"/ShoppingCartWebService.asmx/CancelCheckUseCoupon"*/
    public static final String Action_concelShoppingUsedCoupon = Action_Basic+"ShoppingCartWebService.asmx/CancelCheckUseCoupon";
    /**
     * Cancelling a coupon sends the same "addorder" name.
     */
    public static final String Key_concelShoppingUsedCoupon = "addorder";
    /**
     * Path for the Getpaymoney call; its key follows.
     */
    public static final String Action_shoppingGetpaymoney = Action_Basic+"ShoppingCartWebService.asmx/Getpaymoney";
    /**
     * Reuses "orderCreateTime", the name also used by the order lookup by creation time.
     */
    public static final String Key_shoppingGetpaymoney = "orderCreateTime";

    /**
     * Lives under PensionCopies.asmx instead of one of the usual service files, and has no key
     * declared.
     */
    public static final String Action_GetPensionCopies = Action_Basic+"PensionCopies.asmx/GetPensionCopies";
    /**
     * Path for user info by base course; its key follows.
     */
    public static final String Action_GetUserInfoByBaseCourse = Action_Basic+"UserWebService.asmx/GetUserInfoByBaseCourse";
    /**
     * Parameter name "BaseCourse".
     */
    public static final String Key_GetUserInfoByBaseCourse = "BaseCourse";

    /**
     * Path for user info by base periods.
     */
    public static final String Action_GetUserInfoByBasePeriods = Action_Basic+"UserWebService.asmx/GetUserInfoByBasePeriods";
    /**
     * Same "BaseCourse" text as Key_GetUserInfoByBaseCourse, even though the action selects by
     * periods.
     */
    public static final String Key_GetUserInfoByBasePeriods = "BaseCourse";
    /**
     * Path for the entity-info query by order field, with no Key_ constant beside it.
     */
    public static final String Action_SelectEntityInfoByOrderFiled = Action_Basic+"UserWebService.asmx/SelectEntityInfoByOrderField";

    /**
     * Points at an .aspx page, not an .asmx web-service method like its neighbours.
     */
    public static final String Action_shoppingOrderDetailTracking = Action_Basic+"GetInvoiceDetail.aspx";
    /**订单追踪,查询订单队列,"/ShoppingCartWebService.asmx/GetOrderByCreateTime",key:orderCreateTime*/
    public static final String Action_shoppingGetOrderByCreateTime = Action_Basic+"ShoppingCartWebService.asmx/GetOrderByCreateTime";
    /**
     * Creation-time parameter for the order queue lookup used in order tracking.
     */
    public static final String Key_shoppingGetOrderByCreateTime = "orderCreateTime";
    /**订单追踪,刷新订单,"/ShoppingCartWebService.asmx/GetOrderByOrderNum",key:OrderNum*/
    public static final String Action_shoppingGetOrderByOrderNum = Action_Basic+"ShoppingCartWebService.asmx/GetOrderByOrderNum";
    /**
     * Order number parameter for refreshing one tracked order.
     */
    public static final String Key_shoppingGetOrderByOrderNum = "OrderNum";
    /**银联预支付,"/ShoppingCartWebService.asmx/GetYinLianPrePayNum",key:StrTxt*/
    public static final String GetAction_GetYinLianOrderPrePayNum = Action_Basic+"ShoppingCartWebService.asmx/GetYinLianPrePayNum";
    /**
     * Parameter name "StrTxt" for the UnionPay pre-pay number request.
     */
    public static final String Key_GetYinLianOrderPrePayNum = "StrTxt";
    /**支付宝参数,"/ShoppingCartWebService.asmx/GetWebAlipayConfig"*/
    public static final String Action_configGetWebAlipayConfig = Action_Basic+"ShoppingCartWebService.asmx/GetWebAlipayConfig";
    /**购物车可以使用的优惠券,"/ShoppingCartWebService.asmx/GetShoppingCartCouponInfoVO",key:addorder*/
    public static final String Action_ShoppingUserCoupon = Action_Basic+"ShoppingCartWebService.asmx/GetShoppingCartCouponInfoVO";
    /**
     * Listing coupons usable in the cart also sends "addorder".
     */
    public static final String Key_ShoppingUserCoupon = "addorder";
    /**个人信息用户优惠券,"/UserWebService.asmx/SelectCouponItem"*/
    public static final String Action_AllCoupon = Action_Basic+"UserWebService.asmx/SelectCouponItem";
    /**
     * Key "couponItem" for the user's coupon list in personal info.
     */
    public static final String Key_AllCoupon = "couponItem";
    /**福利码信息,"/ProudctWebService.asmx/GetMobileConsumptionArea"*/
    public static final String Action_GetMobileConsumptionArea = Action_Basic+"ProudctWebService.asmx/GetMobileConsumptionArea";
    /**福利码区域图片,"/ProudctWebService.asmx/GetThreeRegionalImage"*/
    public static final String Action_GetMobileConsumptionAreaTitle = Action_Basic+"ProudctWebService.asmx/GetThreeRegionalImage";
    /**福利码补贴记录,"/ProudctWebService.asmx/GetMobileGivingArea"*/
    public static final String Action_GetMobileGivingArea = Action_Basic+"ProudctWebService.asmx/GetMobileGivingArea";
    /**福利码兑换记录,"/ProudctWebService.asmx/GetMobileExchange"*/
    public static final String Action_GetMobileExchange = Action_Basic+"ProudctWebService.asmx/GetMobileExchange";
    /**福利码兑换记录列表,"/ProudctWebService.asmx/GetMobileExchangeNew"*/
    public static final String Action_GetMobileExchangeNew = Action_Basic+"ProudctWebService.asmx/GetMobileExchangeNew";
    /**福利码升市补贴说明,"/SharingRedEnvelopeService.asmx/GetMonthSharingRedEnvelope"*/
    public static final String Action_GetMonthSharingRedEnvelope = Action_Basic+"SharingRedEnvelopeService.asmx/GetMonthSharingRedEnvelope";
    /**福利码升市分红说明,"/SharingRedEnvelopeService.asmx/GetMonthRedenvelope"*/
    public static final String Action_GetMonthRedenvelope = Action_Basic+"SharingRedEnvelopeService.asmx/GetMonthRedenvelope";
    /**福利码分红,"/SharingRedEnvelopeService.asmx/MyRedPackets"*/
    public static final String Action_MyRedPackets = Action_Basic+"SharingRedEnvelopeService.asmx/MyRedPackets";
    /**活动页面,"/ProudctWebService.asmx/GetPromotionPage"*/
    public static final String Action_getPromotionPage = Action_Basic+"ProudctWebService.asmx/GetPromotionPage";
    /**发现专题页面,"/ProudctWebService.asmx/GetIndexAdvertisingPage"*/
    public static final String Action_getIndexAdvertisingPage = Action_Basic+"ProudctWebService.asmx/GetIndexAdvertisingPage";

    /**banner图,"/ProudctWebService.asmx/GetBannerAds"*/
    public static final String Action_GetBannerAds = Action_Basic+"ProudctWebService.asmx/GetBannerAds";
    /**HelloWorld,"/ProudctWebService.asmx/HelloWorld"*/
    public static final String Action_helloWorld = Action_Basic+"ProudctWebService.asmx/HelloWorld";
    /***店铺分类内容,"/ShopWebService.asmx/ShopTypeContents"*/
    public static final String Action_ShopTypeContents = Action_Basic+"ShopWebService.asmx/ShopTypeContents";
    /**
     * Shop vendor id parameter. Shop category contents, the shop home template and shop search all
     * send the same "ShopVendorID" name.
     */
    public static final String Key_ShopTypeContents = "ShopVendorID";
    /***专卖店模板首页,"/ShopWebService.asmx/ShopHomeTemplate"*/
    public static final String Action_ShopHomeTemplate = Action_Basic+"ShopWebService.asmx/ShopHomeTemplate";
    /**
     * Same "ShopVendorID" parameter for the shop home template.
     */
    public static final String Key_ShopHomeTemplate = "ShopVendorID";
    /**商城搜索,"/ShopWebService.asmx/ShopTypeSearchProduct"*/
    public static final String Action_ShopTypeSearchProduct = Action_Basic+"ShopWebService.asmx/ShopTypeSearchProduct";
    /**
     * Same "ShopVendorID" parameter for search within a shop.
     */
    public static final String Key_ShopTypeSearchProduct = "ShopVendorID";
    /**注册登录成功下返回userid名,"userid"*/
    public static final String userId = "userid";
    /***本月消费金额,"/SharingRedEnvelopeService.asmx/GetUserMonthConsumptionAmount"*/
    public static final String Action_GetUserMonthConsumptionAmount = Action_Basic+"SharingRedEnvelopeService.asmx/GetUserMonthConsumptionAmount";
    /***上月红包,"/SharingRedEnvelopeService.asmx/GetUserLastMonthRedenvelope"*/
    public static final String Action_GetUserLastMonthRedenvelope = Action_Basic+"SharingRedEnvelopeService.asmx/GetUserLastMonthRedenvelope";
    /***红包月份,"/SharingRedEnvelopeService.asmx/GetRedenvelopeMonth"*/
    public static final String Action_GetRedenvelopeMonth = Action_Basic+"SharingRedEnvelopeService.asmx/GetRedenvelopeMonth";

    /**推荐用户列表,"/UserWebService.asmx/GetGetRecommendUserInfo"*/
    public static final String Action_RecommendUserList = Action_Basic+"UserWebService.asmx/GetGetRecommendUserInfo";

}
