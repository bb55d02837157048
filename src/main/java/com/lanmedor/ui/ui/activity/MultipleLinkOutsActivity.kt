/*
 * Builds one EditText in llLinks per link of the LinkOutModel it was started with, and adds blank
 * fields on demand. Those fields are the only store of the edits until done. finishWithLinks then
 * validates them, writes the non-blank trimmed links back into the same model object, and returns
 * it as the result.
 */
package com.lanmedor.ui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.ui.R

/**
 * Lets the user enter the links of a post, one per field. Takes the current links as the "link" extra
 * (a LinkOutModel) and returns the edited ones the same way; a post without links gets an empty list.
 */
class MultipleLinkOutsActivity : AppCompatActivity() {

    private lateinit var linksLayout: LinearLayout
    /**
     * An empty model is used when the extra is missing, so the result always carries a
     * LinkOutModel.
     */
    private var linkOutModel = LinkOutModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_activity_multiple_link_outs)
        linksLayout = findViewById<LinearLayout>(R.id.llLinks)!!
        // From API 33 the typed overload is used. Before that, the as? cast turns an extra of
        // another type into null, which keeps the default model.
        val given = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("link", LinkOutModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("link") as? LinkOutModel
        }
        if (given != null) linkOutModel = given
        // Fields are built from the model only on a fresh start, not when the activity is
        // recreated with saved state.
        if (savedInstanceState == null) {
            linkOutModel.links?.forEach { addLinkField(it) }
            // A null or empty link list still leaves one blank field to type into.
            if (linksLayout.childCount == 0) addLinkField("")
        }
        // The new blank field takes focus so the user can type the link at once.
        findViewById<View>(R.id.btnAddLink)!!.setOnClickListener { addLinkField("").requestFocus() }
        findViewById<View>(R.id.btnLinksDone)!!.setOnClickListener { finishWithLinks() }
    }

    private fun addLinkField(link: String): EditText {
        val field = EditText(this)
        field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        field.hint = getString(R.string.ui_link_hint)
        field.setTextColor(ContextCompat.getColor(this, R.color.ui_text_primary))
        field.setHintTextColor(ContextCompat.getColor(this, R.color.ui_text_secondary))
        field.setText(link)
        linksLayout.addView(field, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return field
    }

    /** Returns the non-empty links; stays open on the first one that is not a web address. */
    private fun finishWithLinks() {
        val links = ArrayList<String>()
        for (i in 0 until linksLayout.childCount) {
            // Every child is one of the EditTexts added by addLinkField, so the cast holds for
            // this layout.
            val field = linksLayout.getChildAt(i) as EditText
            val link = field.text.toString().trim()
            if (link.isEmpty()) continue
            // Patterns.WEB_URL accepts a bare host such as "example.com", but rejects text with
            // spaces such as "my link".
            if (!Patterns.WEB_URL.matcher(link).matches()) {
                field.error = getString(R.string.ui_invalid_link)
                field.requestFocus()
                return
            }
            links.add(link)
        }
        // If every field is blank the model gets an empty list, which is still returned with
        // RESULT_OK.
        linkOutModel.links = links
        setResult(Activity.RESULT_OK, Intent().putExtra("link", linkOutModel))
        finish()
    }
}
