/*
 * Writes the logged-in user's profile and their first dog into string settings through ConfigUtil,
 * one key per field, so other screens can read them back by key.
 */
package app.util;

import android.content.Context;

import com.sylerix.staffy.walkthedog.model.BaseModel.Dog;
import com.sylerix.staffy.walkthedog.model.BaseModel.UserWithDog;

public class UserPrefs {
    /**
     * Each put replaces the earlier value for its key. If a getter throws part way through, the
     * keys written before it are updated and the rest keep their old values.
     */
    public static void  saveUserInfo(Context context, UserWithDog userInfo) {
        //用户信息
        ConfigUtil.putString(context, "userId", userInfo.getId());
        ConfigUtil.putString(context, "mobile", userInfo.getMobile());
        ConfigUtil.putString(context, "user_name", userInfo.getNick());
        ConfigUtil.putString(context, "gender", userInfo.getGender());
        ConfigUtil.putString(context, "user_avatar", userInfo.getAvatar());//用户头像
        ConfigUtil.putString(context, "money", userInfo.getMoney());
        ConfigUtil.putString(context, "create_at", userInfo.getCreated_at());
        ConfigUtil.putString(context, "updated_at", userInfo.getUpdated_at());
        ConfigUtil.putString(context, "fomat_money", userInfo.getFormat_money());

        //狗信息
        if(userInfo.getDogs().size()>0){
            // Only the first dog is stored.
            Dog dog = userInfo.getDogs().get(0);
            ConfigUtil.putString(context, "dog_id", dog.getId());
            ConfigUtil.putString(context, "dog_nick", dog.getNick());
            // dog_gender stores the label (公/母/未知) returned by LoginHelper, not the raw gender code.
            String dogGender = LoginHelper.codeToDogGender(dog.getGender());
            ConfigUtil.putString(context, "dog_gender", dogGender);
            ConfigUtil.putString(context, "dog_avatar", dog.getAvatar());//狗狗头像
            ConfigUtil.putString(context, "dog_breed_fci", dog.getDog_breed_fci());
            ConfigUtil.putString(context, "born_at", dog.getBorn_at());//狗狗出生时间
            ConfigUtil.putString(context, "total_mileage", dog.getTotal_mileage());//狗狗总里程
            ConfigUtil.putString(context, "total_duration", dog.getTotal_duration());//狗狗遛狗总时间
            // getDog_breed() must return a breed object here, and the key stores only its name.
            ConfigUtil.putString(context, "dog_breed", dog.getDog_breed().getName());//狗狗品种
            ConfigUtil.putString(context, "format_born_at", dog.getFormat_born_at());//狗狗出生日期
            ConfigUtil.putString(context, "format_total_mileage", dog.getFormat_total_mileage());//狗狗总里程
            ConfigUtil.putString(context, "format_total_DURATION", dog.getFormat_total_duration());//狗狗遛狗总时间
        }
    }
}
