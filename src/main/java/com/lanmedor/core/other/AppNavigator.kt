package com.lanmedor.core.other

/** The host app's navigator, registered in [NavigatorRegistry.appNavigator] when a host app is present. */
interface AppNavigator
