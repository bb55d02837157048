/*
 * Holds the generic type ArrayList<ActionModel> at runtime for Gson deserialization.
 */
package com.lanmedor.camera.ui.activity

import com.lanmedor.core.data.model.ActionModel
import com.google.gson.reflect.TypeToken

internal class UploadActionListTypeToken : TypeToken<ArrayList<ActionModel>>()
