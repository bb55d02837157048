package com.lanmedor.core.other

/**
 * Holds the navigators the app registers. No AI module is part of this program, so no AI
 * navigator is ever registered and [getAiNavigator] gives null.
 */
object NavigatorRegistry {
    @JvmStatic
    var appNavigator: AppNavigator? = null

    @JvmStatic
    fun getAiNavigator(): AiNavigator? = null
}
