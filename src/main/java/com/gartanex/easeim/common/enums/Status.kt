/*
 * The states a Resource can hold; Resource's own factories make only SUCCESS and ERROR.
 */
package com.gartanex.easeim.common.enums

enum class Status { SUCCESS, ERROR, LOADING }
