/*
 * Backs the home screen list with one RecyclerView adapter that draws each HomeData entry as a
 * game card, a topic grid or a history row, then adds one footer row that says whether more can
 * load. The host feeds data through setItems or appendItems and toggles hasMore and the
 * stop-service look, and each setter rebinds the whole list. A tap on a game card builds a Bundle
 * with id, archive flag and package name, hands it to the public listener and reports event 1003.
 * Topic and history rows hold nested TopicGameAdapter grids whose listener is this adapter, so
 * their taps reach the same listener through onClick.
 */
package com.privilin.hmcloudgame.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.click.ClickListener;
import com.privilin.hmcloudgame.common.ColorTrans;
import com.privilin.hmcloudgame.common.DisplayUtil;
import com.privilin.hmcloudgame.common.DrawableUtil;
import com.privilin.hmcloudgame.common.Logger;
import com.privilin.hmcloudgame.entity.GameInfo;
import com.privilin.hmcloudgame.entity.HomeData;
import com.privilin.hmcloudgame.entity.TopicInfo;
import com.privilin.hmcloudgame.events.ApiClient;
import com.privilin.hmcloudgame.storage.AppConfig;
import com.privilin.hmcloudgame.ui.GameHistoryActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ClickListener {
    /**
     * Holds data rows only, since the footer is not stored here. setItems keeps the caller's list
     * itself, so appendItems afterwards adds into that same list object.
     */
    private List<HomeData> items = new ArrayList<>();
    private Context context;
    /**
     * Only the footer text depends on this flag. It starts true, so the footer reads as loading
     * more until told otherwise.
     */
    private boolean hasMore = true;
    /**
     * Gets game-open Bundles from card taps and, through onClick, from the nested grids. When it
     * is null, card taps do nothing and report nothing, but grid taps still report their event
     * because the grid's listener is this adapter.
     */
    public ClickListener listener;
    /**
     * When true, game cards get the no-focus start background instead of the selector.
     */
    private boolean stopServiceState;

    public HomeAdapter(Context context) {
        this.context = context;

    }


    /**
     * New rows go after the existing ones, so rows already shown keep their positions. hasMore is
     * left unchanged.
     */
    public void appendItems(List<HomeData> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Swaps the list and the footer state together, so a single rebind covers both.
     */
    public void setItems(List<HomeData> list, boolean more) {
        items = list;
        hasMore = more;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean more) {
        hasMore = more;
        notifyDataSetChanged();
    }

    public boolean isStopServiceState() {
        return stopServiceState;
    }

    /**
     * Rebinds every row because each game card reads this flag only at bind time.
     */
    public void setStopServiceState(boolean stopServiceState) {
        Logger.debug("--myAdapter setStopServiceState--" + stopServiceState);
        this.stopServiceState = stopServiceState;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // one extra row for the footer
        return items.size() + 1;
    }

    /**
     * The footer sits at index items.size(). Type 1 maps to game rows, type 2 to topic rows and
     * type 3 to the history row; unknown types fall back to footer layout.
     */
    @Override
    public int getItemViewType(int position) {
        // Checked before items.get, so the extra footer index never reads past the list. With
        // three items, position 3 returns view type 3.
        if (position == items.size()) {
            return 3;
        }

        // The values returned here must stay in step with onCreateViewHolder, which builds a game,
        // topic or history holder for 0, 1 or 2 and a footer for anything else.
        if (items.get(position).getType() == 1) {
            return 0;
        }
        if (items.get(position).getType() == 2) {
            return 1;
        }
        if (items.get(position).getType() == 3) {
            return 2;
        }
        // The footer binding reads only hasMore and never touches the item, so an unknown data
        // type still binds without error.
        return 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position_) {
        // The branch is picked by holder class rather than view type, which relies on
        // onCreateViewHolder pairing each type with its holder.
        if (holder instanceof GameViewHolder) {
            GameViewHolder viewHolder = (GameViewHolder) holder;
            // Only the first row shows its spacer view. Holders are reused, so the GONE branch is
            // needed to hide the spacer on a recycled card.
            if (position_ == 0) {
                viewHolder.emptyView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.emptyView.setVisibility(View.GONE);
            }
            // Whenever a theme color is configured, the drawable built below replaces this choice,
            // the stop-service background included.
            if (stopServiceState) {
                viewHolder.startLayout.setBackgroundResource(R.drawable.hmsdk_shape_start_game_bg_no_focus);
            } else {
                viewHolder.startLayout.setBackgroundResource(R.drawable.hmsdk_selector_start_game_bg);
            }
            // The card body and the start button open the same game by the index captured when
            // this row was bound.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGame(position_);
                }
            });

            viewHolder.startLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGame(position_);
                }
            });

            // Builds a state drawable from the theme color, the color from ColorTrans and 30 dp
            // converted to pixels. Color.parseColor throws IllegalArgumentException if either
            // string is not a valid color.
            if (!TextUtils.isEmpty(AppConfig.themeColor)) {
                viewHolder.startLayout.setBackground(DrawableUtil.createStateDrawable(Color.parseColor(AppConfig.themeColor), Color.parseColor(ColorTrans.getColorTrans()), DisplayUtil.dpToPx(context, 30.0F)));
            }
            GameInfo gameInfo = items.get(position_).getGame_info();
            viewHolder.nameView.setText(gameInfo.getName());
            // Both images show their default drawable while loading and when the load fails.
            Glide.with(context)
                    .load(gameInfo.getIcon())
                    .placeholder(R.drawable.hmsdk_img_icon_default)
                    .error(R.drawable.hmsdk_img_icon_default)
                    .into(viewHolder.iconView);

            Glide.with(context)
                    .load(gameInfo.getCover_img())
                    .placeholder(R.drawable.hmsdk_img_game_default)
                    .error(R.drawable.hmsdk_img_game_default)
                    .into(viewHolder.gameImage);

            // Visibility is set in both branches so a recycled card does not keep the label from
            // an earlier game.
            if (gameInfo.getIsArchive()) {
                viewHolder.cloudSaveView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cloudSaveView.setVisibility(View.GONE);
            }

            // Picks one of five star images by score. A score outside 1 to 5 sets no image.
            switch (gameInfo.getScore()) {
                case 1:
                    viewHolder.starView.setImageDrawable(context.getResources().getDrawable(R.drawable.hmsdk_ic_star_1));
                    break;
                case 2:
                    viewHolder.starView.setImageDrawable(context.getResources().getDrawable(R.drawable.hmsdk_ic_star_2));
                    break;
                case 3:
                    viewHolder.starView.setImageDrawable(context.getResources().getDrawable(R.drawable.hmsdk_ic_star_3));
                    break;
                case 4:
                    viewHolder.starView.setImageDrawable(context.getResources().getDrawable(R.drawable.hmsdk_ic_star_4));
                    break;
                case 5:
                    viewHolder.starView.setImageDrawable(context.getResources().getDrawable(R.drawable.hmsdk_ic_star_5));
                    break;
            }
        } else if (holder instanceof SpecialViewHolder) {
            SpecialViewHolder viewHolder = (SpecialViewHolder) holder;
            Logger.debug("--SpecialViewHolder--");
            // Uses the same first-row spacer rule as game cards, since a topic can be the first
            // row.
            if (position_ == 0) {
                viewHolder.emptyView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.emptyView.setVisibility(View.GONE);
            }
            TopicInfo topicInfo = items.get(position_).getTopic_info();
            viewHolder.specialName.setText(topicInfo.getName());

            // A new four-column manager and adapter are made on every bind, so the grid never
            // keeps state from a topic bound earlier.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            viewHolder.gridList.setLayoutManager(gridLayoutManager);
            viewHolder.gridList.setItemAnimator(new DefaultItemAnimator());
            TopicGameAdapter topicGameAdapter = new TopicGameAdapter(context);
            viewHolder.gridList.setAdapter(topicGameAdapter);
            topicGameAdapter.setGames(topicInfo.getGame_list());
            // Each nested tap report carries this name as its topic field.
            topicGameAdapter.setTitle(topicInfo.getName());
            // Sends grid taps back through onClick to the outer listener.
            topicGameAdapter.listener = this;
            // Runs on every bind of this row, so scrolling it back into view or any
            // notifyDataSetChanged reports event 1002 again with the topic name.
            ApiClient.getInstance().reportEvent(1002, topicInfo.getName());
        } else if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            viewHolder.historyList.setLayoutManager(gridLayoutManager);
            viewHolder.historyList.setItemAnimator(new DefaultItemAnimator());
            TopicGameAdapter topicGameAdapter = new TopicGameAdapter(context);
            viewHolder.historyList.setAdapter(topicGameAdapter);
            topicGameAdapter.setGames(new ArrayList<GameInfo>());
            topicGameAdapter.listener = this;
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full history screen from the adapter's context.
                    context.startActivity(new Intent(context, GameHistoryActivity.class));
                }
            });
        } else {
            // Reached for the footer and, through onCreateViewHolder's last branch, for any
            // unknown view type.
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // Both branches keep the text visible. Only the string changes, between loading more
            // and no more.
            if (hasMore) {
                viewHolder.footerText.setVisibility(View.VISIBLE);
                viewHolder.footerText.setText(context.getText(R.string.hmsdk_home_load_more));
            } else {
                viewHolder.footerText.setVisibility(View.VISIBLE);
                viewHolder.footerText.setText(context.getText(R.string.hmsdk_home_no_more));
            }
        }
    }

    /**
     * Reports the 1-based position, so index 0 sends "1"; a home row has no topic, so its title
     * field is empty.
     */
    private void openGame(int position_) {
        // The Bundle keys id, archive and pkg_name match the ones TopicGameAdapter sends, so the
        // listener handles taps from cards and grids alike. Each value is read from the row at the
        // captured index.
        if (listener != null) {
            String pkg_name = items.get(position_).getGame_info().getPkg_name();
            Bundle bundle = new Bundle();
            bundle.putInt("id", items.get(position_).getGame_info().getId());
            bundle.putBoolean("archive", items.get(position_).getGame_info().getIsArchive());
            bundle.putString("pkg_name", pkg_name);
            listener.onClick(bundle);
            ApiClient.getInstance().reportEvent(1003, pkg_name, "", String.valueOf(position_ + 1));
        }
    }

    @Override
    public void onClick(Bundle bundle) {
        if (listener != null) {
            listener.onClick(bundle);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These view type values must match what getItemViewType returns.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.hmsdk_item_game, parent, false);
            return new GameViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.hmsdk_item_special, parent, false);
            return new SpecialViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.hmsdk_item_history, parent, false);
            return new HistoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.hmsdk_item_footer, parent, false);
            return new FooterViewHolder(view);
        }
    }


    /**
     * Looks up every card view once when the holder is created, so binding only sets data.
     */
    class GameViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView iconView;
        ImageView starView;
        ImageView startIcon;
        TextView nameView;
        TextView cloudSaveView;
        ImageView gameImage;
        LinearLayout startLayout;
        View emptyView;

        public GameViewHolder(View view) {
            super(view);
            emptyView = view.findViewById(R.id.view_empty);
            itemLayout = view.findViewById(R.id.llt_item);
            iconView = view.findViewById(R.id.img_game_icon);
            starView = view.findViewById(R.id.img_game_star);
            startIcon = view.findViewById(R.id.img_start);
            gameImage = view.findViewById(R.id.img_game);
            startLayout = view.findViewById(R.id.ll_start_game);
            nameView = view.findViewById(R.id.tv_game_name);
            cloudSaveView = view.findViewById(R.id.tv_cloud_save);
        }
    }

    class SpecialViewHolder extends RecyclerView.ViewHolder {
        RecyclerView gridList;
        TextView specialName;
        View emptyView;

        public SpecialViewHolder(View view) {
            super(view);
            emptyView = view.findViewById(R.id.view_empty);
            gridList = view.findViewById(R.id.recycler_grid);
            specialName = view.findViewById(R.id.tv_special_name);
        }
    }


    class HistoryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView historyList;
        TextView moreButton;

        public HistoryViewHolder(View view) {
            super(view);
            historyList = view.findViewById(R.id.recycler_history);
            moreButton = view.findViewById(R.id.tv_more_game);
        }
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView footerText;
        private ContentLoadingProgressBar progressBar;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_progress);
            footerText = itemView.findViewById(R.id.tv_footer);
        }
    }
}
