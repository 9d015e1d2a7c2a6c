/*
 * Supplies the interest cards for the tuition screens, each a shared singleton holding a name,
 * three drawable ids and the tag ids it stands for. getTuitionInterestInfo chooses a list by the
 * role string: parent, worker, or any other value, which gets the student list. Before it returns
 * the parent list, it rewrites PARENT_CHILD's top and content images from the city id. That object
 * changes in place, so any list or holder of it sees the images from the latest parent call. ART,
 * HUMANITY and MOVIE are the same instances in all three lists.
 */
package com.brimemex.future.marble.moudle.allFuture.home.tuition

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.home.tuition.bean.TuitionInterestInfo

object TuitionInterestManager {

    /**
     * Starts with the common images. Only topImage and contentImage are overwritten later, for
     * parents; topRightImage and tagIds stay as set here.
     */
    val PARENT_CHILD = TuitionInterestInfo().apply {
        name = "PARENT_CHILD"
        topImage = R.drawable.tuition_top_parent_child_common
        topRightImage = R.drawable.tuition_tr_parent_child
        contentImage = R.drawable.tuition_content_parent_child_common
        tagIds = listOf(757L)
    }

    val KICK_CHILD = TuitionInterestInfo().apply {
        name = "KICK_CHILD"
        topImage = R.drawable.tuition_top_kick_child
        topRightImage = R.drawable.tuition_tr_kick_child
        contentImage = R.drawable.tuition_content_kick_child
        tagIds = listOf(1605L)
    }

    val ART = TuitionInterestInfo().apply {
        name = "ART"
        topImage = R.drawable.tuition_top_exhibition
        topRightImage = R.drawable.tuition_tr_exhibition
        contentImage = R.drawable.tuition_content_exhibit_show
        tagIds = listOf(645L, 613L)
    }

    val HUMANITY = TuitionInterestInfo().apply {
        name = "HUMANITY"
        topImage = R.drawable.tuition_top_humanity
        topRightImage = R.drawable.tuition_tr_humanity
        contentImage = R.drawable.tuition_content_humanity_nature
        tagIds = listOf(56L, 57L)
    }

    val MOVIE = TuitionInterestInfo().apply {
        name = "MOVIE"
        topImage = R.drawable.tuition_top_movie
        topRightImage = R.drawable.tuition_tr_movie
        contentImage = R.drawable.tuition_content_movie_draft
        tagIds = listOf(138L, 452L, 823L)
    }

    val MY_CITY = TuitionInterestInfo().apply {
        name = "MY_CITY"
        topImage = R.drawable.tuition_top_my_city
        topRightImage = R.drawable.tuition_tr_my_city
        contentImage = R.drawable.tuition_content_my_city
        tagIds = listOf(1314L)
    }

    val CARTOON = TuitionInterestInfo().apply {
        name = "CARTOON"
        topImage = R.drawable.tuition_top_cartoon
        topRightImage = R.drawable.tuition_tr_cartoon
        contentImage = R.drawable.tuition_content_catoon
        tagIds = listOf(756L)
    }

    /**
     * Returns a new list on each call, but its elements are the shared objects above, so changing
     * a returned card's fields changes it for every later caller.
     */
    fun getTuitionInterestInfo(
        sex: String,
        role: String,
        city: City?
    ): List<TuitionInterestInfo> {
        when (role) {
            ROLE_PARENT -> {
                PARENT_CHILD.apply {
                    // Only these three city ids swap the top and content images; any other id, or
                    // a null city, gets the common images.
                    when (city?.id) {
                        1653 -> {
                            contentImage = R.drawable.tuition_content_parent_child_bj
                            topImage = R.drawable.tuition_top_parent_child_bj
                        }
                        1725 -> {
                            contentImage = R.drawable.tuition_content_parent_child_sh
                            topImage = R.drawable.tuition_top_parent_child_sh
                        }
                        1848 -> {
                            contentImage = R.drawable.tuition_content_parent_child_gz
                            topImage = R.drawable.tuition_top_parent_child_gz
                        }
                        else -> {
                            // This reset is needed because the object persists between calls:
                            // after a call with city 1653 and a later one with a null city, the
                            // _bj images would otherwise stay.
                            contentImage = R.drawable.tuition_content_parent_child_common
                            topImage = R.drawable.tuition_top_parent_child_common
                        }
                    }
                }
                // Parents get five cards, with PARENT_CHILD first and KICK_CHILD second; neither
                // card appears for any other role.
                return listOf(
                    PARENT_CHILD,
                    KICK_CHILD,
                    ART,
                    HUMANITY,
                    MOVIE
                )
            }
            ROLE_WORKER -> {
                // Workers get four cards, with MY_CITY in place of the two parent-only cards.
                return listOf(
                    MY_CITY,
                    ART,
                    HUMANITY,
                    MOVIE
                )
            }
            else -> { // ROLE_STUDENT
                // Reached by ROLE_STUDENT and by any other role string not matched above; this is
                // the worker list with CARTOON appended.
                return listOf(
                    MY_CITY,
                    ART,
                    HUMANITY,
                    MOVIE,
                    CARTOON
                )
            }
        }
    }
}
