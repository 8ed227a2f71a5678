package cn.valronor.gloud.api.response;

/**
 * Answer of the queue and playing-game requests: the user's place in the queue for a game.
 */
public class ApplyResResponse {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /** The game; queueNum is the position while waiting, keepTime the seconds a held server waits. */
    public static class DataBean {
        private String gameId;
        private String cpId;
        private int queueNum;
        private int keepTime;

        public String getGameId() {
            return gameId;
        }

        public String getCpId() {
            return cpId;
        }

        public int getQueueNum() {
            return queueNum;
        }

        public int getKeepTime() {
            return keepTime;
        }
    }
}
