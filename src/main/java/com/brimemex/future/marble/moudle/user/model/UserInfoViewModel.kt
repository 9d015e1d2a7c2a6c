/*
 * A ViewModel for editing a user profile. Each save method sends one field through the shared
 * UserModel and, on success, calls getUserInfo, which fetches the profile again and stores it
 * through UserManager. Failures reach the screen through LiveData fields and toasts.
 * saveBackground first uploads the JPEG bytes on the IO dispatcher to get a URL, then saves that
 * URL. requestAddress and requestYear build their lists in coroutines and publish them through
 * LiveData.
 */
package com.brimemex.future.marble.moudle.user.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import com.bratelor.dls.marble.basesdk.common.rx.exsb
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.brimemex.dls.marble.common.util.uploadJEPGPic
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.manager.UserManager
import com.brimemex.future.marble.moudle.user.bean.Address
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoViewModel : ViewModel() {

    /**
     * Every save request goes through this model, and so does the follow-up profile fetch.
     */
    internal val model = UserModel()

    val saveOccupationResponse = MutableLiveData<Int?>()

// 编辑职业
    fun saveOccupation(occupation: String) {
        // The first exsb lambda receives the error and the second runs on success. This LiveData
        // is only set on failure, to null.
        model.occupation(occupation).exsb({
            it.printStackTrace()
            saveOccupationResponse.value = null
        }, {

            getUserInfo()
        })

    }


    /**
     * 省市的数据
     */
    val address = MutableLiveData<List<Address>?>()

    /**
     * Like saveOccupationResponse, this is only written in the failure branch below.
     */
    val saveAddressResponse = MutableLiveData<Int?>()

//  保存地址
    fun saveAddress(province: String, city: String) {
        model.saveUserAddress(province, city).exsb({
            saveAddressResponse.value = null
        }, {
            getUserInfo()
        })
    }

    fun saveUserImage(imageName: String) {
        model.saveUserImage(imageName).exsb({
            // Shows the server's responseMessage when the error is a ResponeThrowable that carries
            // one, otherwise the generic modify-failed string.
            AHToastUtils.showToast((it as? ExceptionHandle.ResponeThrowable)?.responseMessage
                    ?: ResUtils.getString(R.string.user_modifyFailed))
        }, {
            getUserInfo()
        })
    }

//  保存签名

    val signatureLiveData = MutableLiveData<Boolean?>()
    fun saveSignature(signature: String) {

       LoadingHelper.show()
        // Unlike the other saves, this reports both outcomes: false after the failure toast, true
        // after the refresh is requested.
        model.saveSignature(signature).exsb({
            signatureLiveData.value = false
            AHToastUtils.showToast((it as? ExceptionHandle.ResponeThrowable)?.responseMessage
                    ?: ResUtils.getString(R.string.user_modifyFailed))
        }, {
            getUserInfo()
            signatureLiveData.value = true
        })

    }

//  保存性别
    val modifyState = MutableLiveData<Boolean?>()
    fun saveGender(gender: String) {
        model.saveGender(gender).exsb({
            modifyState.value = false
        }, {
            getUserInfo()
        })
    }

//  保存生日
    fun saveBirthday(birthday: String) {
        model.saveBirthday(birthday).exsb({
            modifyState.value = false
        }, {
            getUserInfo()
        })

    }

//  保存背景
    fun saveBackground(toUpload: ByteArray) {

        LoadingHelper.show()
        // The upload runs off the main thread, and its returned URL becomes the saved background.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                var url = uploadJEPGPic(toUpload)

                model.saveBackground(url).exsb({
                    modifyState.value = false
                    AHToastUtils.showToast((it as? ExceptionHandle.ResponeThrowable)?.responseMessage
                            ?: ResUtils.getString(R.string.user_modifyFailed))
                }, {
                    getUserInfo()
                    modifyState.value = true
                })

            } catch (e: Exception) {
                e.printStackTrace()
                // Switches to the main dispatcher because setting value requires the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    modifyState.value = false
                    AHToastUtils.showToast(ResUtils.getString(R.string.user_modifyFailed))
                }
            }
        }
    }

    fun requestAddress() {
        GlobalScope.launch {
            try {
                val stream = ApplicationManager.getContext().resources.assets.open("area_simple.json")
                val reader = InputStreamReader(stream)
                val builder = StringBuilder()
                try {
                    // read returns -1 at the end of the stream, so the loop appends chunks of up
                    // to 20480 chars until then.
                    val buffer = CharArray(1024 * 20)
                    var len = reader.read(buffer)
                    while (len >= 0) {
                        builder.append(buffer, 0, len)
                        len = reader.read(buffer)
                    }
                } finally {
                    // The reader is closed even when a read throws. The outer catch then posts
                    // null.
                    reader.close()
                }
                val value = JSON.parseArray(builder.toString(), Address::class.java)
                // postValue is used because this coroutine runs on the default dispatcher, not on
                // main.
                address.postValue(value)
            } catch (e: Exception) {
                address.postValue(null)
            }

        }
    }
//  年的数据

    /**
     * 年
     */
    val year = MutableLiveData<List<Int>?>()


    fun requestYear() {
        GlobalScope.launch {
            val listYear = ArrayList<Int>()
            // The range is inclusive, so the list holds 10000 entries, from 1 to 10000.
            for (i in 1..10000) {
                listYear.add(i)
            }
            // A child coroutine on the main dispatcher, so value can be assigned directly.
            launch(Dispatchers.Main) {
                year.value = listYear
            }
        }
    }

//  拿到用户信息，并保存到本地环境
    internal fun getUserInfo() {

        // The single lambda runs on success and stores the fetched info in UserManager. Every
        // successful save above ends here.
        model.getUserInfo().exsb {
//            存到本地环境
            UserManager.getInstance().saveUserInfoNative(it)
        }

    }

}
