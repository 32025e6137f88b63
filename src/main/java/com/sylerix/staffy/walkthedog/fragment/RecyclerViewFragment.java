/*
 * Shows a fixed vertical list of twenty text rows built once in the adapter's constructor. Each
 * row is the platform's single-line list item, given a 300-pixel height, white text and a
 * background from ColorHelper at bind time.
 */
package com.sylerix.staffy.walkthedog.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ColorHelper;

import com.sylerix.walkthedog.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewFragment extends Fragment {

  
    public RecyclerViewFragment() {
        
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        // 只显示垂直方向的条目集合
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(new TextAdapter());

      return root;
    }

    /**
     * Holds its own item strings; onCreateViewHolder and onBindViewHolder just delegate to
     * createTextHolder and bindHolder.
     */
    private class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder> {

        private List<String> items;

        public TextAdapter() {
            items = new ArrayList<String>();

            // Items "RecyclerView: 条目0" to "条目19", so getItemCount returns 20.
            for (int i = 0; i < 20; i++) {
                items.add("RecyclerView: 条目" + i);
            }
        }

        /**
         * 返回条目布局以及持有者
         *
         * @param parent
         * @param viewType
         * @return
         */
        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTextHolder(parent, viewType);
        }

        /**
         * 给条目绑定数据
         *
         * @param holder
         * @param position
         */
        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        /**
         * @return 返回条目总数
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        // holder和绑定ViewHolder相关
        public TextViewHolder createTextHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row has no RecyclerView layout params until
            // bindText sets them.
            return new TextViewHolder(View.inflate(
                    RecyclerViewFragment.this.getActivity(), android.R.layout.simple_list_item_1, null));
        }

        public void bindHolder(TextViewHolder holder, int position) {
            holder.bindText(position);
        }

        /**
         * Holder类
         *
         */
        protected class TextViewHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public TextViewHolder(View itemView) {
                super(itemView);
                // The cast holds because the root of simple_list_item_1 is a TextView.
                tv = (TextView) itemView;
            }

            /**
             * 绑定数据
             *
             * @param position
             */
            public void bindText(int position) {
                // Each row is 300 raw pixels high, not dp.
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,300));
                tv.setText(items.get(position));
                tv.setTextColor(Color.WHITE);
                // Set on every bind, so a recycled row takes whatever getColor returns at that
                // moment.
                tv.setBackgroundColor(ColorHelper.getColor());
            }
        }

    }
}
