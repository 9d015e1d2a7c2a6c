/*
 * Wraps an ordered LinkedList of EditorBean items and one boolean flag into a single Serializable
 * object. Both fields are public and also have plain getters and setters.
 */
package com.brimemex.future.marble.AHcommon.rich.bean;

import java.io.Serializable;
import java.util.LinkedList;

public class CacheEditorBean implements Serializable {
    public boolean isNotEditor;
    /**
     * 数据集合
     */
    public LinkedList<EditorBean> list;

    public boolean isNotEditor() {
        return isNotEditor;
    }

    public void setNotEditor(boolean notEditor) {
        isNotEditor = notEditor;
    }

    public LinkedList<EditorBean> getList() {
        return list;
    }

    public void setList(LinkedList<EditorBean> list) {
        this.list = list;
    }

    public CacheEditorBean(boolean isNotEditor, LinkedList<EditorBean> list) {
        this.isNotEditor = isNotEditor;
        this.list = list;
    }

    /**
     * Leaves list null and isNotEditor false until the setters are called.
     */
    public CacheEditorBean() {
    }
}
