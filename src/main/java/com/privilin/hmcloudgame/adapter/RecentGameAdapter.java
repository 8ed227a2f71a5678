/*
 * Lists recent game names as rows whose icon, time label and tap response are fixed. Every row
 * loads the same icon address through Constants.server, shows the same time text and pops a short
 * toast when tapped. setItems replaces the list with the caller's own and rebinds all rows, and
 * the row count is that list's size.
 */
package com.privilin.hmcloudgame.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privilin.hmcloudgame.R;
import com.privilin.hmcp.Constants;

import java.util.ArrayList;
import java.util.List;

public class RecentGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> items = new ArrayList<>();
    private Context context;
    public RecentGameAdapter(Context context){
        this.context=context;

    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setItems(List<String> list){
        items=list;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final RecentGameViewHolder viewHolder = (RecentGameViewHolder)holder;

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a fixed message. No game is opened and no callback is made.
                Toast.makeText(context,"跳转到游戏",Toast.LENGTH_SHORT).show();

            }
        });

        // The string itself is the shown name, and it is the only per-row data.
        viewHolder.nameView.setText(items.get(position));
        Glide.with(context)
                .load(Constants.server("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1567774871792&di=c904a06b191e44970beb7202bb521c85&imgtype=0&src=http%3A%2F%2Fhbimg.huabanimg.com%2Fb0e70f285900764b0280a273e7c4f76bb8b5164c175d9e-CErEcx_fw658"))
                .into(viewHolder.iconView);

        // Every row gets the same fixed time text whatever its game.
        viewHolder.timeView.setText("今天");

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses one layout for every row, since getItemViewType is not overridden.
        View view= LayoutInflater.from(context).inflate(R.layout.hmsdk_item_linner,parent,false);
        return new RecentGameViewHolder(view);
    }


    class RecentGameViewHolder extends RecyclerView.ViewHolder{
        LinearLayout itemLayout;
        ImageView iconView;
        ImageView starView;
        ImageView startIcon;
        TextView nameView;
        TextView timeView;

        public RecentGameViewHolder(View view){
            super(view);
            itemLayout=view.findViewById(R.id.llt_item);
            iconView=view.findViewById(R.id.img_game_icon);
            starView=view.findViewById(R.id.img_game_star);
            startIcon=view.findViewById(R.id.img_start);
            nameView=view.findViewById(R.id.tv_game_name);
            timeView=view.findViewById(R.id.tv_game_time);
        }
    }
}
