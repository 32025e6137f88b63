package app.util;

import android.content.Context;

import com.sylerix.staffy.walkthedog.model.BaseModel.Dog;
import com.sylerix.staffy.walkthedog.model.BaseModel.UserWithDog;

public class UserPrefs {
    /**
     * Writes the user fields, then the first dog's fields if there is one. With no dogs,
     * previously stored dog keys keep their old values.
     */
    public static void  saveUserInfo(Context context, UserWithDog userInfo) {
        //用户信息
        ConfigUtil.put(context, "userId", userInfo.getId());
        ConfigUtil.put(context, "mobile", userInfo.getMobile());
        ConfigUtil.put(context, "user_name", userInfo.getNick());
        ConfigUtil.put(context, "gender", userInfo.getGender());
        ConfigUtil.put(context, "user_avatar", userInfo.getAvatar());//用户头像
        ConfigUtil.put(context, "money", userInfo.getMoney());
        ConfigUtil.put(context, "create_at", userInfo.getCreated_at());
        ConfigUtil.put(context, "updated_at", userInfo.getUpdated_at());
        ConfigUtil.put(context, "fomat_money", userInfo.getFormat_money());

        //狗信息
        if(userInfo.getDogs().size()>0){
            Dog dog = userInfo.getDogs().get(0);
            ConfigUtil.put(context, "dog_id", dog.getId());
            ConfigUtil.put(context, "dog_nick", dog.getNick());
            // dog_gender stores the label (公/母/未知) returned by LoginHelper, not the raw gender code.
            String dogGender = LoginHelper.codeToParentLabel(dog.getGender());
            ConfigUtil.put(context, "dog_gender", dogGender);
            ConfigUtil.put(context, "dog_avatar", dog.getAvatar());//狗狗头像
            ConfigUtil.put(context, "dog_breed_fci", dog.getDog_breed_fci());
            ConfigUtil.put(context, "born_at", dog.getBorn_at());//狗狗出生时间
            ConfigUtil.put(context, "total_mileage", dog.getTotal_mileage());//狗狗总里程
            ConfigUtil.put(context, "total_duration", dog.getTotal_duration());//狗狗遛狗总时间
            // getDog_breed() must be non-null here, or saving stops partway with the earlier keys
            // already written.
            ConfigUtil.put(context, "dog_breed", dog.getDog_breed().getName());//狗狗品种
            ConfigUtil.put(context, "format_born_at", dog.getFormat_born_at());//狗狗出生日期
            ConfigUtil.put(context, "format_total_mileage", dog.getFormat_total_mileage());//狗狗总里程
            ConfigUtil.put(context, "format_total_DURATION", dog.getFormat_total_duration());//狗狗遛狗总时间
        }
    }
}
