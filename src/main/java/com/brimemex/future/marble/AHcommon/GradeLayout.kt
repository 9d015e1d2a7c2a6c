/*
 * Compound view that inflates its layout into itself and shows a level badge beside a level name.
 * XML attributes can set the badge background and the name color at construction time. After that,
 * setLevel and setLevelBg change the text and the background.
 */
package com.brimemex.future.marble.AHcommon

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.brimemex.future.marble.R

class GradeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.grade_layout, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradeLayout)
        typedArray?.let { it ->
            val bgId = it.getResourceId(R.styleable.GradeLayout_gl_Number_Background, 0)
            // A resource id of 0 means the attribute was not set, so the layout's own background
            // stays.
            if (bgId != 0) {
                findViewById<View>(R.id.tv_grade_number_bg).setBackgroundResource(bgId)
            }
        }

        typedArray?.let{
            val textColorId = it.getColor(R.styleable.GradeLayout_gl_Grade_Name_Color,0)
            // A color of 0 is treated as unset, so fully transparent cannot be chosen from XML.
            if (textColorId!=0){
                findViewById<TextView>(R.id.tv_grade_text).setTextColor(textColorId)
            }
        }
        // Recycled only after both attributes have been read.
        typedArray?.recycle()
    }

    fun setLevel(level: Int, levelName: String) {
        // Level 3 is shown as "Lv3".
        findViewById<TextView>(R.id.tv_grade_number).text = "Lv${level}"
        findViewById<TextView>(R.id.tv_grade_text).text = levelName
    }

    fun setLevelBg(@DrawableRes bgId:Int){
        findViewById<View>(R.id.tv_grade_number_bg).setBackgroundResource(bgId)
    }
}
