/*
 * Shows purchase menus, each with a name, a price and an optional description, and highlights the
 * one at selectedIndex. setMenus replaces the data and setSelectedIndex moves the highlight, and
 * both rebind every row. A tap sends the row's current adapter position and its SetMenu to the
 * listener. The adapter does not move the highlight itself, so the caller has to call
 * setSelectedIndex to show the new choice.
 */
package com.privilin.hmcloudgame.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.entity.SetMenu;

import java.util.ArrayList;
import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    public PriceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Starts at 0, so the first menu is highlighted until set otherwise. An index outside the list
     * highlights no row.
     */
    private int selectedIndex;

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Generic callback, stored as a raw type. This adapter passes a SetMenu as the item.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int index, T t);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private List<SetMenu> menus = new ArrayList<>();


    public void setMenus(List<SetMenu> menus) {
        // Keeps the caller's list itself, and the row count follows its size.
        this.menus = menus;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PriceViewHolder viewHolder = (PriceViewHolder) holder;

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound position, so it reflects
                // where the row sits now.
                listener.onItemClick(viewHolder.getAdapterPosition(), menus.get(viewHolder.getAdapterPosition()));
            }
        });

        viewHolder.titleView.setText(menus.get(position).getName());
        viewHolder.priceView.setText(menus.get(position).getPrice());

        // Both branches set the container background, the title background and the check icon, so
        // a recycled holder never keeps the previous row's look.
        if (position == selectedIndex) {
            viewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.hmsdk_shape_pay_bg));

            viewHolder.titleView.setBackground(context.getResources().getDrawable(R.drawable.hmsdk_shape_pay_title_bg));
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.hmsdk_shape_pay_bg_no_focus));
            viewHolder.titleView.setBackground(context.getResources().getDrawable(R.drawable.hmsdk_shape_pay_title_bg_no_focus));
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        String description = menus.get(position).getDescription();
        // INVISIBLE rather than GONE keeps the space the description takes in the layout, so a row
        // without one still leaves room for it.
        if (TextUtils.isEmpty(description)) {
            viewHolder.descView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.descView.setText(description);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hmsdk_item_pay, parent, false);
        return new PriceViewHolder(view);
    }


    class PriceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView selectIcon;
        TextView titleView;
        TextView priceView;

        TextView descView;

        public PriceViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.llt_price);
            selectIcon = view.findViewById(R.id.img_select_01);
            titleView = view.findViewById(R.id.tv_price_name);
            priceView = view.findViewById(R.id.tv_price);
            descView = view.findViewById(R.id.tv_special_name);
        }
    }
}
