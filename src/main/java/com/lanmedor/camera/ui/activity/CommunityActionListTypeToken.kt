/*
 * Captures the generic type ArrayList<ActionModel> so Gson can deserialize JSON arrays.
 */
package com.lanmedor.camera.ui.activity

import com.lanmedor.core.data.model.ActionModel
import com.google.gson.reflect.TypeToken

internal class CommunityActionListTypeToken : TypeToken<ArrayList<ActionModel>>()
