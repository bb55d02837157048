package com.lanmedor.core.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Base of the module's activities. When a host app embeds the module it can start the first
 * activity with an [EPIdentityModel] under [EXTRA_EP_IDENTITY]; [startActivity] hands it on to the
 * next screen, and event logs add its parameters.
 */
open class AppCompatEmbedActivity : AppCompatActivity() {

    /** The embedding host's identity: the parameters it wants on every logged event. */
    class EPIdentityModel(private val params: Map<String, String>) : Serializable {
        fun addGenericParamsForEvent(properties: MutableMap<String, Any?>) {
            properties.putAll(params)
        }
    }

    companion object {
        const val EXTRA_EP_IDENTITY = "ep_identity"

        @JvmStatic
        fun getEPIdentityModel(activity: Activity?): EPIdentityModel? =
            activity?.intent?.getSerializableExtra(EXTRA_EP_IDENTITY) as? EPIdentityModel

        /** Starts [intent] from [context]; with [passIdentity] the embedding identity goes along. */
        @JvmStatic
        fun startActivity(context: Context, intent: Intent, passIdentity: Boolean) {
            val activity = context as? Activity
            if (passIdentity) getEPIdentityModel(activity)?.let { intent.putExtra(EXTRA_EP_IDENTITY, it) }
            if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startActivity(fragment: Fragment, intent: Intent, passIdentity: Boolean) {
            if (passIdentity) getEPIdentityModel(fragment.activity)?.let { intent.putExtra(EXTRA_EP_IDENTITY, it) }
            fragment.startActivity(intent)
        }
    }
}
