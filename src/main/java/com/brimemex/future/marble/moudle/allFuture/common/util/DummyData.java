/*
 * Builds fixed sample data for screens: grouped city lists, performances, banners, festivals,
 * artists and several Channel setups made from labels, categories, tags, feed styles and banner
 * styles. Every method makes new objects on each call, so a caller can change what it gets without
 * affecting other calls. The class keeps no static state. getMediaInfo is the one method that
 * reads real device data: it queries the image media store through the given Context and turns
 * each JPEG or PNG row into a MediaInfo.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ArtistObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FestivalBean;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Performance;
import com.brimemex.future.marble.moudle.allFuture.common.bean.SectionCity;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.CategoriesInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Category;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Filter;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SpecialLabel;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Tag;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TagsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so it needs no instance; the Chinese strings are display
 * text for the sample items.
 */
public class DummyData {


    /**
     * Returns one flat list for a grouped city picker. A SectionCity made from (true, letter) is
     * placed before each run of City entries. The letters come in the order A, B, C, with 10, 8
     * and 12 cities after them, for 33 entries in all. Names repeat inside each group, so code
     * using this list must not expect unique cities.
     */
    public static final List<SectionCity> getSectionCities() {
        List<SectionCity> sectionCities = new ArrayList<>();
        sectionCities.add(new SectionCity(true, "A"));
        sectionCities.add(new SectionCity(new City("安庆")));
        sectionCities.add(new SectionCity(new City("阿坝")));
        sectionCities.add(new SectionCity(new City("安庆")));
        sectionCities.add(new SectionCity(new City("阿坝")));
        sectionCities.add(new SectionCity(new City("安庆")));
        sectionCities.add(new SectionCity(new City("阿坝")));
        sectionCities.add(new SectionCity(new City("安庆")));
        sectionCities.add(new SectionCity(new City("阿坝")));
        sectionCities.add(new SectionCity(new City("安庆")));
        sectionCities.add(new SectionCity(new City("阿坝")));
        sectionCities.add(new SectionCity(true, "B"));
        sectionCities.add(new SectionCity(new City("白城")));
        sectionCities.add(new SectionCity(new City("百色")));
        sectionCities.add(new SectionCity(new City("白城")));
        sectionCities.add(new SectionCity(new City("百色")));
        sectionCities.add(new SectionCity(new City("白城")));
        sectionCities.add(new SectionCity(new City("百色")));
        sectionCities.add(new SectionCity(new City("白城")));
        sectionCities.add(new SectionCity(new City("百色")));
        sectionCities.add(new SectionCity(true, "C"));
        sectionCities.add(new SectionCity(new City("成都")));
        sectionCities.add(new SectionCity(new City("承德")));
        sectionCities.add(new SectionCity(new City("长春")));
        sectionCities.add(new SectionCity(new City("成都")));
        sectionCities.add(new SectionCity(new City("承德")));
        sectionCities.add(new SectionCity(new City("长春")));
        sectionCities.add(new SectionCity(new City("成都")));
        sectionCities.add(new SectionCity(new City("承德")));
        sectionCities.add(new SectionCity(new City("长春")));
        sectionCities.add(new SectionCity(new City("成都")));
        sectionCities.add(new SectionCity(new City("承德")));
        sectionCities.add(new SectionCity(new City("长春")));
        return sectionCities;
    }

    /**
     * Four fixed cities in insertion order; the list is a fresh ArrayList, so callers may add or
     * remove entries freely.
     */
    public static final List<City> getHistoryCities() {
        List<City> cities = new ArrayList<>();
        cities.add(new City("北京"));
        cities.add(new City("天津"));
        cities.add(new City("上海"));
        cities.add(new City("广州"));
        return cities;
    }

    /**
     * Ten entries. The last one, at index 9, reads "all cities" and does not name a city, so any
     * code that treats every item as a real city will see this entry too.
     */
    public static final List<City> getHotCities() {
        List<City> cities = new ArrayList<>();
        cities.add(new City("北京"));
        cities.add(new City("天津"));
        cities.add(new City("上海"));
        cities.add(new City("广州"));
        cities.add(new City("武汉"));
        cities.add(new City("成都"));
        cities.add(new City("重庆"));
        cities.add(new City("南京"));
        cities.add(new City("青岛"));
        cities.add(new City("全部城市"));
        return cities;
    }

