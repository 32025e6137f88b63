/*
 * Declares the server endpoints as Retrofit methods, resolved against ApiFactory.BASE_URL. Every
 * call is a POST and returns an RxJava Observable of Result<T>, where T is the model Gson fills
 * from the reply. Callers normally subscribe with a ResultSubscriber, which checks the result code
 * before passing on the data. Each request passes through AuthInterceptor on the way out. That
 * interceptor rewrites form requests and can append userId and token. Multipart requests keep
 * their body and get those two values in the query string instead.
 */
package app.api;

import com.sylerix.staffy.walkthedog.model.BaseModel.Result;
import com.sylerix.staffy.walkthedog.model.DogBreeds;
import com.sylerix.staffy.walkthedog.model.DogInfo;
import com.sylerix.staffy.walkthedog.model.GoodExChangesInfo;
import com.sylerix.staffy.walkthedog.model.GoodInfo;
import com.sylerix.staffy.walkthedog.model.GoodsInfo;
import com.sylerix.staffy.walkthedog.model.ImageUpload;
import com.sylerix.staffy.walkthedog.model.Init;
import com.sylerix.staffy.walkthedog.model.Invitationdata;
import com.sylerix.staffy.walkthedog.model.Login;
import com.sylerix.staffy.walkthedog.model.LoginSmsCode;
import com.sylerix.staffy.walkthedog.model.Nearestplace;
import com.sylerix.staffy.walkthedog.model.NoticeUnReadCount;
import com.sylerix.staffy.walkthedog.model.Notices;
import com.sylerix.staffy.walkthedog.model.PlaceCreate;
import com.sylerix.staffy.walkthedog.model.PlaceDetail;
import com.sylerix.staffy.walkthedog.model.RedList;
import com.sylerix.staffy.walkthedog.model.ShareRed;
import com.sylerix.staffy.walkthedog.model.SurroundingPlaces;
import com.sylerix.staffy.walkthedog.model.SurroundingUsers;
import com.sylerix.staffy.walkthedog.model.Texts;
import com.sylerix.staffy.walkthedog.model.TracksInfo;
import com.sylerix.staffy.walkthedog.model.Unauditplaces;
import com.sylerix.staffy.walkthedog.model.UserCenter;
import com.sylerix.staffy.walkthedog.model.UserInfo;
import com.sylerix.staffy.walkthedog.model.UserShippingAddressInfo;
import com.sylerix.staffy.walkthedog.model.WalkDetailInfo;
import com.sylerix.staffy.walkthedog.model.WalkEnd;
import com.sylerix.staffy.walkthedog.model.WalkingDataInfo;
import com.sylerix.staffy.walkthedog.model.Walks;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * All parameters are Strings, even coordinates, ids, page numbers and dates, so callers format the
 * values themselves. The coordinate field is named "long" on the wire, but the Java parameter is
 * lng because long is a keyword. Observables from RxJavaCallAdapterFactory.create() send nothing
 * until subscribed, and they run the call on the subscribing thread. Subscribers therefore pick
 * the scheduler. Several endpoints share a model type: createDog, updateDog and getDog all yield
 * DogInfo, and saveShippingAddress and getShippingAddresses both yield UserShippingAddressInfo.
 */
public interface ApiService {

    //图片上传
    @Multipart
    @POST("v1/imageupload")
    Observable<Result<ImageUpload>> uploadImage(@Part("image\";filename=\"image.png\"")RequestBody file);

    @POST("v1/unauditplaces")
    Observable<Result<Unauditplaces>> getUnauditPlaces();


    //根据手机号获取验证码
    @FormUrlEncoded
    @POST("v1/loginsmscode")
    Observable<Result<LoginSmsCode>> requestLoginSmsCode(@Field("mobile") String mobile);

    //初始化程序
    @FormUrlEncoded
    @POST("v1/init")
    Observable<Result<Init>> initApp(@Field("versionCode") String versionCode,
                                     @Field("system") String system);

