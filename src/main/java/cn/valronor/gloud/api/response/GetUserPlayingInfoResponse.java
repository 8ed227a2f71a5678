/*
 * Response envelope of a code string, a message string and a list of DataBean entries, one per
 * game with an id, name, icon, provider id and two int status values.
 */
package cn.valronor.gloud.api.response;

import java.util.List;

public class GetUserPlayingInfoResponse {

    private String code;
    private String msg;
    /**
     * Stays null until setData is called, so readers must handle a null list as well as an empty
     * one.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One game entry; every field is a plain value with a getter and setter, and nothing checks
     * the ranges of playStatus or flag.
     */
    public static class DataBean {
        private String gameId;
        private int playStatus;
        private String cpId;
        private String bigIcon;
        private String gameName;
        private int flag;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public int getPlayStatus() {
            return playStatus;
        }

        public void setPlayStatus(int playStatus) {
            this.playStatus = playStatus;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getBigIcon() {
            return bigIcon;
        }

        public void setBigIcon(String bigIcon) {
            this.bigIcon = bigIcon;
        }

        public String getCpId() {
            return cpId;
        }

        public void setCpId(String cpId) {
            this.cpId = cpId;
        }
    }
}
