/*
 * Maps template-type strings to BaseListFragment subclasses and builds fragments through
 * reflection. Each class's public static newInstance(Channel) is called for this. A single
 * instance is created lazily, and init registers three types.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import com.brimemex.future.marble.moudle.allFuture.template.base.BaseListFragment;
import com.brimemex.future.marble.moudle.allFuture.template.base.ITemplateManager;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ChannelTemplateManager implements ITemplateManager<BaseListFragment,Channel> {
    /**
     * Created on the first getInstance call, which also runs init once for the instance.
     */
    private static ChannelTemplateManager instance = null;
    /**
     * Keys are template types, values are fragment classes; the map is filled by registerTemplate.
     */
    private Map<String,Class<?>> layoutMap;

    public static ChannelTemplateManager getInstance(){
        if(instance == null){
            instance = new ChannelTemplateManager();
            instance.init();
        }
        return instance;
    }

    private void init(){
        layoutMap = new HashMap<>();
        registerTemplate("list_category_001", CategoryChannelFragment.class);
        registerTemplate("list_category_002", CategoryChannelFragment2.class);
        registerTemplate("list_category_004", CategoryChannelFragment4.class);

    }

    @Override
    public void registerTemplate(String templateType, Class<? extends BaseListFragment> clazz) {
        layoutMap.put(templateType,clazz);
    }

    /** 通过反射调用模板类的静态 newInstance(Channel) 方法创建模板 **/
    @Override
    public BaseListFragment getTemplate(String tempType, Channel info) {
        // Unregistered or null types fall back to CategoryChannelFragment; "list_category_003",
        // for example, is not registered.
        Class<?> aClass = layoutMap.get(tempType);
        if(aClass == null){
            aClass = CategoryChannelFragment.class;
        }

        if (!BaseListFragment.class.isAssignableFrom(aClass)) {
            throw new IllegalArgumentException("wrong type");
        }

        Method method = null;
        try {
            // getMethod finds public methods only, inherited ones included. A class without
            // newInstance(Channel) leads to the IllegalArgumentException below.
            method = aClass.getMethod("newInstance", Channel.class);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (method == null) {
            throw new IllegalArgumentException("need a static newInstance(Channel) method");
        }

        BaseListFragment baseListFragment = null;
        try {
            // The receiver is null because newInstance is static. When the invoke fails, the
            // exception is printed and null is returned.
            baseListFragment = (BaseListFragment) method.invoke(null, info);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return baseListFragment;
    }


}
