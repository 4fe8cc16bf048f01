/*
 * Lists the action names attached to technical statistics records. Each constant carries the
 * lowercase string that StatReport and TechStat write under the action key through getAction.
 * fromName is the reverse lookup by Java constant name.
 */
package cn.alletia.nga.shell.plugin.load;

import cn.alletia.nga.shell.log.Logger2;

/**
 * 技术统计--动作表
 */
public enum StatAction {

    /**
     * The string passed here, not the constant name, is what reaches the report maps, e.g.
     * LOAD_PLUGIN_START is sent as "load_plugin_start".
     */
    LOAD_PLUGIN_START("load_plugin_start"),
    LOAD_PLUGIN_SUCCESS("load_plugin_success"),
    LOAD_PLUGIN_FAILURE("load_plugin_failure"),
    LOAD_SO_LIB_SUCCESS("load_so_success"),
    LOAD_SO_LIB_FAILURE("load_so_failure"),
    GET_CPU_ABI_SUCCESS("get_cpu_abi_success"),
    GET_CPU_ABI_FAILURE("get_cpu_abi_failure"),
    CREATE_SOFT_LINK_SUCCESS("create_soft_link_success"),
    CREATE_SOFT_LINK_FAILURE("create_soft_link_failure"),
    CLEAN_UNVERIFIED_DIR_SUCCESS("clean_unverified_dir_success"),
    EXISTS_UPDATABLE_PLUGIN("exists_updatable_plugin"),
    APPLY_UPDATE_START("apply_update_start"),
    APPLY_UPDATE_SUCCESS("apply_update_success"),
    APPLY_UPDATE_FAILURE("apply_update_failure"),
    CHECK_VERSION_SUCCESS("check_version_success"),
    CHECK_VERSION_FAILURE("check_version_failure"),
    RESET_PLUGIN_SUCCESS("reset_plugin_success"),
    RESET_PLUGIN_FAILURE("reset_plugin_failure"),
    SELECT_LOADER_APK_PATH_SUCCESS("select_loader_apk_path_success"),
    SELECT_LOADER_APK_PATH_FAILURE("select_loader_apk_path_failure"),
    CHECK_SIGN_SUCCESS("check_sign_success"),
    CHECK_SIGN_FAILURE("check_sign_failure"),
    CREATE_O_DEX_FOLDER_FAILURE("create_o_dex_folder_failure"),
    CREATE_CLASSLOADER_SUCCESS("create_classloader_success"),
    CREATE_PLUGIN_ENTRY_SUCCESS("create_plugin_entry_success"),
    CREATE_PLUGIN_ENTRY_FAILURE("create_plugin_entry_failure"),
    ROLLBACK_SUCCESS("rollback_success"),
    ROLLBACK_FAILURE("rollback_failure");

    private String mAction;

    StatAction(String action) {
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }

    /**
     * Matches the constant name exactly, so "LOAD_PLUGIN_START" works but "load_plugin_start" does
     * not; an unknown or null name is logged and yields null instead of throwing.
     */
    public static StatAction fromName(String name) {
        try {
            return Enum.valueOf(StatAction.class, name);
        } catch (Exception e) {
            Logger2.logThrowable(e);
            return null;
        }
    }
}
