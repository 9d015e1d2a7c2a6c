package com.gartanex.easeim.session.chat.viewmodel

import androidx.lifecycle.ViewModel
import com.gartanex.easeim.common.livedatas.LiveDataBus

/**
 * Gives screens the IM change notices (message, group, contact, conversation).
 */
class MessageViewModel : ViewModel() {
    val messageChange: LiveDataBus = LiveDataBus.get()
}
