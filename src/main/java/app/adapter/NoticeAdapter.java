/*
 * Binds a list of notices to RecyclerView rows showing the content, the formatted creation date
 * and a status icon. The icon is shown when the notice's read_at value starts with the character
 * '0' and hidden otherwise.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.model.BaseModel.Notice;
import com.sylerix.walkthedog.R;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    // array list
    private ArrayList<Notice> notices;

    private Context context;

    /**
     * 构造函数
     * @param context
     * @param notices
     */
    public NoticeAdapter(Context context, ArrayList<Notice> notices) {
        this.notices = notices;
        this.context = context;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row use the RecyclerView's
        // layout params without adding it twice.
        return new NoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        Notice notice = notices.get(position);
        holder.contentText.setText(notice.getContent());
        holder.dateText.setText(notice.getFormat_created_at());

        // indexOf('0') == 0 tests only the first character: "0" shows the icon, "1" hides it; a
        // null read_at throws. Both branches set visibility because holders are recycled.
        if (notice.getRead_at().indexOf('0') == 0) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The notices list must be non-null.
        return notices.size();
    }

    /**
     * Looks up the three row views once per holder, so binding does no findViewById calls.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {

        TextView contentText;
        TextView dateText;
        ImageView statusIcon;

        public NoticeViewHolder(View itemView) {
            super(itemView);

            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }
}
