/*
 * Process-wide registry holding at most one SuspensionView per concrete class, keyed by its
 * runtime class, so adding another instance of the same class replaces the earlier one.
 */
package com.brimemex.future.marble.moudle.suspension

internal object ViewStorage {

    private val map = HashMap<Class<out SuspensionView>, SuspensionView>()

    fun getView(clazz: Class<out SuspensionView>): SuspensionView?{
        return map[clazz]
    }

    fun addView(view: SuspensionView){
        map[view.javaClass] = view
    }

    fun remove(clazz: Class<out SuspensionView>){
        map.remove(clazz)
    }

    /**
     * Both getters return live views of the map, so removing through them changes the storage
     * itself.
     */
    fun getAllSuspensionClass(): MutableCollection<Class<out SuspensionView>> {
        return map.keys
    }

    fun getAllViews(): MutableCollection<SuspensionView>{
        return map.values
    }


}
