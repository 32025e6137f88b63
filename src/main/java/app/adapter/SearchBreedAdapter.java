/*
 * Shows breed search results with the search keyword highlighted in each breed's name and
 * alternate name. bindHolder wraps each literal occurrence of the keyword in braces and gives the
 * text to ColorPhrase with "{}" as its separator. ColorPhrase colors the braced parts red and the
 * rest black, or light black for the alternate name. Avatars load through Glide from an
 * ImageUrlBuilder URL, with a default image when a breed has none. Clicks go to an optional
 * ItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.model.BaseModel.DogBreed;
import com.sylerix.staffy.walkthedog.model.ColorPhrase;
import com.sylerix.walkthedog.R;

import com.bumptech.glide.Glide;

import app.util.ImageUrlBuilder;

import java.util.ArrayList;

public class SearchBreedAdapter extends RecyclerView.Adapter {


    private ArrayList<DogBreed> breeds;
    private Context context;
    private LayoutInflater inflater;
    private String keyword;
    private ItemClickListener listener;
    private int normalColor, lightColor;

    @Override
    public int getItemCount() {

        return breeds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder produces every holder this adapter creates.
        bindHolder((SearchBreedViewHolder) holder, position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {

        this.listener = listener;
    }


    public SearchBreedAdapter(Context context, ArrayList<DogBreed> breeds, String keyword) {

        this.breeds = breeds;
        this.context = context;
        // The inflater is created once in the constructor and reused by every createHolder call.
        this.inflater = LayoutInflater.from(context);
        this.keyword = keyword;

    }


    public SearchBreedViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_search_breed, parent, false);
        SearchBreedViewHolder holder = new SearchBreedViewHolder(view);
        return holder;

    }

    private int highlightColor;

    public void bindHolder(final SearchBreedViewHolder holder, final int position) {

        // Both patterns are the same: keyword "dog" becomes "{dog}".
        String formatnameString = "{" + keyword + "}";
        String formatOtherNameString = "{" + keyword + "}";
        // 关键字按字面匹配，不作为正则
        String formatname = breeds.get(position).getName().replace(keyword, formatnameString);
        // Every occurrence is wrapped, so the name "dog dog" with keyword "dog" becomes "{dog}
        // {dog}" and both words are colored.
        String formatOthername = breeds.get(position).getOther_name().replace(keyword, formatOtherNameString);

        // 颜色渲染
        CharSequence eName = ColorPhrase.from(formatname).
                withSeparator("{}").
                innerColor(context.getApplicationContext().getResources().getColor(R.color.search_font_red)).
                outerColor(context.getApplicationContext().getResources().getColor(R.color.search_font_black)).
                format();

        // 颜色渲染
        CharSequence eOtherName = ColorPhrase.from(formatOthername).
                withSeparator("{}").
                innerColor(context.getApplicationContext().getResources().getColor(R.color.search_font_red)).
                outerColor(context.getApplicationContext().getResources().getColor(R.color.search_font_light_black)).
                format();


        holder.nameText.setText(eName);
        holder.otherNameText.setText(eOtherName);


        // An empty avatar loads nothing and puts the default avatar back on a recycled row.
        if (!TextUtils.isEmpty(breeds.get(position).getAvatar())) {


            // 拼接url
            String url = ImageUrlBuilder.build(context, breeds.get(position).getAvatar(), 100);


            Glide.with(context).load(url).into(holder.avatarView);
        } else {
            // Clearing Glide first cancels any earlier load into this recycled view, so that load
            // cannot replace the default image set next.
            Glide.clear(holder.avatarView);
            holder.avatarView.setImageResource(R.mipmap.dog_default_avatar);
        }


        // 设置监听器
        if (listener != null) {


            // Handlers are attached only if a listener was set before binding; the position is
            // read from the holder at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);

                }
            });
        }
    }


    /**
     * Finds each child view once per inflated row for reuse in bindHolder.
     */
    class SearchBreedViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView otherNameText;
        CircleImageView avatarView;

        public SearchBreedViewHolder(View itemView) {
            super(itemView);


            nameText = (TextView) itemView.findViewById(R.id.search_tv_name);
            otherNameText = (TextView) itemView.findViewById(R.id.search_tv_other_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.search_iv_cir_head);

        }
    }


    /**
     * Implementers receive the clicked row view and its layout position.
     */
    public interface ItemClickListener {


        void onItemClick(final View view, int pos);

        void onItemLongClick(final View view, int pos);
    }


}
