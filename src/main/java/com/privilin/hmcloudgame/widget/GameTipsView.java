/*
 * An in-game notice panel inflated from a layout. Its fluent setters fill the remaining-time text,
 * choose which tip rows and VIP views are visible based on a PlayTime, and store a payload for
 * event reporting. Tapping the VIP entry opens the user centre and reports event 2002 with that
 * payload.
 */
package com.privilin.hmcloudgame.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.common.Logger;
import com.privilin.hmcloudgame.entity.PlayTime;
import com.privilin.hmcloudgame.events.ApiClient;
import com.privilin.hmcloudgame.ui.UserCenterActivity;

public class GameTipsView extends RelativeLayout implements View.OnClickListener {
        private Context context;
        private TextView tipsTv1;
        private LinearLayout tipsLayout;
        private TextView timeText, vipButton;
        private View vipLine;
        private String eventPayload;

        public GameTipsView(Context context) {
                super(context);
                this.initView(context);
        }

        private void initView(Context context) {
                this.context = context;
                // Inflating with this view as root attaches the layout's children to it, so the
                // lookups below find them.
                View view = LayoutInflater.from(context).inflate(R.layout.hmsdk_view_toast, this);
                this.tipsTv1 = view.findViewById(R.id.tv_01);
                this.tipsLayout = view.findViewById(R.id.ll_02);
                this.timeText = view.findViewById(R.id.tv_time);
                this.vipButton = view.findViewById(R.id.tv_vip);
                this.vipLine = view.findViewById(R.id.vip_divider);
                vipButton.setOnClickListener(this);
        }

        public GameTipsView setRemainTime(String remainTime) {
                Logger.debug( "--time:" + remainTime);
                // The string resource supplies the wording; remainTime is inserted unchanged as
                // its format argument.
                String info = String.format(context.getString(R.string.hmsdk_game_remain_time), remainTime);
                Logger.debug("--format:" + info);
                this.timeText.setText(info);
                return this;
        }

        public GameTipsView setPlayState(boolean visible, PlayTime playTime) {
                // visible controls only the first tip line; the second row follows the play type
                // below. playTime is dereferenced, so it must not be null.
                tipsTv1.setVisibility(visible ? View.VISIBLE : View.GONE);

                // Play type 5 shows the tip row and hides the VIP divider and button; other types
                // never touch the VIP views, so once hidden by type 5 they stay hidden.
                if (playTime.getPlay_type() == 5) {
                        tipsLayout.setVisibility(View.VISIBLE);
                        vipLine.setVisibility(View.GONE);
                        vipButton.setVisibility(View.GONE);
                } else {
                        // Otherwise the row shows only when end_time is at most 1 and the type is
                        // not 4: end_time 1 with type 2 shows it, while end_time 2 or type 4 hides
                        // it.
                        boolean isShowTips = playTime.getEnd_time() <= 1 && playTime.getPlay_type() != 4;
                        tipsLayout.setVisibility(isShowTips ? View.VISIBLE : View.GONE);
                }
                return this;
        }

        public GameTipsView setEventPayload(String payload) {
                // Stored as is and sent with the VIP click report; it stays null until set.
                this.eventPayload = payload;
                return this;
        }

        @Override
        public void onClick(View v) {
                int id = v.getId();
                // Only the VIP button has this listener; the activity is started from the view's
                // context before the event is reported.
                if (id == R.id.tv_vip) {
                        context.startActivity(new Intent(context, UserCenterActivity.class));

                        ApiClient apiClient = ApiClient.getInstance();
                        apiClient.reportEvent(2002, eventPayload);
                }
        }
}