    //登录验证
    @FormUrlEncoded
    @POST("v1/login")
    Observable<Result<Login>>  login(@Field("mobile") String mobile,
                                               @Field("code") String code,
                                               @Field("system") String system);
    //保存收货地址
    @FormUrlEncoded
    @POST("v1/usershippingaddresscreateupdate")
    Observable<Result<UserShippingAddressInfo>> saveShippingAddress(@Field("name") String name,
                                                     @Field("mobile") String mobile,
                                                     @Field("address") String address,
                                                     @Field("detail") String detail);

    //创建并获取狗子详情
    @FormUrlEncoded
    @POST("v1/dogcreate")
    Observable<Result<DogInfo>> createDog(@Field("nick") String nick,
                                          @Field("gender") String gender,
                                          @Field("avatar") String avatar,
                                          @Field("dogBreedFCI") String dogBreedFCI,
                                          @Field("bornAt") String bornAt);

    //根据狗子ID更新狗子
    @FormUrlEncoded
    @POST("v1/dogupdate")
    Observable<Result<DogInfo>> updateDog(
            @Field("dogId") String dogId,
            @Field("nick") String nick,
            @Field("gender") String gender,
            @Field("avatar") String avatar,
            @Field("dogBreedFCI") String dogBreedFCI,
            @Field("bornAt") String bornAt
    );

    //创建附近场所并获取详情
    @FormUrlEncoded
    @POST("v1/placecreate")
    Observable<Result<PlaceCreate>> createPlace(@Field("radii") String radii,
                                                                    @Field("lat") String lat,
                                                                    @Field("long") String lng,
                                                                    @Field("weekStart") String weekStart,
                                                                    @Field("weekEnd") String weekEnd,
                                                                    @Field("timeStart") String timeStart,
                                                                    @Field("timeEnd") String timeEnd,
                                                                    @Field("surrounding") String surrounding
    );

    /**
     * Returns the same UserInfo type as updateUser, so a screen can refresh from either call. The
     * user is chosen only by the credentials the interceptor adds, because the request itself
     * carries no id.
     */
    @POST("v1/user")
    Observable<Result<UserInfo>> getUser();

    //打开红包
    @FormUrlEncoded
    @POST("v1/redopen")
    Observable<Result<String>> openRed(@Field("redId") String redId);

    //获取最近地址
    @FormUrlEncoded
    @POST("v1/nearestplace")
    Observable<Result<Nearestplace>> getNearestPlace(@Field("lat") String lat,
                                                     @Field("long") String lng);

    /**
     * The WeChat, QQ and mobile login calls all return Login and all send a system field. Mobile
     * login uses the code the server sends after requestLoginSmsCode, so that call has to come
     * first. These calls go out before the session is stored. Until the is_login flag reads A, the
     * interceptor appends no credentials, so each carries only its own fields.
     */
    @FormUrlEncoded
    @POST("v1/loginwechat")
    Observable<Result<Login>> loginWechat(@Field("openId") String openId,
                                          @Field("accessToken") String accessToken,
                                          @Field("system") String system);

    //获取个人中心
    @POST("v1/usercenter")
    Observable<Result<UserCenter>> getUserCenter();

    //获取狗信息
    @FormUrlEncoded
    @POST("v1/dog")
    Observable<Result<DogInfo>> getDog(
            @Field("dogId") String dogId);

    //获取遛狗首页数据
    @FormUrlEncoded
    @POST("v1/walk")
    Observable<Result<WalkingDataInfo>> getWalkingData(@Field("lat") String lat,
                                                       @Field("long") String lng);

    //登录qq
    @FormUrlEncoded
    @POST("v1/loginqq")
    Observable<Result<Login>> loginQq(@Field("openId") String openId,
                                      @Field("accessToken") String accessToken,
                                      @Field("system") String system);



    //获取红包列表
    @POST("v1/reds")
    Observable<Result<RedList>> getReds();

    //获取遛狗记录
    @FormUrlEncoded
    @POST("v1/walks")
    Observable<Result<Walks>> getWalks(@Field("beforeDate") String beforeDate);

    //获取四周用户信息
    @FormUrlEncoded
    @POST("v1/surroundings")
    Observable<Result<SurroundingUsers>> getSurroundingUsers(@Field("lat") String lat,
                                                             @Field("long") String lng);

