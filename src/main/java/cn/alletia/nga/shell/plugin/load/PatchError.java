package cn.alletia.nga.shell.plugin.load;

/**
 * 在线更新失败信息常量
 */
public enum PatchError {
    //下载失败（仅针对首次执行插件在线更新的场景，详情请参考GetPachPluginCtrl#applyUpdate）
    DOWNLOAD_FAIL(401,"下载失败（仅针对首次执行插件在线更新的场景，详情请参考GetPachPluginCtrl#applyUpdate）"),

    //patch版本号低于assets版本号，取消部署，重新释放assets
    VERSION_LOWER(411,"patch版本号低于assets版本号，取消部署，重新释放assets"),

    //解析update.ini失败
    PARSE_UPDATE_FAIL(421,"解析update.ini失败"),
    //拷贝插件失败（move stable plugins to udpates）
    MOVE_PLUGS_FAIL(422,"拷贝插件失败（move stable plugins to udpates）"),
    //改变stable软链接失败（change soft link stable directed to updates path）
    CH_ST_LINK_FAIL(423,"改变stable软链接失败（change soft link stable directed to updates path）"),
    //更新.verify文件失败（update .verify in updates folder）
    UP_VERIFY_FAIL(424,"更新.verify文件失败（update .verify in updates folder）"),
    //改变update软链接失败（change soft link update directed to patch path）
    CH_UP_LINK_FAIL(425,"改变update软链接失败（change soft link update directed to patch path）"),


    /**
     * Fallback code. Every code in this enum is three digits and the message repeats the text of
     * the comment above each constant.
     */
    UNKNOW(400,"unknown");

    private int mCode;
    private String mMsg;

    PatchError(int code, String msg) {
        this.mCode = code;
        this.mMsg = msg;
    }

    /**
     * Returned as a decimal string, for example "422", so it can be put straight into the
     * String-valued report params.
     */
    public String getCode(){
        return String.valueOf(mCode);
    }

    public String getMsg(){
        return mMsg;
    }
}
