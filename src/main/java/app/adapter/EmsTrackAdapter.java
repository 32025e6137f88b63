/*
 * Shows shipment tracking entries as a timeline in a RecyclerView, each row with a time, a status,
 * a circle marker and a vertical line. Row 0 is drawn in green and every later row in gray, with
 * slightly different line placement. Clicks go to an optional ItemClickListener with the row's
 * layout position at the time of the click.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.model.Tracks;
import com.sylerix.walkthedog.R;

import app.util.LayoutUtils;
import app.util.ScreenScale;

import java.util.ArrayList;

public class EmsTrackAdapter extends RecyclerView.Adapter {


    private Context context;
    private ItemClickListener listener;
    private ScreenScale screenScale;
    private ArrayList<Tracks> tracks;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder produces every holder this adapter creates.
        bindHolder((EmsTrackViewHolder) holder, position);
    }


    public EmsTrackAdapter(Context context, ArrayList<Tracks> tracks, ScreenScale screenScale) {

        this.context = context;
        this.tracks = tracks;
        this.screenScale = screenScale;
    }


    public EmsTrackViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_ems, parent, false);

        EmsTrackViewHolder holder = new EmsTrackViewHolder(v);
        return holder;
    }


    public void setOnItemClickListener(ItemClickListener listener) {

        this.listener = listener;
    }


    public void bindHolder(final EmsTrackViewHolder holder, int position) {


        holder.timeText.setText(tracks.get(position).getTime());
        holder.statusText.setText(tracks.get(position).getStatus());


        // Both branches set the text colors, the circle image and the line layout, so a recycled
        // row never keeps the first row's green styling.
        if (position == 0) {

            holder.timeText.setTextColor(context.getResources().getColor(R.color.main_font_green));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.main_font_green));
            holder.circleView.setImageResource(R.drawable.circle_green);
            // The line's layout differs from later rows only in the 20 passed as the second of the
            // four trailing values, where later rows pass 0.
            LayoutUtils.applyFrameLayoutParams(holder.lineView, screenScale, 1, LayoutUtils.matchParent, LayoutUtils.positionCenterHorizontal, 0, 20, 0, 0);


        } else {

            holder.timeText.setTextColor(context.getResources().getColor(R.color.black_s));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.black_s));
            holder.circleView.setImageResource(R.drawable.circle_gray);
            LayoutUtils.applyFrameLayoutParams(holder.lineView, screenScale, 1, LayoutUtils.matchParent, LayoutUtils.positionCenterHorizontal, 0, 0, 0, 0);

        }


        // Without a listener no click handler is attached.
        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the holder's layout position at click time, not the position captured
                    // when the row was bound.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });


        }

    }


    @Override
    public int getItemCount() {

        return tracks.size();
    }


    /**
     * Finds each child view once per inflated row for reuse in bindHolder.
     */
    class EmsTrackViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView statusText;
        ImageView circleView;
        ImageView lineView;


        public EmsTrackViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.ems_time);

            statusText = (TextView) itemView.findViewById(R.id.ems_status);

            circleView = (ImageView) itemView.findViewById(R.id.circle);

            lineView = (ImageView) itemView.findViewById(R.id.line);

        }
    }

    public interface ItemClickListener {

        void onItemClick(final View view, int pos);
    }
}
