/*
 * Adapter for a channel grid whose cells can be dragged to new places, each cell built from a
 * layout that carries a close mark. While showDropItem is false, the cell at dropPosition shows no
 * text. exchange moves an item and sets dropPosition to its new index, so the empty cell follows
 * the dragged item.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.model.LocalData.ChannelItem;
import com.sylerix.walkthedog.R;

import java.util.List;

/**
 * DragGrid 的适配器：可拖动换位的频道列表，每项带关闭标记。拖动中，被拖的项在它当前的位置上不显示文字。
 */
public class DragAdapter extends ChannelAdapter {

    // 为 false 时（拖动中）被拖项不显示文字，放下后为 true
    private boolean showDropItem = true;
    // 被拖项当前所在的位置
    private int dropPosition = -1;

    public DragAdapter(Context context, List<ChannelItem> channels) {
        super(context, channels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_category_item_with_close, null);
        TextView itemText = (TextView) view.findViewById(R.id.text_item_with_close);
        itemText.setText(getChannel(position).getName());
        // Any one of three conditions blanks the text: the last cell while lastItemVisible is
        // false, the cell at selectedPosition, or the dragged cell during a drag.
        if ((!lastItemVisible && position == channels.size() - 1) || selectedPosition == position
                || (!showDropItem && position == dropPosition)) {
            itemText.setText("");
        }
        return view;
    }

    /**
     * Only stores the flag; the grid shows the change on its next redraw, for instance after
     * exchange calls notifyDataSetChanged.
     */
    public void setShowDropItem(boolean show) {
        showDropItem = show;
    }

    /**
     * 把 from 位置的项移到 to 位置
     */
    public void exchange(int from, int to) {
        // Removing first shortens the list, so the item lands exactly at index to: [A,B,C,D] with
        // from 0 and to 2 gives [B,C,A,D].
        channels.add(to, channels.remove(from));
        dropPosition = to;
        notifyDataSetChanged();
    }
}
