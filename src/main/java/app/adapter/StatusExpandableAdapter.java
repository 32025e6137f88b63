/*
 * Feeds an expandable list of track records grouped under parent entries. Each group row shows the
 * group name and its total mileage. Each child row shows a record's date, mileage and duration.
 * Group rows reuse convertView but repeat their view lookups each time. Child rows keep a holder
 * in the view's tag so that lookups run once per inflated view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.model.LocalData.ChildEntity;
import com.sylerix.staffy.walkthedog.model.LocalData.ParentEntity;
import com.sylerix.walkthedog.R;

import java.util.List;

/**
 * adapter used in track list
 */
public class StatusExpandableAdapter extends BaseExpandableListAdapter {

    // 设置数据
    private List<ParentEntity> groups;

    /**
     * Obtained once from the constructor's context and reused for every group and child view.
     */
    private LayoutInflater inflater = null;

    /**
     * 初始化构造函数(加载数据)
     * @param context 上下文
     * @param groups 数据
     */
    public StatusExpandableAdapter(Context context, List<ParentEntity> groups) {
        this.groups = groups;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    // 获取组的个数
    @Override
    public int getGroupCount() {
        // The groups list must be non-null.
        return groups.size();
    }

    //获取指定组中的子元素个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null child list reports zero children, so it expands to nothing.
        if (groups.get(groupPosition).getChildList() == null) {
            return 0;
        }else{
            return groups.get(groupPosition).getChildList().size();
        }
    }

    //获取指定组中的数据
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    //获取指定组中的指定子元素数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here; the list only calls it for child positions below
        // getChildrenCount, which is zero for a null child list.
        return groups.get(groupPosition).getChildList().get(childPosition);
    }

    //获取指定组的ID
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; since hasStableIds returns false, they need not survive data
        // changes.
        return groupPosition;
    }


    /**
     * 父项视图填充
     *     编写这块的布局以及相关参数
     * @param groupPosition 所在组
     * @param isExpanded 是否被为展开
     * @param convertView 视图
     * @param parent 父级视图
     * @return 父级视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The holder is created on every call and never stored in a tag, so the two lookups below
        // run on each call; reusing convertView only saves inflation.
        GroupViewHolder groupViewHolder = new GroupViewHolder();

        if(convertView == null) {
            // Inflated with a null root, so layout params from the row's XML root are not applied.
            convertView = inflater.inflate(R.layout.parent_status_item,null);
        }

        groupViewHolder.groupNameText = (TextView)convertView.findViewById(R.id.one_status_name);
        groupViewHolder.totalMileageText = (TextView)convertView.findViewById(R.id.track_list_month_length);

        groupViewHolder.groupNameText.setText(groups.get(groupPosition).getGroupName());
        groupViewHolder.totalMileageText.setText(groups.get(groupPosition).getTotal_mileage());

        return convertView;
    }


    /**
     * 子视图填充
     * 把数据放入子视图中
     * @param groupPosition 所在组
     * @param childPosition 所在的子项
     * @param isLastChild isLastChild
     * @param convertView 视图
     * @param parent 父容器 此处并没有用到
     * @return 填充好的子视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // 从容器中获取当前需要的子项的对象 ChildEntity
        ChildEntity child = (ChildEntity) getChild(groupPosition, childPosition);

        /**
         * 对于子视图布局的处理
         * 一：convertView 为null 的时候是对这个布局的第一次处理
         * 只是单纯的将布局添加进去并找到控件（可以形容为：初始化）
         * 二 ：当convertView不为null的时候
         * 从convertView的tag中取出holder
         * 三：每次都需要重新设置一次数据
         */
        ChildViewHolder holder;
        // Relies on every reused child view having come from this method, whose holder was stored
        // in the tag at the end of the first pass.
        if (null != convertView) {
            holder = (ChildViewHolder) convertView.getTag();
        }  else {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.child_status_item,null);
            holder.dateText = (TextView) convertView
                    .findViewById(R.id.tv_chilid_date);
            holder.mileageText = (TextView) convertView
                    .findViewById(R.id.tv_child_mile);
            holder.durationText = (TextView) convertView
                    .findViewById(R.id.tv_child_time);
        }
        // Data is set on every call, because a reused view still shows the previous child's
        // values.
        holder.dateText.setText(child.getFormat_created_at());
        holder.mileageText.setText(child.getFormat_mileage_metric());
        holder.durationText.setText(child.getFormat_duration());
        // Setting the tag again on a reused view stores the same holder and changes nothing.
        convertView.setTag(holder);
        return convertView;
    }

    //获取子元素的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so children in different groups can share an
        // id.
        return childPosition;
    }

    //标识着子view是否可被选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on a child reach the list's child click listener.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 父项的自我handle
     */
    private class GroupViewHolder {
        /**
         * Holds the two group row labels for a single getGroupView call.
         */
        TextView groupNameText;
        TextView totalMileageText;
    }

    /**
     * 子项的自我handle
     */
    private class ChildViewHolder {
        // 里程数
        public TextView mileageText;
        // 时间
        public TextView durationText;
        // 预留字段
        public TextView spareText;
        // 日期
        public TextView dateText;
    }
}
