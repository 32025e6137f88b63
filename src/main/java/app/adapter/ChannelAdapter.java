/*
 * Backs an AdapterView with a list of channel items, each shown as one text cell. getView inflates
 * a new cell on every call and blanks the text of the selected position, and of the last item when
 * lastItemVisible is false. addChannel, setSelectedPosition and removeSelected refresh the view
 * themselves. setChannels and setLastItemVisible do not, so the caller must call
 * notifyDataSetChanged after them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.model.LocalData.ChannelItem;
import com.sylerix.walkthedog.R;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    // 上下文
    private Context context = null;
    // 频道列表
    public List<ChannelItem> channels = null;
    // 点击item的位置
    public int selectedPosition = -1;
    /**
     * Overwritten by each getView call, so it only refers to the cell built most recently.
     */
    private TextView itemText;
    // 是否显示最后一项的文字
    boolean lastItemVisible = true;

    public ChannelAdapter(Context context,List<ChannelItem> channels){
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (channels == null) ? 0 : channels.size();
    }

    public ChannelItem getChannel(int position){
        // Null is returned only for a null or empty list; an out-of-range position still throws
        // from List.get.
        if (channels == null || channels.size() == 0) {
            return null;
        }
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return  getChannel(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated each time and convertView is ignored, so no cell is reused.
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item,null);
        itemText = (TextView)view.findViewById(R.id.text_item);
        ChannelItem channel = getChannel(position);
        itemText.setText(channel.getName());
        // 如果不显示最后一项 则清空其文字
        if (!lastItemVisible && (position == channels.size() - 1)){
            itemText.setText("");
        }
        // For example, after setSelectedPosition(2) the third cell shows no text until
        // removeSelected resets the selection to -1.
        if (selectedPosition == position){
            itemText.setText("");
        }
        return view;
    }

    /**
     * 获取频道列表
     * @return
     */
    public List<ChannelItem> getChannels() {
        return channels;
    }

    /**
     * @param newItem 新的item
     */
    public void addChannel(ChannelItem newItem){
        // The item is added to the caller's own list, since the adapter holds it by reference.
        channels.add(newItem);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void removeSelected(){
        // Requires a valid selection: with selectedPosition at -1, List.remove throws
        // IndexOutOfBoundsException.
        channels.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }
    /**
     * set频道列表
     */
    public void setChannels(List<ChannelItem> channels) {
        // Does not refresh the view; call notifyDataSetChanged afterwards.
        this.channels = channels;
    }

    public boolean isLastItemVisible() {
        return lastItemVisible;
    }

    public void setLastItemVisible(boolean lastItemVisible) {
        // Takes effect on the next getView; no refresh is triggered here.
        this.lastItemVisible = lastItemVisible;
    }
}
