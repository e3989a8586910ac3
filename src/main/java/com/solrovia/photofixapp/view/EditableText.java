/*
 * Combines an EditText and a leading icon in a compound view inflated from view_edit_with_plus.
 * Constructors that receive XML attributes also apply the text, hint and numeric flag declared on
 * the element. Tapping the icon moves focus to the field. Tapping the content area re-enables the
 * field unless setEnableText(false) has locked it. switchEditTextMode toggles editing, and getText
 * reads the content back as a plain String.
 */
package com.solrovia.photofixapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrovia.photofixapp.R;

public class EditableText extends RelativeLayout {

    EditText edtText;
    LinearLayout lvContent;
    ImageView ivLeft;

    /**
     * isEditMode changes only through switchEditTextMode. mEnableText holds the last setEnableText
     * value and decides whether a tap on the content area may enable the field.
     */
    boolean isEditMode = true;
    boolean mEnableText = true;

    public EditableText(Context context) {
        super(context);
        // This constructor has no attributes, so only the layout's own text and hint apply.
        initWithContext(context);
    }

    public EditableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    public EditableText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
        initWithAttributes(attrs);
    }


    @SuppressLint("NewApi")
    public EditableText(Context context, AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    private void initWithContext(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_edit_with_plus, this);
        // In the layout editor the child lookups and listeners are skipped, so edtText, lvContent
        // and ivLeft stay null there.
        if (!isInEditMode()) {

            ivLeft = (ImageView) findViewById(R.id.iv_edit);
            ivLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    setFocusText();
                }
            });
            edtText = (EditText) findViewById(R.id.tv_text);
            lvContent = (LinearLayout) findViewById(R.id.lv_content);
            lvContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // After setEnableText(false), a tap on the content leaves the field disabled;
                    // the tap never disables it.
                    if (mEnableText) {
                        edtText.setEnabled(true);
                    }
                }
            });
        }
    }


    private void initWithAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {

            // initWithContext has to run first because the values are written into edtText; the
            // array is recycled once all three are read.
            TypedArray ta = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.com_solrovia_photofixapp_view_EditableText, 0, 0);

            // Styleable indices: 0 = text, 1 = hint, 2 = numeric input flag
            edtText.setText(ta.getString(0));
            edtText.setHint(ta.getString(1));

            boolean isNumber = ta.getBoolean(2, false);

            // Only a true flag changes the input type; otherwise the field keeps the type set in
            // the layout.
            if (isNumber) {
                edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            ta.recycle();
        }
    }

    public void setText(CharSequence text) {
        edtText.setText(text);
    }

    public void switchEditTextMode() {
        // setEnableText does not update this flag, so the next toggle flips this flag and ignores
        // the last setEnableText state.
        isEditMode = !isEditMode;
        edtText.setEnabled(isEditMode);
    }

    public void setFocusText() {
        edtText.requestFocus();
    }

    public void setHintText(CharSequence text) {
        edtText.setHint(text);
    }

    public String getText() {
        return edtText.getText().toString();
    }

    public void setEnableText(boolean isEnable) {
        edtText.setEnabled(isEnable);
        // Also stored, so a later tap on the content area follows this choice.
        mEnableText = isEnable;
    }
}
