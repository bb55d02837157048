/*
 * Holds camera-editor helpers: shadow settings for text on a TextView, fixed font and colour
 * palettes parsed from embedded JSON into model lists, and two kinds of upload notice. Each
 * palette is read with org.json down to its array, and Gson then maps that array into typed
 * models. displayNotification turns an upload source into a notification type and posts a system
 * notification that opens the feed activity. prepareAndPostNotificationForUploadFail builds an
 * in-app failure NotificationModel from the pending database record and posts it on the default
 * EventBus. The object keeps no state between calls.
 */
package com.lanmedor.camera.common

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.camera.R
import com.lanmedor.camera.data.model.EditorColorsModel
import com.lanmedor.camera.data.model.EditorFontModel
import com.lanmedor.core.R.color
import com.lanmedor.core.R.string
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.ui.R.drawable
import com.lanmedor.ui.core.enums.NotificationType
import com.lanmedor.ui.data.eventbus.UploadFailNotificationEvent
import com.lanmedor.ui.data.model.NotificationModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

object CameraUtility {

    //*************for changing text color
    fun getColorById(context: Context, id: Int): Int {
        // The two-argument getColor resolves the colour with no theme applied.
        return context.resources.getColor(id, null)
    }

    fun setShadow(context: Context, fontColor: Int, textView: TextView?) {

        // A radius of 0 draws no shadow, so only text in the core white colour gets a visible
        // black shadow (radius 4, offset 2,2).
        if (fontColor == getColorById(context, color.colorWhite)) {
            textView?.setShadowLayer(4f, 2f, 2f, Color.BLACK)
        } else {
            textView?.setShadowLayer(0f, 0f, 0f, fontColor)
        }
    }

    fun removeShadow(textView: TextView) {
        // Radius 0 with colour 0, which is fully transparent, clears any shadow set earlier.
        textView.setShadowLayer(0f, 0f, 0f, 0)
    }

    fun getFontListFromJSONAssets(context: Context?): ArrayList<EditorFontModel> {
        var fontList = arrayListOf<EditorFontModel>()
        try {
            val fontsJsonObjectString = """
        {
          "code": 200,
          "data": {
            "Fonts": [
              {
                "FontId": "1",
                "FontName": "inter_extra_bold",
                "FontURL": "https://"
              },
              {
                "FontId": "2",
                "FontName": "inter_extra_bold_italic",
                "FontURL": "https://"
              },
              {
                "FontId": "3",
                "FontName": "bebas_neue_regular",
                "FontURL": "https://"
              },
              {
                "FontId": "4",
                "FontName": "courier_prime_bold",
                "FontURL": "https://"
              },
              {
                "FontId": "5",
                "FontName": "scope_one_regular",
                "FontURL": "https://"
              },
              {
                "FontId": "6",
                "FontName": "lora_bold",
                "FontURL": "https://"
              },
              {
                "FontId": "7",
                "FontName": "varela_round_regular",
                "FontURL": "https://"
              },
              {
                "FontId": "8",
                "FontName": "nunito_extra_bold",
                "FontURL": "https://"
              }
            ]
          }
        }
    """
            val fontsJsonObject = JSONObject(fontsJsonObjectString)
            val dataObject = fontsJsonObject.getJSONObject("data")
            val fontsJsonArray = dataObject.getJSONArray("Fonts")

            // The anonymous TypeToken subclass keeps the generic List<EditorFontModel> type at
            // runtime, so Gson builds EditorFontModel elements rather than maps.
            val listType = object : TypeToken<List<EditorFontModel>>() {}.type
            fontList.addAll(Gson().fromJson(fontsJsonArray.toString(), listType))

            //*************for changing normal font id to custom id

            val idFields = R.font::class.java.fields

            // Each static field of the generated R.font class is compared case-insensitively with
            // every fontName. For example, an entry whose fontName is "lora_bold" matches a field
            // named lora_bold. That entry is then replaced by a new model whose fontId is the
            // field's int resource id. Entries with no matching field keep their parsed JSON
            // values.
            idFields.forEach { idField ->
                for (i in 0 until fontList.size) {
                    if (idField.name.lowercase(Locale.getDefault()) == fontList[i].fontName.lowercase(
                            Locale.getDefault()
                        )
                    ) {

                        val fontModel = EditorFontModel()

                        // R.font fields are static, so getInt takes null as its receiver.
                        fontModel.fontId = idField.getInt(null)
                        fontList[i] = fontModel
                    }
                }
            }


        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            // Reflection errors such as IllegalAccessException land here. The list is returned
            // holding whatever was added before the failure, which may be nothing.
            e.printStackTrace()
        }

        return fontList
    }


