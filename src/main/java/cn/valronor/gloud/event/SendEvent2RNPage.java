/*
 * Page event holding a key, a page name, a game id and a cp id, whose toString renders them as
 * JSON.
 */
package cn.valronor.gloud.event;

import com.google.gson.Gson;

public class SendEvent2RNPage {
    private String pageName;
    private String cpId;
    private String gameId;
    private String key;
    public SendEvent2RNPage(String key, String pageName, String gameId, String cpId) {
        this.key=key;
        this.gameId=gameId;
        this.pageName=pageName;
        this.cpId=cpId;
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
