/*
 * Serves as a title row in the cover picker that also owns the covers of its group. Covers are
 * appended with addSubItem, and the expandable list adapter reads them through getSubItems. It
 * toggles the group with setExpanded and tells rows apart by getItemType.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.bean;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity.IExpandable;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A cover group's title row in the cover picker; expanding it shows the group's covers.
 */
public class CoverHeaderWrapper implements MultiItemEntity, IExpandable<CoverWrapper> {

  private final String title;
  /**
   * getSubItems returns this list itself, not a copy, so covers added later show up on the next
   * read.
   */
  private final List<CoverWrapper> subItems = new ArrayList<>();
  /**
   * Starts as false, so each group is collapsed until the adapter expands it.
   */
  private boolean expanded;

  public CoverHeaderWrapper(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void addSubItem(CoverWrapper cover) {
    subItems.add(cover);
  }

  @Override
  public List<CoverWrapper> getSubItems() {
    return subItems;
  }

  @Override
  public boolean isExpanded() {
    return expanded;
  }

  @Override
  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  @Override
  public int getItemType() {
    // Every header reports this same type, whatever its title.
    return 1000;
  }
}