    /**
     * Only JSONException is caught here, so a Gson mapping error propagates to the caller. On a
     * JSON error the list comes back empty.
     */
    fun getColorListFromAssets(context: Context?): ArrayList<EditorColorsModel> {
        val colorList = arrayListOf<EditorColorsModel>()
        try {
            val colorsJsonObjectString = """
        {
          "code": 200,
          "data": {
            "Colors": [
              {
                "ColorId": "1",
                "ColorName": "white",
                "ColorHexa": "#FFFFFF",
                "ColorRGB": ""
              },
              {
                "ColorId": "2",
                "ColorName": "gray",
                "ColorHexa": "#949494",
                "ColorRGB": ""
              },
              {
                "ColorId": "3",
                "ColorName": "black",
                "ColorHexa": "#000000",
                "ColorRGB": ""
              },
              {
                "ColorId": "4",
                "ColorName": "blue",
                "ColorHexa": "#0645FF",
                "ColorRGB": ""
              },{
                "ColorId": "5",
                "ColorName": "3594F0",
                "ColorHexa": "#3594F0",
                "ColorRGB":""
              },{
                "ColorId": "6",
                "ColorName": "EA413E",
                "ColorHexa": "#EA413E",
                "ColorRGB":""
              },{
                "ColorId": "7",
                "ColorName": "FD923D",
                "ColorHexa": "#FD923D",
                "ColorRGB":""
              },{
                "ColorId": "8",
                "ColorName": "F4CE47",
                "ColorHexa": "#F4CE47",
                "ColorRGB":""
              },{
                "ColorId": "9",
                "ColorName": "76C35D",
                "ColorHexa": "#76C35D",
                "ColorRGB":""
              },{
                "ColorId": "10",
                "ColorName": "78CAA4",
                "ColorHexa": "#78CAA4",
                "ColorRGB":""
              },{
                "ColorId": "11",
                "ColorName": "7AC7A5",
                "ColorHexa": "#7AC7A5",
                "ColorRGB":""
              },{
                "ColorId": "12",
                "ColorName": "5756D5",
                "ColorHexa": "#5756D5",
                "ColorRGB":""
              },{
                "ColorId": "13",
                "ColorName": "F8D7E8",
                "ColorHexa": "#F8D7E8",
                "ColorRGB":""
              },{
                "ColorId": "14",
                "ColorName": "A88857",
                "ColorHexa": "#A88857",
                "ColorRGB":""
              },{
                "ColorId": "15",
                "ColorName": "34513B",
                "ColorHexa": "#34513B",
                "ColorRGB":""
              }
            ]
          }
        }
    """
            val colorJsonObject = JSONObject(colorsJsonObjectString)
            val dataObject = colorJsonObject.getJSONObject("data")
            val colorsJsonArray = dataObject.getJSONArray("Colors")
            val listType = object : TypeToken<List<EditorColorsModel>>() {}.type
            // Gson keeps the array order, so the palette comes back ordered by ColorId, from 1 to
            // 15.
            colorList.addAll(Gson().fromJson(colorsJsonArray.toString(), listType))

        } catch (e: JSONException) {
            e.printStackTrace()
        }



        return colorList
    }

