package data;

/**
 * TrackActivity 持有的数据对象；目前没有成员。
 */
public class DataHolder {
}
