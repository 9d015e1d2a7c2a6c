/*
 * Base fragment for a channel's list page. It takes a Channel from the arguments or from saved
 * state and turns its sub-channels, categories, tags and special labels into tab and tag item
 * lists. It then shows or hides each section of the page. parseData runs once, when the content
 * view is first built, and fills the list fields, the checked positions and hideFeed.
 * onViewCreated then runs the check steps, which read those fields and either call an init hook or
 * hide the section. The activity-scoped shared view model supplies preset tab and tag choices and
 * the shared-tag mode.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;

import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.remind.BaseRemindHelper;
import com.brimemex.future.marble.moudle.allFuture.template.ChannelFeedViewModel;
import com.brimemex.future.marble.moudle.allFuture.template.FilterHelper;
import com.brimemex.future.marble.moudle.allFuture.template.IFilterContext;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.CategoriesInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Category;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SpecialLabel;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SubChannelInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Tag;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TagsInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.Convention;
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel;
import com.brimemex.future.marble.moudle.allFuture.template.uibean.FilterParams;
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem;
import com.weikaiyun.fragmentation.ISupportFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends FutureSupportFragment implements
    IListTemplate, FilterHelper.FilterListener, IFilterContext {
  protected ChannelFeedViewModel channelFeedViewModel;
  protected FilterParams filterParams;
  protected Channel channelInfo;
  protected List<UiTabItem> tabItems;
  /**
   * Holds every tab, while tabItems holds only the hot ones; getCurrentTab reads its title from
   * this list using tabCheckedPos.
   */
  protected List<UiTabItem> tabItemsWhole;
  protected List<Tag> tagItems;

  public String getCurrentChannel() {
    return channelInfo.getName();
  }

  public String getCurrentTab() {
    if (tabItemsWhole != null) {
      return tabItemsWhole.get(tabCheckedPos).getTitle();
    }
    // Returned when no sub-channel or category tabs were parsed.
    return "";
  }

  protected boolean tabMore;

  /**
   * Set to true when sub-channels or categories produced tabs, so checkFeed hides the feed
   * section.
   */
  protected boolean hideFeed;
  protected int tabCheckedPos;
  /**
   * -1 means no tag is selected until parseTags or a restore sets a position.
   */
  protected int tagCheckedPos = -1;
  protected int specialPages;
  protected int specialFeedPos;
  protected BaseRemindHelper remindHelper;
  protected SharedViewModel<BaseListFragment, Channel> sharedViewModel;
  protected FilterHelper filterHelper;
  /**
   * Cached, so the view is inflated, bound and parsed only once per fragment instance; a later
   * onCreateView returns the same view.
   */
  View contentView;
  boolean isRecreated;

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("ChannelInfo", channelInfo);
    outState.putSerializable("filterParam", filterParams);
    outState.putInt("tagPos", tagCheckedPos);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On first creation the channel comes from the arguments. After restore it comes from the
    // saved state, and isRecreated makes parseTags keep the restored tag position.
    if (savedInstanceState == null) {
      Bundle args = getArguments();
      if (args != null)
        channelInfo = (Channel) args.getSerializable("fragment_arg_1");
    } else {
      channelInfo = (Channel) savedInstanceState.getSerializable("ChannelInfo");
      filterParams = (FilterParams) savedInstanceState.getSerializable("filterParam");
      tagCheckedPos = savedInstanceState.getInt("tagPos");
      isRecreated = true;
    }

    // Scoped to this fragment, so each list page gets its own feed view model.
    channelFeedViewModel = new ViewModelProvider(this).get(ChannelFeedViewModel.class);
    remindHelper = BaseRemindHelper.from(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    if (contentView == null) {
      contentView = super.onCreateView(inflater, container, savedInstanceState);
      ButterKnife.bind(this, contentView);

      // Without a channel nothing is parsed, so the list fields stay null.
      if (channelInfo != null) {
        parseData();
      }
    }
    return contentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView has parsed the data, because each check step reads the fields that
    // parseData filled.
    checkTopBar();
    checkTab();
    checkTags();
    checkFilter();
    checkFeed();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Scoped to the hosting activity, so every fragment of that activity reads the same presets;
    // it is set here, before onCreateView's parsing reads it.
    sharedViewModel =
        new ViewModelProvider(_mActivity).get(SharedViewModel.class);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

  }

  public abstract void refreshData();

  private void checkTopBar() {
    // A zero id means the layout has no top bar, so nothing is shown or hidden.
    if (getTopBarId() == 0) {
      return;
    }
    // Only a root channel shows the top bar; child channels hide it.
    if (channelInfo != null && channelInfo.isRoot()) {
      initTopBar();
    } else {
      hideView(getTopBarId());
    }
  }

  protected void checkTab() {
    if (getTabId() == 0) {
      return;
    }
    if (tabItems == null || tabItems.size() == 0) {
      hideView(getTabId());
    } else {
      initTab();
    }
  }

  protected void checkTags() {
    if (getTagId() == 0) {
      return;
    }
    // In shared-tag mode the tag row depends only on whether the channel is root: a root shows it,
    // a child hides it, whatever its own tag list holds.
    if (getFragmentSharedViewModel().useSharedTag() && channelInfo.isRoot()) {
      initTags();
      return;
    }
    if (getFragmentSharedViewModel().useSharedTag() && !channelInfo.isRoot()) {
      hideView(getTagId());
      return;
    }
    if (tagItems == null || tagItems.size() == 0) {
      hideView(getTagId());
    } else {
      initTags();
    }
  }

  protected void checkFilter() {
    if (getFilterId() == 0) {
      return;
    }
    if (channelInfo != null && channelInfo.getFilters() != null) {
      initFilter();
    } else {
      hideView(getFilterId());
    }
  }

  protected void checkFeed() {
    if (getFeedId() == 0) {
      return;
    }
    if (hideFeed) {
      hideView(getFeedId());
    } else {
      initFeed();
    }
  }

  private void hideView(int id) {
    // Guards against being called before the fragment has a view.
    if (getView() == null) {
      return;
    }
    if (id > 0)
      requireView().findViewById(id).setVisibility(View.GONE);
  }

  private void parseData() {
    // The order matters: categories are skipped when sub-channels already produced hot tabs, and
    // special labels are inserted into the lists built by the earlier steps.
    parseSubChannels();
    parseCategories();
    parseTags();
    parseSpecialLabels();
  }

  private void parseSubChannels() {
    SubChannelInfo subChannels = channelInfo.getSubChannels();
    if (subChannels == null) {
      return;
    }
    tabMore = subChannels.isShowMoreButton();
    List<Channel> subList = subChannels.getItems();
    if (subList != null && subList.size() > 0) {
      tabItems = new ArrayList<>();
      tabItemsWhole = new ArrayList<>();
      // A non-negative preset from the shared view model replaces the channel's default checked
      // position.
      tabCheckedPos = subChannels.getDefaultCheckPos();
      if (sharedViewModel.getPresetTabId() >= 0) {
        tabCheckedPos = sharedViewModel.getPresetTabId();
      }
      for (Channel c : subList) {
        UiTabItem item = new UiTabItem();
        item.setId(c.getId());
        item.setCurChannel(c);
        item.setTitle(c.getName());
        item.setType("subchannel");
        c.setLevel("subchannel");
        item.setCurChannel(c);
        // Only hot channels become visible tabs, while every channel goes into the whole list;
        // with three sub-channels of which only the first is hot, tabItems has one entry and
        // tabItemsWhole has three.
        if (c.isHot()) {
          tabItems.add(item);
        }
        tabItemsWhole.add(item);
      }
      // Set whenever the sub-channel list is non-empty, even if none of its channels is hot.
      hideFeed = true;
    }
  }

  private void parseCategories() {
    // If every sub-channel was non-hot, tabItems is empty here, so the category tabs replace both
    // lists.
    if (tabItems != null && tabItems.size() > 0) {
      return;
    }
    CategoriesInfo categories = channelInfo.getCategories();
    if (categories == null) {
      return;
    }
    List<Category> items = categories.getItems();
    tabMore = categories.isShowMoreButton();
    if (items != null && items.size() > 0) {
      tabCheckedPos = categories.getDefaultCheckedPos();
      tabItems = new ArrayList<>(items.size());
      tabItemsWhole = new ArrayList<>();
      for (int i = 0; i < items.size(); i++) {
        Category c = items.get(i);
        UiTabItem item = new UiTabItem();
        item.setId(c.getId());
        item.setTitle(c.getName());
        item.setType("category");
        item.setCurChannel(Convention.createCategoryChannel(c));
        if (c.isHot()) {
          tabItems.add(item);
        }
        tabItemsWhole.add(item);
      }
      hideFeed = true;
    }
  }

  private void parseTags() {
    TagsInfo tagsInfo = channelInfo.getTags();
    if (tagsInfo == null) {
      return;
    }
    List<Tag> items = tagsInfo.getItems();
    if (items != null && items.size() > 0) {
      // After a restore the saved tag position is kept instead of the default.
      if (!isRecreated) {
        tagCheckedPos = tagsInfo.getDefaultCheckedPos();
      }
      // A copy, so special-label tags inserted later do not change the channel's own list.
      tagItems = new ArrayList<>(items);
    }
    // A preset tag name from the shared view model overrides both the default and the restored
    // position.
    if (TextUtils.isEmpty(sharedViewModel.getPresetTag()) || items == null) {
      return;
    }

    for (int i = 0; i < items.size(); i++) {
      Tag tag = items.get(i);
      // The first tag whose name matches the preset wins.
      if (sharedViewModel.getPresetTag().equals(tag.getName())) {
        tagCheckedPos = i;
        return;
      }
    }
  }

  private void parseSpecialLabels() {
    List<SpecialLabel> specialLabels = channelInfo.getSpecialLabels();
    if (specialLabels == null || specialLabels.size() <= 0) {
      return;
    }

    String childLevel = null;
    for (SpecialLabel label : specialLabels) {
      // Labels at tag level become Tag entries in the tag row; channel-level and category-level
      // labels become tabs.
      if (Convention.isTag(label.getLevel())) {
        if (channelInfo.getTags() == null) {
          continue;
        }
        if (tagItems == null) {
          tagItems = new ArrayList<>();
        }
        Tag tag = new Tag();
        tag.setShowBanner(label.isShowBanner());
        tag.setName(label.getTitle());
        tag.setSpecialLabel(label.getType());
        int pos = label.getPosition();
        // An in-range position inserts the label there; otherwise it is appended. With three tags,
        // position 1 lands at index 1, and position 5 lands at index 3.
        if (pos < tagItems.size()) {
          tagItems.add(label.getPosition(), tag);
        } else {
          tagItems.add(tag);
        }
        //special page is child channel
      } else {
        // For a level that is neither channel nor category, childLevel keeps the value set by an
        // earlier label in the loop, or stays null.
        if (Convention.isChannel(label.getLevel())) {
          if (channelInfo.getSubChannels() == null) {
            continue;
          }
          childLevel = "subchannel";
        } else if (Convention.isCategory(label.getLevel())) {
          if (channelInfo.getCategories() == null) {
            continue;
          }
          childLevel = "category";
        }
        if (tabItems == null) {
          tabItems = new ArrayList<>();
        }
        if (tabItemsWhole == null) {
          tabItemsWhole = new ArrayList<>();
        }
        UiTabItem item = new UiTabItem();
        if (Convention.isCategory(label.getLevel())) {
          item.setCurChannel(Convention.createSpecialCategoryChannel(label));
        } else {
          item.setCurChannel(Convention.createSpecialChannel(label));
        }
        item.setTitle(label.getTitle());
        item.setType(childLevel);
        // The bound is checked against tabItems but the item is inserted at the same index in both
        // lists; with two hot tabs out of four, position 1 goes to index 1 in each, and position 3
        // is appended to both.
        if (label.getPosition() < tabItems.size()) {
          tabItems.add(label.getPosition(), item);
          tabItemsWhole.add(label.getPosition(), item);
        } else {
          tabItems.add(item);
          tabItemsWhole.add(item);
        }
        // After each inserted tab, a non-negative preset tab id is looked up by item id in
        // tabItems, and tabCheckedPos is set to the first matching index.
        if (sharedViewModel.getPresetTabId() >= 0) {
          for (int i = 0; i < tabItems.size(); i++) {
            if (tabItems.get(i).getId() == sharedViewModel.getPresetTabId()) {
              tabCheckedPos = i;
              break;
            }
          }
        }
      }
    }
  }

  protected void initTopBar() {
    // Each init hook throws unless overridden, so a subclass must override every hook whose view
    // id is non-zero and whose section is shown.
    throw new UnsupportedOperationException("This method must be implemented in a sub class");
  }

  protected void initTab() {
    throw new UnsupportedOperationException("This method must be implemented in a sub class");
  }

  protected void initTags() {
    throw new UnsupportedOperationException("This method must be implemented in a sub class");
  }

  protected void initFilter() {
    throw new UnsupportedOperationException("This method must be implemented in a sub class");
  }

  protected void initFeed() {
    throw new UnsupportedOperationException("This method must be implemented in a sub class");
  }

  public List<Tag> getTagItems() {
    return tagItems;
  }

  public FilterParams getFilterParams() {
    return filterParams;
  }

  public void setFilterParams(FilterParams filterParams) {
    this.filterParams = filterParams;
  }

  public int getTagCheckedPos() {
    return tagCheckedPos;
  }

  public void setTagCheckedPos(int tagCheckedPos) {
    this.tagCheckedPos = tagCheckedPos;
  }

  @Override
  public Context getFilterContext() {
    // Throws IllegalStateException if the fragment is not attached to a context.
    return requireContext();
  }

  @Override
  public void requestFilterBusinessArea(int parentId, MyBaseModel.NetResultDealer rd) {
    // Hands the request to the fragment's feed view model, which reports back through the given
    // result dealer.
    channelFeedViewModel.getFilterBusinessAreas(parentId, rd);
  }

  @Override
  public <T extends ISupportFragment> T getFilterFragment(Class<T> tClz) {
    // Looks the fragment up through the fragmentation library's findFragment on this fragment.
    return this.findFragment(tClz);
  }

  @Override
  public SharedViewModel getFragmentSharedViewModel() {
    return sharedViewModel;
  }

  @Override
  public FutureSupportFragment getFilterFragment() {
    return this;
  }
}
