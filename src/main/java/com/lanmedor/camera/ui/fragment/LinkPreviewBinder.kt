/*
 * Builds a link preview card from fetched MetaData and attaches it to the fragment's
 * sharedRichLinkPreview container. The card's link container and URL text are stored on the
 * fragment. isInfoCardVisible is set only when there is an image URL, and isInfoTextVisible only
 * when there is an original URL. The progress dialog is dismissed at the end whether or not
 * building succeeds.
 */
package com.lanmedor.camera.ui.fragment

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.lanmedor.camera.R
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.custommodules.richlinkpreview.MetaData
import com.bumptech.glide.Glide

class LinkPreviewBinder(private val fragment: CameraNewFragment, private val view: View) : (MetaData) -> Unit {
    override fun invoke(metaData: MetaData) {
        showLinkPreview(metaData)
    }

    private fun showLinkPreview(metaData: MetaData) {
        try {
            val richLinkViewTarget: RelativeLayout = view.findViewById(R.id.sharedRichLinkPreview)

            // Inflated without attaching, so the fields can be filled before the single addView at
            // the end.
            val richPreview =
                LayoutInflater.from(fragment.context).inflate(R.layout.share_link_preview, richLinkViewTarget, false)
            richPreview.alpha = 0.4f
            fragment.linkCard = richPreview.findViewById(R.id.sharedLinkContainer)
            fragment.linkText = richPreview.findViewById(R.id.sharedMediaLink)
            val title = richPreview.findViewById<CustomTextView>(R.id.sharedLinkTitle)
            if (metaData.title != "") {
                title.text = metaData.title
            } else {
                title.visibility = View.GONE
            }
            val imageView: CustomImageView = richPreview.findViewById(R.id.sharedLinkThumbnail)
            if (metaData.imageurl != "") {
                imageView.addOnLayoutChangeListener(
                    View.OnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
                        val layoutParams = imageView.layoutParams
                        // The thumbnail height tracks half the right edge from each layout pass,
                        // e.g. right 600 gives 300 px.
                        layoutParams.height = (right * 0.5).toInt()
                        imageView.layoutParams = layoutParams
                    })
                fragment.isInfoCardVisible = true
                Glide.with(fragment.requireContext()).load(metaData.imageurl).into(imageView)
            } else {
                // Without an image URL the whole link container is hidden, not just the thumbnail.
                fragment.linkCard?.visibility = View.GONE
            }
            if (metaData.originalUrl != "") {
                fragment.linkText?.text = metaData.originalUrl
                // The URL text takes the title's paint flags with underline added.
                fragment.linkText?.paintFlags = title.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                fragment.isInfoTextVisible = true
            } else {
                fragment.linkText?.visibility = View.GONE
            }
            richLinkViewTarget.visibility = View.VISIBLE
            richLinkViewTarget.addView(richPreview)
        } catch (ex: java.lang.Exception) {
            // A failure before addView leaves the container without a preview, while finally still
            // dismisses the progress dialog.
            ex.printStackTrace()
        } finally {
            BaseAPIService.dismissProgressDialog()
        }
    }
}
