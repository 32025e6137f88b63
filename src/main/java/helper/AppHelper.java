package helper;

/**
 * App 持有的帮助对象；目前没有成员。
 */
public class AppHelper {
}
