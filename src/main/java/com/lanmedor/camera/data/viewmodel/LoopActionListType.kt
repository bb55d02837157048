/*
 * Gives Gson a TypeToken that keeps the full ArrayList of ActionModel type for deserializing.
 */
package com.lanmedor.camera.data.viewmodel

import com.lanmedor.core.data.model.ActionModel
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class LoopActionListType : TypeToken<ArrayList<ActionModel>>()
