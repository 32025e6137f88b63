/*
 * Binds a list of exchanged goods to RecyclerView rows that show a cover image, name, price and
 * shipping status. onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder.
 * These inflate item_buy_list and fill a BuyListViewHolder from the GoodExChanges at that
 * position, reaching the good through the exchange data's snapshot. Clicks and long clicks go to
 * an optional ItemClickListener, which only reaches rows bound after it is set.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.model.GoodExChanges;
import com.sylerix.walkthedog.R;

import com.bumptech.glide.Glide;

import app.util.ImageUrlBuilder;
import app.util.ScreenScale;

import java.util.ArrayList;

public class BuyListAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Backing list: getItemCount is its size, and each bind reads the entry at its position.
     */
    ArrayList<GoodExChanges> goods;
    ScreenScale screenScale;
    private ItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder produces every holder this adapter creates.
        bindHolder((BuyListViewHolder) holder, position);

    }

    public BuyListAdapter(Context context, ArrayList<GoodExChanges> goods, ScreenScale screenScale) {

        this.context = context;
        this.goods = goods;
        this.screenScale = screenScale;
    }


    public BuyListViewHolder createHolder(ViewGroup parent, int viewType) {


        // Inflating with the parent but without attaching lets the row take the RecyclerView's
        // layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.item_buy_list, parent, false);
        BuyListViewHolder holder = new BuyListViewHolder(v);
        return holder;

    }

    public void setOnItemClickListener(ItemClickListener listener) {

        this.listener = listener;
    }

    public void bindHolder(final BuyListViewHolder holder, int position) {


        ViewGroup.LayoutParams rlp = holder.itemView.getLayoutParams();


        holder.itemView.setLayoutParams(rlp);

        // Rows after the first get a 30-pixel top gap and the first sits flush. Both branches set
        // fresh params, so a recycled row never keeps the other's margin. The 30 is raw pixels,
        // not scaled by screenScale.
        if (position > 0) {

            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            containerParams.topMargin = 30;
            holder.container.setLayoutParams(containerParams);
        } else {

            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            containerParams.topMargin = 0;
            holder.container.setLayoutParams(containerParams);
        }


        // 拼接 url
        String url = ImageUrlBuilder.build(context, goods.get(position).getGoodExchangeData().getGood_snapshot().getGood().getCover(), screenScale.scale(375));
        // The cover is requested at 375 scaled by screenScale.
        Glide.with(context).load(url).animate(R.anim.glide_anim).into(holder.image);
        // The image view is fixed at 190 by 190 raw pixels, independent of the scaled size
        // requested for the cover.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(190, 190);
        holder.image.setLayoutParams(params);


        holder.titleText.setText(goods.get(position).getGoodExchangeData().getGood_snapshot().getGood().getName());
        String price = goods.get(position).getGoodExchangeData().getGood_snapshot().getGood().getPrice();

        // The dot is escaped, so ".00" is matched literally and removed: "12.00" becomes "12"
        // while "12.50" stays as it is.
        String regex = "\\.";
        price = price.replaceAll(regex + "00", "");

        holder.priceText.setText("¥" + price);


        // Express type "N" shows the packing message with its icon and hides the tracking button
        // and layout. Any other type shows "carrier name:tracking number" instead. Each branch
        // sets all four views so that recycled rows stay consistent.
        if (goods.get(position).getExpress_type().equals("N")) {

            holder.emsButton.setVisibility(View.GONE);
            holder.emsIcon.setVisibility(View.VISIBLE);
            holder.emsIntroText.setText("工作人员为您配货中");

            holder.emsLayout.setVisibility(View.GONE);

        } else {

            holder.emsButton.setVisibility(View.VISIBLE);
            holder.emsIcon.setVisibility(View.GONE);
            holder.emsIntroText.setText(goods.get(position).getExpress_type_name() + ":" + goods.get(position).getExpress_number());


            holder.emsLayout.setVisibility(View.VISIBLE);

        }


        // 设置监听器
        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the layout position at click time rather than the bound position, so
                    // the callback gets the row's current place after items are inserted or moved.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    int pos = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so the plain click does not
                    // follow on release.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {

        return goods.size();
    }


    /**
     * Finds each child view once per inflated row, so bindHolder does not need to search the view
     * tree again.
     */
    class BuyListViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        FrameLayout emsLayout;
        ImageView image, emsIcon;
        TextView titleText, priceText, emsIntroText, emsButton;

        public BuyListViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.item_continer);
            emsLayout = (FrameLayout) itemView.findViewById(R.id.item_buy_list_ems);
            image = (ImageView) itemView.findViewById(R.id.item_buy_list_iv);
            titleText = (TextView) itemView.findViewById(R.id.item_buy_list_tv_intro);
            priceText = (TextView) itemView.findViewById(R.id.item_buy_list_money);
            emsIntroText = (TextView) itemView.findViewById(R.id.tv_ems_intro);
            emsButton = (TextView) itemView.findViewById(R.id.ems_bt);
            emsIcon = (ImageView) itemView.findViewById(R.id.iv_ems_intro);
        }
    }

    /**
     * Callbacks receive the row view and the row's layout position at the moment of the click.
     */
    public interface ItemClickListener {

        void onItemClick(final View view, int pos);

        void onItemLongClick(final View view, int pos);
    }

}
