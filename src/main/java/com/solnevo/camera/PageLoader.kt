/*
 * Gates paged loading: loadNextPage advances the page and blocks further loads until the caller
 * reports the outcome with idle() or noMore().
 */
package com.solnevo.camera

class PageLoader(private val preLoadNextMin: Int = 5) {
    companion object {
        const val STATE_LOADING = 1
        const val STATE_IDLE = 2
        const val STATE_NO_MORE = 3
    }

    private var state = STATE_IDLE
    var page = 0
        private set

    fun reset() {
        page = 0
        state = STATE_IDLE
    }

    fun loadNextPage(count: Int, position: Int): Boolean {
        println("===loadNextPage $count, $position , $state")
        if (count == 0) {
            return false
        }
        if (state == STATE_NO_MORE) {
            return false
        }

        if (state != STATE_IDLE) {
            return false
        }

        // Loads only near the end. With preLoadNextMin 5 and count 20, position 15 or later
        // triggers a load, but position 14 does not.
        if (count - position > preLoadNextMin) {
            return false
        }
        state = STATE_LOADING
        page++
        println("===loadNextPage next $page")
        return true
    }

    fun idle() {
        state = STATE_IDLE
    }

    fun noMore() {
        state = STATE_NO_MORE
    }
}
