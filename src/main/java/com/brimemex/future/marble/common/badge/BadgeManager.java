/*
 * Keeps one shared counter per integer badge type and fans count changes out to observers
 * registered for those types. Registration ties an observer to a lifecycle so it is detached on
 * destroy. It also creates counters on demand and asks BadgeNumberMode for the current count,
 * which is pushed straight to the new observer. Set, add and clear go first to BadgeNumberMode,
 * and the local counter is updated and observers notified only in its completion callback. Named
 * badges are mapped to integer types through BadgeNumberMode's string-to-type table, which this
 * class also exposes.
 */
package com.brimemex.future.marble.common.badge;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brimemex.future.marble.common.badge.bean.BadgeStringBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用方法如下：<br />
 * 1.建立观察者，在创建观察者中传入需要观察的业务。<br />
 * 2.公共计数器使用方法<br />
 * a.添加属性，必须要填为业务正确的属性 <br />
 * BadgeNumber badgeNumber = new BadgeNumber();<br />
 * badgeNumber.setCount(10);<br />
 * badgeNumber.setType(type);<br />
 * BadgeManager.getInstance().addBadgeNumber(badgeNumber);<br />
 * b.清除属性，必须要填为业务正确的属性. <br />
 * BadgeManager.getInstance().clearBadgeNumber(type);<br />
 **/

public class BadgeManager {
    /**
     * Counters by badge type. Entries are created lazily and never removed here, so a type keeps
     * its counter after its last observer leaves.
     */
    private Map<Integer, NCounter> mMap = new HashMap<>();

    /**
     * Holder class: the singleton is built when getInstance first touches it, and class
     * initialization makes that creation happen once.
     */
    private static class BadgeManagerHoler {
        private static final BadgeManager instance = new BadgeManager();
    }

    private BadgeManager() {
    }

    public static final BadgeManager getInstance() {
        return BadgeManagerHoler.instance;
    }

