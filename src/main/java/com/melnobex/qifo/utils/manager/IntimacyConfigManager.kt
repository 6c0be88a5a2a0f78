package com.melnobex.qifo.utils.manager

/** Keeps the intimacy levels and stages that the server configures. */
object IntimacyConfigManager {
    var levelConfig: Map<String, Int>? = null
        private set
    var stageConfig: Map<String, Int>? = null
        private set

    fun updateConfig(levelConfig: Map<String, Int>?, stageConfig: Map<String, Int>?) {
        this.levelConfig = levelConfig
        this.stageConfig = stageConfig
    }
}
