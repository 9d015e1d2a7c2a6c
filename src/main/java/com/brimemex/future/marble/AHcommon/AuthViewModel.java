package com.brimemex.future.marble.AHcommon;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brimemex.future.marble.moudle.user.model.bean.UserInfo;

/**
 * App-wide login state: UserManager dispatches each login, logout and user-info change here. The
 * values are posted, so they may be dispatched from any thread.
 */
public class AuthViewModel extends ViewModel {

    private static final AuthViewModel instance = new AuthViewModel();

    private final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
    private final MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();

    public static AuthViewModel getInstance() {
        return instance;
    }

    public void dispatchLoginIn(UserInfo userInfo) {
        loggedIn.postValue(true);
        dispatchUserInfo(userInfo);
    }

    public void dispatchLoginOut() {
        loggedIn.postValue(false);
    }

    public void dispatchUserInfo(UserInfo userInfo) {
        this.userInfo.postValue(userInfo);
    }
}
