/*
 * Binds a list of goods to shop cards in a RecyclerView. Each bind scales the card's parts through
 * LayoutUtils and ScreenScale and loads the cover with Glide. It sets the name and price and
 * animates a progress bar to the percentage of stock still unsold. It also sets the badges and,
 * when nothing remains, a sold-out overlay with a disabled-looking buy button. Clicks reach an
 * OnGoodsClickListener only if one was set before the row was bound.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ImageUrlBuilder;
import app.util.LayoutUtils;
import app.util.LogUtils;
import app.util.ScreenScale;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.customview.CustomProgressBar;
import com.sylerix.staffy.walkthedog.model.Goods;
import com.sylerix.walkthedog.R;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsAdapter extends RecyclerView.Adapter<ShopGoodsAdapter.GoodsViewHolder> {

    private ArrayList<Goods> goods;

    private Context context;

    /**
     * Every size handed to LayoutUtils and ImageUrlBuilder in onBindViewHolder goes through this
     * scaler.
     */
    private ScreenScale screenScaler;

    /**
     * 图片资源
     */
    private int[] placeholderImages = {
            R.mipmap.test_details, R.mipmap.test_details, R.mipmap.test_details,
            R.mipmap.test_details, R.mipmap.test_details, R.mipmap.test_details,
            R.mipmap.test_details, R.mipmap.test_details, R.mipmap.test_details,
            R.mipmap.test_details, R.mipmap.test_details
    };

    /**
     * 标题
     */
    private String[] sampleTitles = {
            " 卫仕 NOURSE", "小宠肠胃宝", "唯派特（VetPet）",
            "耳康 ", "雪貂 宠物香波 ", "麦富迪 宠物狗零食 ",
            "莱诺usb充电发光球", "X5广谱高效消毒剂",
            "360智能摄像机（夜视版）", "消毒剂", "消毒剂"
    };

    /**
     * 标签
     */
    private List<String> tags;

    /**
     * 售价
     */
    private String[] samplePrices = {
            "32元", "32元", "32元",
            "32元", "32元", "32元", "32元",
            "32元", "32元", "32元", "32元"
    };

    private boolean enabled = true;

    private List<String> subtitles;

    private List<String> names;

    /**
     * When null, onBindViewHolder attaches no click handlers at all.
     */
    private OnGoodsClickListener clickListener;

    public ShopGoodsAdapter(Context context, ArrayList<Goods> goods, ScreenScale screenScaler) {
        this.context = context;
        this.goods = goods;
        this.screenScaler = screenScaler;
    }

    public void setClickListener(OnGoodsClickListener clickListener) {
        // Only rows bound after this call get handlers, so it should be set before the list is
        // first shown.
        this.clickListener = clickListener;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false leaves adding the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_list, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GoodsViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

        holder.itemView.setLayoutParams(params);
        // 调整item尺寸
        LayoutUtils.applyFrameLayoutParams(holder.itemLayout, screenScaler, 375, 500, LayoutUtils.positionNone, 0, 0, 0, 0);

        // The cover image is requested at the scaled width of 375, the same design width the card
        // is given above.
        String imgUrl = ImageUrlBuilder.build(context, goods.get(position).getCover(), screenScaler.scale(375));
        Glide.with(context).load(imgUrl).into(holder.picView);
        // remainingPercent is the percentage still unsold, truncated. For example, sold "30" of
        // total "40" gives 30/40*100 = 75, so remainingPercent is 25. Both strings must parse as
        // floats. A total of "0" makes the float division Infinity or NaN, and the cast turns
        // those into Integer.MAX_VALUE or 0.
        int remainingPercent = 100 - (int)((Float.parseFloat(goods.get(position).getSold()) / Float.parseFloat(goods.get(position).getTotal()))*100);
        // Name and price are set directly from the model's getters.
        holder.nameText.setText(goods.get(position).getName());
        holder.priceText.setText(goods.get(position).getPrice());

        //进度条高
        LayoutUtils.applyLinearLayoutParams(holder.progressBar, screenScaler, 180, 20, LayoutUtils.positionCenterHorizontal, 0, 20, 0, 0);
        // The price row is centered horizontally under the bar; the buy button below gets a fixed
        // scaled size of 180 by 60.
        LayoutUtils.applyLinearLayoutParams(holder.moneyLayout, screenScaler, LayoutUtils.wrapContent, LayoutUtils.wrapContent, LayoutUtils.positionCenterHorizontal, 0, 10, 0, 0);
        LayoutUtils.applyFrameLayoutParams(holder.buyButton, screenScaler, 180, 60, LayoutUtils.positionCenterHorizontal, 0, 10, 0, 0);
        LayoutUtils.applyLinearLayoutParams(holder.moneyIcon, screenScaler, 27, 27, LayoutUtils.positionCenterVertical, 0, 0, 0, 0);

        // The bar's maximum is 100 so that remainingPercent maps directly onto it.
        holder.progressBar.setMaxProgress(100);
        holder.progressBar.setProgressColor(Color.parseColor("#7ed321"));
        // Progress is set on every bind, so a recycled bar always gets this row's value.
        holder.progressBar.setProgress(remainingPercent, 4000);
        LogUtils.logDebug("present is " + remainingPercent);


        // position / 2 is 0 only for positions 0 and 1, so only position 1 hides the right badge;
        // for position 3, 3 / 2 = 1 and both badges show. The bottom badge is visible in every
        // case.
        if(position == 0){
            holder.rightBadge.setVisibility(View.VISIBLE);
            holder.bottomBadge.setVisibility(View.VISIBLE);
        }else{
            if(position / 2 == 0){
                holder.rightBadge.setVisibility(View.GONE);
                holder.bottomBadge.setVisibility(View.VISIBLE);
            }else{
                holder.rightBadge.setVisibility(View.VISIBLE);
                holder.bottomBadge.setVisibility(View.VISIBLE);
            }
        }
        // remainingPercent 0 marks the item sold out: the button gets the disabled background and
        // stops being clickable, and the overlay covers the card.
        if(remainingPercent == 0){
            holder.buyButton.setBackgroundResource(R.drawable.sale_details_btuy_bt_un);
            holder.buyButton.setClickable(false);
            holder.soldOutLayer.setVisibility(View.VISIBLE);
        }else{
            // The else branch restores the normal background and hides the overlay, which a
            // recycled holder may still carry from a sold-out row.
            holder.buyButton.setBackgroundResource(R.drawable.sale_details_btuy_bt);
            holder.soldOutLayer.setVisibility(View.GONE);
        }
        // Handlers read getAdapterPosition at click time, so the reported position reflects items
        // moved or inserted since binding.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clickedPosition = holder.getAdapterPosition();
                    clickListener.onItemClick(holder.itemView, clickedPosition);
                }
            });
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remainingPercent is captured at bind time, so the buy callback is skipped for
                    // a row that was bound as sold out.
                    if(remainingPercent != 0){
                        int clickedPosition = holder.getAdapterPosition();
                        clickListener.onBuyClick(holder.itemView, clickedPosition);
                    }
                }
            });
            // An empty listener makes the overlay clickable, so taps on a sold-out card stop there
            // instead of reaching the card's own click handler.
            holder.soldOutLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The goods list must be non-null.
        return goods.size();
    }

    /**
     * No long-click handler is attached in this adapter, so onItemLongClick is not called from
     * here.
     */
    public interface OnGoodsClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onBuyClick(View view, int position);
    }

    /**
     * Views are found once when the holder is created and reused on every bind.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView picView;
        TextView nameText;
        LinearLayout moneyLayout;
        TextView priceText;
        TextView buyButton;
        ImageView moneyIcon;
        CustomProgressBar progressBar;
        ImageView rightBadge, bottomBadge;
        FrameLayout soldOutLayer;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_main);
            picView = (ImageView) itemView.findViewById(R.id.item_shop_pic);
            nameText = (TextView) itemView.findViewById(R.id.item_shop_name);
            moneyLayout = (LinearLayout) itemView.findViewById(R.id.item_shop_ll_money);
            moneyIcon = (ImageView) itemView.findViewById(R.id.item_shop_iv_money);
            priceText = (TextView) itemView.findViewById(R.id.item_shop_tv_money);
            buyButton = (TextView) itemView.findViewById(R.id.item_shop_tv_buy);

            progressBar = (CustomProgressBar) itemView.findViewById(R.id.taobao_progress);
            rightBadge = (ImageView) itemView.findViewById(R.id.iv_right);
            bottomBadge = (ImageView) itemView.findViewById(R.id.iv_bottom);
            soldOutLayer = (FrameLayout) itemView.findViewById(R.id.fm_unclick);
        }
    }
}
