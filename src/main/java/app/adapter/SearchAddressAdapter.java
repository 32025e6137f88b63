/*
 * Lists address strings in a RecyclerView with one text row each, and reports clicks and long
 * clicks to an optional listener. onCreateViewHolder and onBindViewHolder delegate to createHolder
 * and bindHolder, which inflate item_serach_address and set the text for the position.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylerix.walkthedog.R;

import java.util.List;

public class SearchAddressAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> addresses;

    public SearchAddressAdapter(Context context, List<String> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed to the constructor.
        return addresses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder produces every holder this adapter creates.
        bindHolder((AddressHolder) holder, position);

    }


    private ItemClickListener listener;

    public void setOnItemClickListener(ItemClickListener listener) {

        this.listener = listener;

    }

    public AddressHolder createHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the row gets RecyclerView layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_serach_address, parent, false);
        AddressHolder holder = new AddressHolder(view);
        return holder;
    }


    public void bindHolder(final AddressHolder holder, int position) {


        holder.text.setText(addresses.get(position));


        // Handlers are attached only if a listener was set before this row was bound.
        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the holder's layout position at click time, so the callback gets the
                    // row's current place.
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


    /**
     * Finds the single text view once per inflated row.
     */
    class AddressHolder extends RecyclerView.ViewHolder {

        TextView text;

        public AddressHolder(View itemView) {
            super(itemView);


            text = (TextView) itemView.findViewById(R.id.item_search_tv);
        }
    }

    public interface ItemClickListener {
        void onItemClick(final View view, int postion);

        void onItemLongClick(final View view, int postion);
    }

}
