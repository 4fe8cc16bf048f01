/*
 * Mutable game parameters holding a numeric game id and a UCOrientation.
 */
package cn.tornevia.sdk.shell.open;

/**
 * 游戏参数
 */
public class ParamInfo {

    private int gameId;
    /**
     * Null until setOrientation is called.
     */
    private UCOrientation orientation;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
