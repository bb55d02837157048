/*
 * Captures List<MembersModel> as a runtime type for Gson to deserialize JSON lists.
 */
package com.lanmedor.camera.ui.activity

import com.lanmedor.core.data.model.MembersModel
import com.google.gson.reflect.TypeToken

internal class MembersListTypeToken : TypeToken<List<MembersModel>>()
