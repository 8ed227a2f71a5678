/*
 * Carries six strings about a game to start: ids, order flag, package type, icon and name, exposed
 * both as public fields and through getters.
 */
package cn.valronor.gloud.event;

public class GrantPermissionBeforeStartGame {
    public String gameId;
    public String orderFlag;
    public String packageType;
    public String cpId;
    public String gameName;
    public String gameIcon;

    /**
     * The parameter order is orderFlag, packageType, cpId, gameId, gameIcon, gameName, which
     * differs from the field order; since all six are strings, the compiler cannot catch swapped
     * arguments.
     */
    public GrantPermissionBeforeStartGame(String orderFlag, String packageType, String cpId, String gameId, String gameIcon, String gameName) {
        this.orderFlag = orderFlag;
        this.packageType = packageType;
        this.cpId = cpId;
        this.gameId = gameId;
        this.gameIcon = gameIcon;
        this.gameName = gameName;

    }

    public String getGameId() {
        return gameId;
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getCpId() {
        return cpId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameName() {
        return gameName;
    }
}
