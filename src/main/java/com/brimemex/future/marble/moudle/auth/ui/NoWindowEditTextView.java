/*
 * An edit text whose cursor stays at the end and which offers no text selection or copy-and-paste
 * bar. At construction, long-press is turned off, the editor's insertion and selection handles are
 * switched off through reflection, and a selection action-mode callback is installed that refuses
 * to start. Every later selection change is collapsed back to the end of the text.
 */
package com.brimemex.future.marble.moudle.auth.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.lang.reflect.Field;

public class NoWindowEditTextView extends AppCompatEditText {
    public NoWindowEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NoWindowEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoWindowEditTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        //禁止长按
        setLongClickable(false);
        //去掉原生选中文字时上下出现的带文字框
        try {
            // The private editor object and its two flags are reached by name; if any lookup
            // fails, the exception is printed and the long-press and action-mode guards still
            // apply.
            Field mEditorField = TextView.class.getDeclaredField("mEditor");
            mEditorField.setAccessible(true);
            Object mEditor = mEditorField.get(this);
            Class<?> mEditorCls = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = mEditorCls.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(mEditor, false);

            Field mSelectionControllerEnabledField = mEditorCls.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(mEditor, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut, copy or paste bar appears.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // E.g. tapping between "12" and "345" still leaves the cursor after "5", so text can only
        // be added or deleted at the end.
        setSelection(getText().length());// 光标始终保持在末尾
    }

}
