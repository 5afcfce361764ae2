/*
 * Logs a phone number in through the same two service calls the login screen uses. sendcode makes
 * the ApiServer store a code, which is read back from its store, then smslogin with that code
 * yields a LoginUser. The token from that response is copied onto the user before
 * UserManagerStatus records the login. Each step idles the main looper so results delivered there
 * arrive before the next step reads them.
 */
package com.syvovan.palmmetro.module.person;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvovan.commonmodel.model.LoginUser;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.syvovan.palmmetro.manager.user.UserManagerStatus;
import com.syvovan.palmmetro.service.metro.MetroServiceImpl;
import com.syvovan.palmmetro.service.metro.request.SmsLoginRequest;
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.ApiServer;

/**
 * For tests of the screens behind the login: a user of the backend replacement, logged in as the
 * login screen does (SMS code, then login). Needs the app initialised and Rx io on trampoline.
 */
public final class PersonFixture {

    private PersonFixture() {
    }

    public static User login(String phone) {
        MetroServiceImpl service = new MetroServiceImpl();
        // The send step takes an empty code, and its result is not inspected.
        service.sendcode(new CompositeDisposable(), new SmsLoginRequest(phone, ""), new MovieBeanObserver<ResponseSuccessBean>());
        shadowOf(Looper.getMainLooper()).idle();
        String code = ApiServer.stored("smscode:" + phone).getAsString();
        AtomicReference<LoginUser> login = new AtomicReference<>();
        service.smslogin(new CompositeDisposable(), new SmsLoginRequest(phone, code), new MovieBeanObserver<LoginUser>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<LoginUser> response, LoginUser bean) {
                login.set(bean);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // If onBusinessSuccess was never called, login.get() is null and a failed login surfaces
        // here as a NullPointerException.
        User user = login.get().getUinfo();
        // The token is taken from the login response and set on the user before it is recorded as
        // logged in.
        user.setUtoken(login.get().getUtoken());
        UserManagerStatus.Companion.getInstance().login(user);
        shadowOf(Looper.getMainLooper()).idle();
        return user;
    }
}
