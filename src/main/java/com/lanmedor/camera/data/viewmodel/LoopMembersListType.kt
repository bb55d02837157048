/*
 * Gives Gson a TypeToken that keeps the full List of MembersModel type for deserializing.
 */
package com.lanmedor.camera.data.viewmodel

import com.lanmedor.core.data.model.MembersModel
import com.google.gson.reflect.TypeToken

class LoopMembersListType : TypeToken<List<MembersModel>>()