    /**
     * Returns four entries but only two objects. The second Performance is added three times, at
     * indices 1, 2 and 3, so a change made through any of those indices shows at all three.
     */
    public static final List<Performance> getPerformance() {
        List<Performance> performances = new ArrayList<>();

        Performance performance = new Performance();
        performance.setTitle("【哈尔滨】刘若英2020「飞行日」巡回演唱会-哈尔滨站");
        performance.setCover(new ImageObject("https://img.alicdn.com/bao/uploaded/https://img.alicdn.com/imgextra/i3/2251059038/O1CN01ImLwKP2GdSE12OAYj_!!2251059038.jpg_q60.jpg"));
        performance.setRegionName("哈尔滨");
        performance.setSiteName("国际会展体育中心体育馆");
        performance.setPrice("499");
        performance.setTimeDesc("2020.04.18 周六 19:00");
        performance.setSummary("每一个 飞行日 都是我们见面的日子");
        performances.add(performance);
        Performance performance1 = new Performance();
        performance1.setTitle("【太原】202020当我们谈论爱情-梁静茹世界巡回演唱会太原站");
        performance1.setCover(new ImageObject("https://img.alicdn.com/bao/uploaded/https://img.alicdn.com/imgextra/i3/2251059038/O1CN01u5gRrN2GdSDv9e1Mq_!!2251059038.jpg_q60.jpg"));
        performance1.setRegionName("太原");
        performance1.setSiteName("山西体育中心体育馆");
        performance1.setPrice("399");
        // No summary is set for this item, so its summary keeps whatever value Performance gives
        // by default.
        performance1.setTimeDesc("2020.04.11-12.31");
        performances.add(performance1);
        performances.add(performance1);
        performances.add(performance1);

        return performances;
    }

    /**
     * Three banners, each with a cover and a title. The first and third have the same cover and
     * title text but are separate objects.
     */
    public static final List<Banner> getBanners() {
        List<Banner> banners = new ArrayList<>();
        Banner banner1 = new Banner();
        banner1.setCover(new ImageObject("https://detail.damai.cn/item.htm?spm=a2oeg.home.card_0.ditem_4.282923e1Ne6Ko5&id=611407643839"));
        banner1.setTitle("3月最期待，为你准备的10场演出");
        banners.add(banner1);
        Banner banner2 = new Banner();
        banner2.setCover(new ImageObject("https://img.alicdn.com/bao/uploaded/https://img.alicdn.com/imgextra/i3/2251059038/O1CN01u5gRrN2GdSDv9e1Mq_!!2251059038.jpg_q60.jpg"));
        banner2.setTitle("适合与喜欢的人一起看的演唱会");
        banners.add(banner2);
        Banner banner3 = new Banner();
        banner3.setCover(new ImageObject("https://detail.damai.cn/item.htm?spm=a2oeg.home.card_0.ditem_4.282923e1Ne6Ko5&id=611407643839"));
        banner3.setTitle("3月最期待，为你准备的10场演出");
        banners.add(banner3);
        return banners;
    }

