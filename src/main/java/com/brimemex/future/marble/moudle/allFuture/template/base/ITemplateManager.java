package com.brimemex.future.marble.moudle.allFuture.template.base;

/**
 * Maps template type strings to page classes of type T and builds a page for a channel info M.
 */
public interface ITemplateManager<T, M> {
    void registerTemplate(String templateType, Class<? extends T> clazz);

    T getTemplate(String tempType, M info);
}
