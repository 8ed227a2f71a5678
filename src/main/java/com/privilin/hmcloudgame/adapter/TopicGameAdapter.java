/*
 * Fills a nested grid of games, one icon and name per cell, for HomeAdapter's topic and history
 * rows. A tap builds a Bundle with id, archive flag and package name, hands it to listener, then
 * reports event 1003 with the package name, the title and the 1-based position. setTitle only
 * stores the title for those reports and does not rebind. Until it is called, the title stays null
 * and null is what gets reported.
 */
package com.privilin.hmcloudgame.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.click.ClickListener;
import com.privilin.hmcloudgame.entity.GameInfo;
import com.privilin.hmcloudgame.events.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class TopicGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GameInfo> games = new ArrayList<>();
    private Context context;
    /**
     * Set directly by the owner. When it is null, taps neither open a game nor report an event.
     */
    public ClickListener listener;
    private String title;

    public TopicGameAdapter(Context context) {
        this.context = context;

    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the caller's list. HomeAdapter passes a topic's game_list or a fresh empty list.
     */
    public void setGames(List<GameInfo> list) {
        games = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position_) {
        final TopicGameViewHolder viewHolder = (TopicGameViewHolder) holder;

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All values are read by the index captured at bind time.
                if (listener != null) {
                    String pkg_name = games.get(position_).getPkg_name();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", games.get(position_).getId());
                    bundle.putBoolean("archive", games.get(position_).getIsArchive());
                    bundle.putString("pkg_name", pkg_name);
                    listener.onClick(bundle);
                    // The position is reported 1-based, so the cell at index 2 sends "3".
                    ApiClient.getInstance().reportEvent(1003, pkg_name, title, String.valueOf(position_ + 1));
                }
            }
        });

        viewHolder.nameView.setText(games.get(position_).getName());
        // The default icon shows while loading and when the load fails.
        Glide.with(context)
                .load(games.get(position_).getIcon())
                .placeholder(R.drawable.hmsdk_img_icon_default)
                .error(R.drawable.hmsdk_img_icon_default)
                .into(viewHolder.iconView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hmsdk_item_grid, parent, false);
        return new TopicGameViewHolder(view);
    }


    class TopicGameViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView iconView;
        TextView nameView;


        public TopicGameViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.llt_item);
            iconView = view.findViewById(R.id.img_game_icon);
            nameView = view.findViewById(R.id.tv_game_name);
        }
    }
}