    /**
     * 注册某个计数器。<br />
     *
     * @param lifecycleOwner 生命周期
     * @param observer       观察者
     */
    public synchronized void registerObserver(LifecycleOwner lifecycleOwner, NObserver observer) {
        // Detaches the observer when the owner is destroyed, so callers need no explicit
        // removeObserver.
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                removeObserver(observer);
            }
        });
        for (int type : observer.types) {
            if (!mMap.containsKey(type)) {
                mMap.put(type, new NCounter(0));
            }
            NCounter nCounter = mMap.get(type);
            nCounter.mObservable.addObserver(observer);
            // The stored count is fetched per type. Its callback overwrites the local counter and
            // updates only this observer, not others already on the type.
            BadgeNumberMode.getInstance().getBadgeNumber(type, new AsyncResult<Integer>() {
                @Override
                public void returnResult(Integer count) {
                    nCounter.mCounter = count;
                    observer.update(null, new Message(type, count));
                }
            });
        }
    }

    public synchronized void registerGroupObserver(LifecycleOwner lifecycleOwner, NObserver observer) {
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                removeObserver(observer);
            }
        });
        for (BadgeNumberMode.BadgeNumberTypeInterval interval : observer.mTypeIntervalList) {
            // Both interval bounds are inclusive, so an interval of 10 to 12 registers types 10,
            // 11 and 12, each with its own fetch. currentType copies the loop variable because the
            // anonymous callback needs an effectively final value.
            for (int type = interval.getTypeMin(); type <= interval.getTypeMax(); type++) {
                if (!mMap.containsKey(type)) {
                    mMap.put(type, new NCounter(0));
                }
                NCounter nCounter = mMap.get(type);
                nCounter.mObservable.addObserver(observer);
                int currentType = type;
                BadgeNumberMode.getInstance().getBadgeNumber(type, new AsyncResult<Integer>() {
                    @Override
                    public void returnResult(Integer count) {
                        nCounter.mCounter = count;
                        observer.update(null, new Message(currentType, count));
                    }
                });
            }
        }
    }

    public synchronized void removeObserver(NObserver observer) {
        // An observer with an interval list is removed by its intervals only, otherwise by its
        // plain type list. This must mirror which register method was used.
        if (observer.mTypeIntervalList != null) {
            for (BadgeNumberMode.BadgeNumberTypeInterval interval : observer.mTypeIntervalList) {
                for (int type = interval.getTypeMin(); type <= interval.getTypeMax(); type++) {
                    if (mMap.containsKey(type)) {
                        mMap.get(type).mObservable.deleteObserver(observer);
                    }
                }
            }
        } else {
            for (int type : observer.types) {
                if (mMap.containsKey(type)) {
                    mMap.get(type).mObservable.deleteObserver(observer);
                }
            }
        }
    }

    public synchronized void setBadgeNumber(BadgeNumber badgeNumber) {
        BadgeNumberMode.getInstance().setBadgeNumber(badgeNumber, new AsyncResult<Boolean>() {
            @Override
            public void returnResult(Boolean isSuccess) {
                // Runs after the store reports back, whatever isSuccess says. A type with no
                // counter yet only gets a new zero counter and no one is notified, since
                // registration would already have created a counter for any observed type.
                NCounter nCounter = mMap.get(badgeNumber.getType());
                if (nCounter == null) {
                    nCounter = new NCounter(0);
                    mMap.put(badgeNumber.getType(), nCounter);
                } else {
                    nCounter.mCounter = badgeNumber.getCount();
                    nCounter.mObservable.notifyObservers(new Message(badgeNumber.getType(), badgeNumber.getCount()));
                }
            }
        });
    }

    public synchronized void setBadgeNumber(BadgeStringBean badgeStringBean) {
        // a position not yet shifted into the string-keyed type range is shifted once and stored that way
        int type = badgeStringBean.position >= 196608 ? badgeStringBean.position : (badgeStringBean.position += 196608);
        // The bean is handed to BadgeNumberMode under its name after the shift. Position 5 becomes
        // 196613, both in the bean and as the badge type.
        BadgeNumberMode.getInstance().putStringTypeToIntType(badgeStringBean.name, badgeStringBean);

        BadgeNumber badgeNumber = new BadgeNumber();
        // A named badge is set to count 1 with display mode 0.
        badgeNumber.setCount(1);
        badgeNumber.setType(type);
        badgeNumber.setDisplayMode(0);
        setBadgeNumber(badgeNumber);
    }

    public synchronized void addBadgeNumber(BadgeNumber badgeNumber) {
        BadgeNumberMode.getInstance().addBadgeNumber(badgeNumber, new AsyncResult<Boolean>() {
            @Override
            public void returnResult(Boolean isSuccess) {
                NCounter nCounter = mMap.get(badgeNumber.getType());
                if (nCounter == null) {
                    nCounter = new NCounter(0);
                    mMap.put(badgeNumber.getType(), nCounter);
                } else {
                    // Adds to the local counter rather than reading the stored total, then
                    // notifies with the new sum: a counter at 3 plus a badge of 2 sends 5.
                    nCounter.mCounter += badgeNumber.getCount();
                    nCounter.mObservable.notifyObservers(new Message(badgeNumber.getType(), nCounter.mCounter));
                }
            }
        });
    }

    public synchronized void clearBadgeNumber(int type) {
        BadgeNumberMode.getInstance().clearBadgeNumber(type, new AsyncResult<Boolean>() {
            @Override
            public void returnResult(Boolean isSuccess) {
                NCounter nCounter = mMap.get(type);
                if (nCounter == null) {
                    nCounter = new NCounter(0);
                    mMap.put(type, nCounter);
                } else {
                    // Resets the local counter to 0 and notifies the type's observers with 0.
                    nCounter.mCounter = 0;
                    nCounter.mObservable.notifyObservers(new Message(type, nCounter.mCounter));
                }
            }
        });
    }

    public synchronized void clearBadgeNumber(String key) {
        // Unknown names are ignored. A known name clears its mapped type and is then dropped from
        // the table.
        if (BadgeNumberMode.getInstance().getStringTypeToIntType().containsKey(key)) {
            clearBadgeNumber(BadgeNumberMode.getInstance().getStringTypeToIntType().get(key).position);
            BadgeNumberMode.getInstance().removeStringTypeToIntType(key);
        }
    }

    public int[] getIntType() {
        // Positions are copied in the table's value iteration order. The values collection is
        // turned into an array again on every pass.
        int[] intType = new int[BadgeNumberMode.getInstance().getStringTypeToIntType().size()];
        for (int i = 0; i < BadgeNumberMode.getInstance().getStringTypeToIntType().values().size(); i++) {
            intType[i] = ((BadgeStringBean) BadgeNumberMode.getInstance().getStringTypeToIntType().values().toArray()[i]).position;
        }
        return intType;
    }

    public Map<String, BadgeStringBean> getStringTypeToIntType() {
        return BadgeNumberMode.getInstance().getStringTypeToIntType();
    }
}