    // Shows the upload notification for loop posts and video comments
    fun displayNotification(context: Context, from: String, path: String?, convType: Int) {

        // This stays null for any unrecognised source, and for "comment" when convType is not
        // VideoConvType.LOOP.value. In that case the check further down skips everything and
        // nothing is posted.
        var finalNotificationType: String? = null

        when {
            // The true argument makes the match ignore case, so "LOOP" or "Post_In_Loop" also
            // match.
            from.equals("post_in_loop", true) -> {
                finalNotificationType = NotificationType.LOCAL_LOOP_VIDEO.value
            }
            from.equals("loop", true) -> {
                finalNotificationType = NotificationType.LOCAL_LOOP_VIDEO.value
            }
            from.equals("comment", true) -> {
                if (convType == VideoConvType.LOOP.value) {
                    finalNotificationType = NotificationType.LOCAL_LOOP_COMMENT_VIDEO.value
                }
            }
        }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val intent: Intent?
        val genuinHomeClass = GenuinClassResolver.getGenuinActivityClass("GenuinFeedActivity")
        // If the feed activity class cannot be resolved, no notification is shown.
        if(genuinHomeClass != null){
            intent = Intent(context, genuinHomeClass)
            if (finalNotificationType != null) {
                // For loop comment uploads, the compressed comment stored for this local path
                // supplies its chatId and videoId as the sourceId and parentId extras. If no
                // database helper exists or no record is found, those extras are left out.
                if (finalNotificationType.equals(
                        NotificationType.LOCAL_LOOP_COMMENT_VIDEO.value,
                        true
                    ) && Utility.getDBHelper() != null
                ) {
                    val commentModel: CommentModel? =
                        Utility.getDBHelper().getCompressedCommentVideo(path)
                    if (commentModel != null) {
                        val chatId: String? = commentModel.chatId
                        val videoId: String? = commentModel.videoId
                        // TextUtils.isEmpty is true for null as well as "", so these extras never
                        // hold null.
                        intent.putExtra("sourceId", if (TextUtils.isEmpty(chatId)) "" else chatId)
                        intent.putExtra("parentId", if (TextUtils.isEmpty(videoId)) "" else videoId)
                    }
                }
                intent.putExtra("type", if (TextUtils.isEmpty(finalNotificationType)) "" else finalNotificationType)
                // CLEAR_TOP together with SINGLE_TOP reuses an existing feed activity at the top
                // of the task, which receives the extras through onNewIntent instead of a new
                // instance being created.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent
                // and overwrites its extras with the latest values.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val notificationManager: NotificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannelId = "102"
                // Notification channels exist only from Android O. Creating channel "102" again
                // with the same id does not change an importance the user has already set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        notificationChannelId,
                        "Notification",
                        NotificationManager.IMPORTANCE_MAX
                    )
                    channel.description = LanguageManager.getStringFromKeyResourceId(
                        context.resources,
                        string.pst_f_sta
                    )
                    channel.enableLights(true)
                    channel.enableVibration(true)

                    notificationManager.createNotificationChannel(channel)
                }
                val builder: NotificationCompat.Builder = NotificationCompat.Builder(
                    context, notificationChannelId
                )
                    .setSmallIcon(drawable.icon_notifications)
                    .setColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                // The collapsed text and the BigTextStyle expanded text show the same localized
                // string.
                builder.setContentText(LanguageManager.getStringFromKeyResourceId(context.resources, string.pst_f_sta))
                builder.setContentIntent(pendingIntent)

                val bigText: NotificationCompat.BigTextStyle = NotificationCompat.BigTextStyle()
                bigText.bigText(LanguageManager.getStringFromKeyResourceId(context.resources, string.pst_f_sta))
                builder.setStyle(bigText)
                builder.setWhen(System.currentTimeMillis())
                // PRIORITY_MAX only affects devices before O, where channels do not exist. From O
                // on, the channel importance decides.
                builder.setPriority(NotificationCompat.PRIORITY_MAX)
                val notification = builder.build()
                // The id is fixed, so a later upload notification replaces the earlier one instead
                // of stacking.
                val mNotificationId = 1001
                notificationManager.notify(mNotificationId, notification)
            }
        }
    }

    /**
     * Display notification post loop fail
     * @param localVideoPath local video path
     */
    fun prepareAndPostNotificationForUploadFail(localVideoPath: String?, isFromCreate: Boolean) {
        try {
            // Without a database helper no event is posted at all.
            if (Utility.getDBHelper() != null) {

                // Both branches mark the model as read and give it type LOCAL_POST_FAIL. A new
                // loop post gets the fixed id "-1002" and a reply message gets "-1001", so at most
                // one id exists per kind.
                var notificationModel = NotificationModel()

                if (isFromCreate) {
                    val loopModel: LoopsModel? =
                        Utility.getDBHelper().getPendingLoopForLocalVideoPath(localVideoPath)
                    notificationModel.notificationId = "-1002"
                    notificationModel.isRead = true
                    notificationModel.notificationType = NotificationType.LOCAL_POST_FAIL
                    // conversation is assigned even when no pending loop was found, and createdAt
                    // then keeps the model's default.
                    notificationModel.conversation = loopModel
                    if (loopModel != null) {
                        val list: List<MessageModel?>? = loopModel.latestMessages
                        // Only the first latest message is used, and only when it has messageAt.
                        if (!list.isNullOrEmpty() && list[0] != null && list[0]?.messageAt != null) {
                            notificationModel.conversationVideo = list[0]
                            // The first latest message is used as the failed video only when it
                            // carries messageAt, which becomes createdAt through toLong.
                            notificationModel.createdAt = list[0]?.messageAt?.toLong() ?: 0L
                        }
                    }
                } else {
                    val messageModel: MessageModel? =
                        Utility.getDBHelper().getPendingMessageForLocalVideoPath(localVideoPath)
                    notificationModel.notificationId = "-1001"
                    notificationModel.isRead = true
                    notificationModel.notificationType = NotificationType.LOCAL_POST_FAIL
                    notificationModel.conversationVideo = messageModel
                    if (messageModel != null && messageModel.messageAt != null) {
                        notificationModel.createdAt = messageModel.messageAt?.toLong() ?: 0L
                    }
                }
                val uploadFailNotificationEvent = UploadFailNotificationEvent()
                uploadFailNotificationEvent.notificationModel = notificationModel
                // Subscribers of UploadFailNotificationEvent on the default EventBus receive the
                // model.
                EventBus.getDefault().post(uploadFailNotificationEvent)

            }
        } catch (e: java.lang.Exception) {
            // A failure in the database lookup or in toLong is only logged, and the event is not
            // posted.
            e.printStackTrace()
        }
    }
}