    //更新用户个人信息
    @FormUrlEncoded
    @POST("v1/userupdate")
    Observable<Result<UserInfo>> updateUser(@Field("avatar") String avatar,
                                            @Field("nick") String nick,
                                            @Field("gender") String gender);

    //获取狗种
    @POST("v1/dogbreeds")
    Observable<Result<DogBreeds>> getDogBreeds();


    /**
     * The walkId here, and in shareCallback, names one recorded walk. startWalk takes the dogs as
     * one dogIdStr string plus the start coordinates. endWalk and forceEndWalk take no walk id, so
     * the walk they end is identified only through the interceptor's credentials.
     * getSurroundingUsers and getSurroundingPlaces both post the same lat and long fields to
     * v1/surroundings. The two differ only in the model Gson parses the reply into.
     */
    @FormUrlEncoded
    @POST("v1/walkdetail")
    Observable<Result<WalkDetailInfo>> getWalkDetail(@Field("walkId") String walkId);

    //根据坐标获取附近地点
    @FormUrlEncoded
    @POST("v1/surroundings")
    Observable<Result<SurroundingPlaces>> getSurroundingPlaces(@Field("lat") String lat,
                                                               @Field("long") String lng);
    //开始遛狗
    @FormUrlEncoded
    @POST("v1/walkstart")
    Observable<Result<String>> startWalk(@Field("dogIdStr") String dogIdStr,
                                          @Field("lat") String lat,
                                          @Field("long") String lng);

    //结束遛狗
    @POST("v1/walkend")
    Observable<Result<WalkEnd>> endWalk();

    /**
     * getNotices and getGoodExchanges page through their lists with a page field, while getWalks
     * steps back with a beforeDate field instead. exchangeGood needs a userShippingAddressId taken
     * from the saved addresses. Calls typed Result<String>, such as openRed, startWalk,
     * exchangeGood, forceEndWalk and markNoticeRead, expect plain text in the data field.
     */
    @FormUrlEncoded
    @POST("v1/placedetail")
    Observable<Result<PlaceDetail>> getPlaceDetail(@Field("placeId") String placeId);

    //兑换
    @FormUrlEncoded
    @POST("v1/goodexchangedo")
    Observable<Result<String>> exchangeGood(@Field("goodId") String goodId,
                                            @Field("userShippingAddressId") String userShippingAddressId);

    //强制结束遛狗
    @POST("v1/walkforcingend")
    Observable<Result<String>> forceEndWalk();


    //获取通知列表
    @FormUrlEncoded
    @POST("v1/notices")
    Observable<Result<Notices>> getNotices(@Field("page") String page);

    //获取文本
    @POST("v1/placecorrectiontexts")
    Observable<Result<Texts>> getPlaceCorrectionTexts();

    //已读通知
    @FormUrlEncoded
    @POST("v1/noticeread")
    Observable<Result<String>> markNoticeRead(@Field("noticeId") String noticeId);

    //获取未读消息数
    @POST("v1/noticeunreadcount")
    Observable<Result<NoticeUnReadCount>> getNoticeUnreadCount();

    //分享回调获取红包
    @FormUrlEncoded
    @POST("v1/sharecallback")
    Observable<Result<ShareRed>> shareCallback(@Field("walkId") String walkId);

    //获取邀请信息
    @POST("v1/Invitationdata")
    Observable<Result<Invitationdata>> getInvitationData();

    //获取某个商品信息
    @FormUrlEncoded
    @POST("v1/good")
    Observable<Result<GoodInfo>> getGood(@Field("goodId") String goodId);
    //获取所有兑换商品列表
    @POST("v1/goods")
    Observable<Result<GoodsInfo>> getGoods();

    //获取兑换记录
    @FormUrlEncoded
    @POST("v1/goodexchanges")
    Observable<Result<GoodExChangesInfo>> getGoodExchanges(@Field("page") String page);

    //获取收货地址们
    @POST("v1/usershippingaddress")
    Observable<Result<UserShippingAddressInfo>> getShippingAddresses();

    //获取物流追踪
    @FormUrlEncoded
    @POST("v1/goodexchangeexpress")
    Observable<Result<TracksInfo>> getExpressTracks(@Field("goodExchangeId") String goodExchangeId);

}