    /**
     * Reads images from the shared external media collection and returns one MediaInfo per row,
     * with the most recently modified first. The Context supplies the ContentResolver. The result
     * is an empty list when the query gives no cursor or no matching rows.
     */
    public static List<MediaInfo> getMediaInfo(Context context) {

        List<MediaInfo> list = new ArrayList<>();
        //Uri外部存储器的uri，另一个选项是：MediaStore.Images.Media.INTERNAL_CONTENT_URI内部存储器uri
        Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the ID, file path, size and display name columns are fetched; reading any other
        // column later means adding it here first.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME};
        // The two placeholders are filled from selectionArgs in order, so only rows whose MIME
        // type is image/jpeg or image/png are kept.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = {"image/jpeg", "image/png"};
        // DATE_MODIFIED descending puts the newest changed image at index 0 of the result.
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        Cursor useCursor = context.getContentResolver().query(imgUri, projection, selection,
                selectionArgs, sortOrder);
        // ContentResolver.query can return null; in that case the loop is skipped and the empty
        // list is returned.
        if (useCursor != null) {
            // A new cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last one.
            while (useCursor.moveToNext()) {
                MediaInfo info = new MediaInfo();
                ImageObject image = new ImageObject();
                //获取图片的路径
                int imnageIndex = useCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The DATA column holds the file path; it is used both as the image URL and,
                // below, as the user image URL.
                String path = useCursor.getString(imnageIndex);
                image.setUrl(path);
                int bytes = useCursor.getInt(useCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Integer division to kilobytes rounds down, e.g. 5000 bytes gives 4.
                int size = bytes / 1024;
                String desplayName = useCursor.getString(useCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                // Every entry is tagged IMAGE, because the query only matches image rows.
                info.setType("IMAGE");
                info.setImage(image);

                info.setUserImgUrl(path);
                // The file's display name goes into the user name field.
                info.setUserName(desplayName);
                list.add(info);

            }
            // Closing releases the cursor's resources once all rows have been copied into the
            // list.
            useCursor.close();
        }
        return list;
    }
    /**
     * Four festival items with a title and a summary. The second and third hold the same text but
     * are separate objects, so that festival appears twice in the list.
     */
    public static List<FestivalBean> getFestivals() {
        List<FestivalBean> list = new ArrayList<>();
        FestivalBean f1 = new FestivalBean();
        f1.setTitle("清明节");
        f1.setSummary("中国传统“时年八节”之一，清明节“云扫”也是缅怀先人的打开方式 ");
        list.add(f1);
        FestivalBean f2 = new FestivalBean();
        f2.setTitle("傣族泼水节");
        f2.setSummary("水塑的文明，四月，泼水节里邂逅傣族风情");
        list.add(f2);
        FestivalBean f3 = new FestivalBean();
        f3.setTitle("傣族泼水节");
        f3.setSummary("水塑的文明，四月，泼水节里邂逅傣族风情");
        list.add(f3);
        FestivalBean f4 = new FestivalBean();
        f4.setTitle("劳动节");
        f4.setSummary("2020年最新放假通知！劳动节放5天！");
        list.add(f4);
        return list;
    }

    /**
     * Two artists, both marked as already followed. Both get a separate ImageObject with the same
     * cover URL, which starts with // and has no scheme.
     */
    public static List<ArtistObject> getArtists() {
        List<ArtistObject> list = new ArrayList<>();
        ArtistObject a1 = new ArtistObject();
        a1.setName("刘德华");
        a1.setIntro("华仔华仔");
        a1.setHasFollowed(true);
        ImageObject image = new ImageObject();
        image.setUrl("//img.cdn.example/future/5e86b35ad7f8a700019773b6.jpg");
        a1.setCover(image);
        list.add(a1);
        ArtistObject a2 = new ArtistObject();
        a2.setName("郭富城");
        a2.setIntro("城仔城仔");
        a2.setHasFollowed(true);
        ImageObject cover = new ImageObject();
        cover.setUrl("//img.cdn.example/future/5e86b35ad7f8a700019773b6.jpg");
        a2.setCover(cover);
        list.add(a2);
        return list;
    }

    /**
     * Builds a Channel with every section filled: two special labels, two categories, eight tags,
     * a timeline feed style and a square banner style. Search and hot are switched on, and the
     * channel-level banner is switched off.
     */
    public static Channel buildCategoryChannelInfo() {
        Channel channelInfo = new Channel();
        channelInfo.setName("自然奇观");
        channelInfo.setCode("natural_wonder");
        channelInfo.setIconUrl("");
        channelInfo.setIconCheckedUrl("");
        channelInfo.setType("test111");
        channelInfo.setEnableSearch(true);
        channelInfo.setHot(true);
        channelInfo.setShowBanner(false);

        // "All" sits at position 0 at the category level, and "hot" sits at position 1 at the tag
        // level. Both show a banner.
        List<SpecialLabel> specialLabels = new ArrayList<>();
        SpecialLabel all = new SpecialLabel();
        all.setType("all");
        all.setTitle("全部");
        all.setLevel("category");
        all.setPosition(0);
        all.setShowBanner(true);
        specialLabels.add(all);
        SpecialLabel hot = new SpecialLabel();
        hot.setType("hot");
        hot.setTitle("热门");
        hot.setLevel("tag");
        hot.setPosition(1);
        hot.setShowBanner(true);
        specialLabels.add(hot);
        channelInfo.setSpecialLabels(specialLabels);

        CategoriesInfo categoriesInfo = new CategoriesInfo();
        // Default checked position 1 selects the second of the two categories built below.
        categoriesInfo.setDefaultCheckedPos(1);
        List<Category> categories = new ArrayList<>();
        // With i at 0 and 1, the ids are 0 and 1 and the names end in 1 and 2. Both are hot, since
        // i < 5 holds for each. Only the first category shows a banner.
        for (int i = 0; i < 2; i++) {
            Category category = new Category();
            category.setId(i);
            category.setName("分类" + (i + 1));
            category.setHot(i < 5);
            category.setShowBanner(i == 0);
            categories.add(category);
        }
        categoriesInfo.setItems(categories);
        channelInfo.setCategories(categoriesInfo);

        TagsInfo tagsInfo = new TagsInfo();
        tagsInfo.setDefaultCheckedPos(0);
        List<Tag> tags = new ArrayList<>();
        // Eight tags with ids 1 to 8, one more than the loop index, unlike categories, whose ids
        // start at 0. Only the first tag shows a banner, and default position 0 selects that tag.
        for (int i = 0; i < 8; i++) {
            Tag tag = new Tag();
            tag.setId((i + 1));
            tag.setName("标签" + (i + 1));
            tag.setShowBanner(i == 0);
            tags.add(tag);
        }
        tagsInfo.setItems(tags);
        channelInfo.setTags(tagsInfo);

        FeedInfo feedInfo = new FeedInfo();
        FeedInfo.FeedStyle feedStyle = new FeedInfo.FeedStyle();
        feedStyle.setLayout("timeline");
        feedStyle.setTimelineColor("#7700FFFF");
        feedInfo.setStyle(feedStyle);
        channelInfo.setFeeds(feedInfo);

        BannerInfo bannerInfo = new BannerInfo();
        BannerInfo.BannerStyle bannerStyle = new BannerInfo.BannerStyle();
        bannerStyle.setLayout("square");
        bannerInfo.setStyle(bannerStyle);
        channelInfo.setBanner(bannerInfo);
        return channelInfo;
    }

    /**
     * Same structure as buildCategoryChannelInfo, but no name, code, icons or flags are set. It
     * also has ten categories instead of two, so those fields keep the values a new Channel starts
     * with.
     */
    public static Channel buildSubChannel() {
        Channel subChannel = new Channel();
        subChannel.setType("test111");

        List<SpecialLabel> specialLabels = new ArrayList<>();
        SpecialLabel all = new SpecialLabel();
        all.setType("all");
        all.setTitle("全部");
        all.setLevel("category");
        all.setPosition(0);
        all.setShowBanner(true);
        specialLabels.add(all);
        SpecialLabel hot = new SpecialLabel();
        hot.setType("hot");
        hot.setTitle("热门");
        hot.setLevel("tag");
        hot.setPosition(1);
        hot.setShowBanner(true);
        specialLabels.add(hot);
        subChannel.setSpecialLabels(specialLabels);

        CategoriesInfo categoriesInfo = new CategoriesInfo();
        categoriesInfo.setDefaultCheckedPos(1);
        List<Category> categories = new ArrayList<>();
        // Ids run 0 to 9. Entries with i from 0 to 4 are hot and the rest are not. Default checked
        // position 1 points at the second category, id 1.
        for (int i = 0; i < 10; i++) {
            Category category = new Category();
            category.setId(i);
            category.setName("分类" + (i + 1));
            category.setHot(i < 5);
            category.setShowBanner(i == 0);
            categories.add(category);
        }
        categoriesInfo.setItems(categories);
        subChannel.setCategories(categoriesInfo);

        TagsInfo tagsInfo = new TagsInfo();
        tagsInfo.setDefaultCheckedPos(0);
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Tag tag = new Tag();
            tag.setId((i + 1));
            tag.setName("标签" + (i + 1));
            tag.setShowBanner(i == 0);
            tags.add(tag);
        }
        tagsInfo.setItems(tags);
        subChannel.setTags(tagsInfo);

        FeedInfo feedInfo = new FeedInfo();
        FeedInfo.FeedStyle feedStyle = new FeedInfo.FeedStyle();
        feedStyle.setLayout("timeline");
        feedStyle.setTimelineColor("#7700FFFF");
        feedInfo.setStyle(feedStyle);
        subChannel.setFeeds(feedInfo);

        BannerInfo bannerInfo = new BannerInfo();
        BannerInfo.BannerStyle bannerStyle = new BannerInfo.BannerStyle();
        bannerStyle.setLayout("square");
        bannerInfo.setStyle(bannerStyle);
        subChannel.setBanner(bannerInfo);

        return subChannel;
    }

    /**
     * Sets a filter list instead of special labels and categories, so those keep the values
     * Channel gives by default. Its code is the same as the one buildCategoryChannelInfo sets, so
     * a lookup by code alone cannot tell these two channels apart.
     */
    public static Channel buildFolkChannelInfo() {
        Channel channelInfo = new Channel();
        channelInfo.setName("民宿");
        channelInfo.setCode("natural_wonder");
        channelInfo.setIconUrl("");
        channelInfo.setIconCheckedUrl("");
        channelInfo.setType("test111");
        channelInfo.setEnableSearch(true);
        channelInfo.setHot(true);
        channelInfo.setShowBanner(false);

        List<Filter> filters = new ArrayList<>();
        // A single Filter with no fields set, so the list is non-empty but holds only default
        // values.
        Filter filter = new Filter();
        filters.add(filter);
        channelInfo.setFilters(filters);


        TagsInfo tagsInfo = new TagsInfo();
        tagsInfo.setDefaultCheckedPos(0);
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Tag tag = new Tag();
            tag.setId((i + 1));
            tag.setName("标签" + (i + 1));
            tag.setShowBanner(i == 0);
            tags.add(tag);
        }
        tagsInfo.setItems(tags);
        channelInfo.setTags(tagsInfo);

        FeedInfo feedInfo = new FeedInfo();
        FeedInfo.FeedStyle feedStyle = new FeedInfo.FeedStyle();
        feedStyle.setLayout("timeline");
        feedStyle.setTimelineColor("#7700FFFF");
        feedInfo.setStyle(feedStyle);
        channelInfo.setFeeds(feedInfo);

        BannerInfo bannerInfo = new BannerInfo();
        BannerInfo.BannerStyle bannerStyle = new BannerInfo.BannerStyle();
        bannerStyle.setLayout("square");
        bannerInfo.setStyle(bannerStyle);
        channelInfo.setBanner(bannerInfo);
        return channelInfo;
    }
    /**
     * Channel with one special label, one default Filter, three fixed categories, a feed that has
     * a source path, and a rectangle banner style, where the other builders use square.
     */
    public static Channel buildAwardChannelInfo() {
        Channel channelInfo = new Channel();
        channelInfo.setName("颁奖典礼");
        channelInfo.setCode("award");
        channelInfo.setIconUrl("");
        channelInfo.setIconCheckedUrl("");
        channelInfo.setType("list_category_001");
        channelInfo.setEnableSearch(true);
        channelInfo.setHot(true);
        channelInfo.setShowBanner(false);

        List<SpecialLabel> specialLabels = new ArrayList<>();
        SpecialLabel all = new SpecialLabel();
        all.setType("all");
        all.setTitle("全部");
        all.setLevel("category");
        all.setPosition(0);
        all.setShowBanner(true);
        specialLabels.add(all);
        channelInfo.setSpecialLabels(specialLabels);

        List<Filter> filters = new ArrayList<>();
        Filter filter = new Filter();
        filters.add(filter);
        channelInfo.setFilters(filters);


        CategoriesInfo categoriesInfo = new CategoriesInfo();
        categoriesInfo.setDefaultCheckedPos(0);
        List<Category> categories = new ArrayList<>();
        Category c0 = new Category();
        // Category ids here are fixed values in descending order, 41, 40 and 39, not loop indexes.
        // Default checked position 0 selects id 41.
        c0.setId(41);
        c0.setName("影视");
        c0.setHot(true);
        categories.add(c0);
        Category c1 = new Category();
        c1.setId(40);
        c1.setName("音乐");
        c1.setHot(true);
        categories.add(c1);
        Category c2 = new Category();
        c2.setId(39);
        c2.setName("体育");
        c2.setHot(true);
        categories.add(c2);
        categoriesInfo.setItems(categories);
        channelInfo.setCategories(categoriesInfo);

        FeedInfo feedInfo = new FeedInfo();
        // Only this builder sets a feed source; the value is a relative path with no host.
        feedInfo.setSource("/api/m/future/award/v1/n/feed");

        FeedInfo.FeedStyle feedStyle = new FeedInfo.FeedStyle();
        feedStyle.setLayout("timeline");
        feedStyle.setTimelineColor("#7700FFFF");
        feedInfo.setStyle(feedStyle);
        channelInfo.setFeeds(feedInfo);

        BannerInfo bannerInfo = new BannerInfo();
        BannerInfo.BannerStyle bannerStyle = new BannerInfo.BannerStyle();
        bannerStyle.setLayout("rectangle");
        bannerInfo.setStyle(bannerStyle);
        channelInfo.setBanner(bannerInfo);
        return channelInfo;
    }

}
