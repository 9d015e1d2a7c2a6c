/*
 * Checks the shared network setup against the stub backend, which is started again before each
 * test. It covers the signature in the ax header, the token cookie and its renewal by refresh, the
 * mapping of failures to Result.Error for coroutine calls and to BaseObserver hooks for Rx calls,
 * the round trip of an uploaded picture, and how RepositoryManager picks each service's base url.
 * Tests that point the override property elsewhere or clear it call Backend.start again in
 * finally, as setUp does, before they end.
 */
package com.brimemex.dls.marble.common

import backend.Backend
import com.bratelor.dls.marble.basesdk.common.rx.BaseObserver
import com.bratelor.dls.marble.basesdk.common.rx.ErrorTransformer
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.bratelor.verifylib.Verify
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.util.uploadJEPGPic
import com.brimemex.dls.marble.config.AppConfigManager
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.report.bean.FutureUploadParam
import com.brimemex.future.marble.moudle.allFuture.common.report.model.ReportModel
import com.brimemex.future.marble.moudle.allFuture.common.report.network.FutureAnalysisApi
import com.brimemex.future.marble.moudle.allFuture.common.search.data.network.AllFutureSearchApi
import com.brimemex.future.marble.moudle.net.NetAPIs
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkRulesTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        Backend.start()
        backend = Backend.get()
    }

    @Test
    fun everyRequestIsSignedAndCarriesTheAuthCookieWhichRefreshRenews() {
        // Seeds the cookie store with a known token so the refresh request can be checked for it.
        AHCookieManager.getInstance().saveCookie("seed-token-1")
        // blockingFirst waits for the refresh on the test thread; the data it returns is the new
        // token.
        val newToken = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAuthApiService::class.java)
            .refresh().blockingFirst().data

        // the app's start checks the offline web package meanwhile
        val get = backend.received().last { it.path.endsWith("/refresh") }
        // For a GET the expected signature is computed over the full url alone; for the POST below
        // it is computed over the url followed by the body text.
        assertEquals(Verify.verify(backend.baseUrl() + "/api/m/future/login/v1/refresh"), get.headers.getFirst("ax"))
        assertEquals("seed-token-1", get.cookie("token"))
        // the new token came back as Set-Cookie and replaced the old one
        assertEquals("token=$newToken", AHCookieManager.getInstance().wholeAuthCookie)

        val json = "{\"key\":[],\"actions\":[]}"
        val postUrl = backend.baseUrl() + "/api/m/log/tracking/v1/record"
        // A plain OkHttp call, not a Retrofit service, made to show that the shared client also
        // signs and adds the cookie.
        OkHttpClientManager.getInstance().okHttpClient.newCall(Request.Builder().url(postUrl).post(json.toRequestBody("application/json".toMediaType())).build()).execute()
        val post = backend.received().last { it.path.endsWith("/record") }
        assertEquals(Verify.verify(postUrl + json), post.headers.getFirst("ax"))
        // The POST carries the token from the refresh, not the seeded one.
        assertEquals(newToken, post.cookie("token"))
    }

    @Test
    fun apiRequestTurnsEveryFailureIntoResultError() = runBlocking {
        // One key matched by an action with one field, so the backend accepts the record.
        val ok = ReportModel().report(FutureUploadParam().apply { key = listOf("a"); actions = listOf(listOf<Any>(1)) })
        assertTrue(ok is Result.Success)

        // Two keys against an action with one field: the backend answers 400 and its message comes
        // back unchanged as responseMessage.
        val refused = ReportModel().report(FutureUploadParam().apply { key = listOf("a", "b"); actions = listOf(listOf<Any>(1)) })
        val error = (refused as Result.Error).exception
        assertEquals(400, error.errorCode)
        assertEquals("第0条记录的字段数与 key 不符", error.responseMessage)

        // Points every service at port 1 on localhost, where the test expects no server; the call
        // must end as Result.Error with NETWORK_ERROR rather than throw.
        System.setProperty(AppConfigManager.OVERRIDE_BASE_URL_PROPERTY, "http://127.0.0.1:1")
        try {
            val down = ReportModel().report(FutureUploadParam()) as Result.Error
            assertEquals(ExceptionHandle.ERROR.NETWORK_ERROR, down.exception.errorCode)
        } finally {
            Backend.start()
        }
    }

    @Test
    fun rxErrorsReachTheMatchingObserverHook() {
        val seen = mutableListOf<String>()
        // A new observer is built for each send; every hook appends to seen, and both error hooks
        // return true.
        fun observer() = object : BaseObserver<Any>() {
            override fun onNext(t: Any) {
                seen += "next"
            }

            override fun onNotLoginError(): Boolean {
                seen += "notLogin"
                return true
            }

            override fun onCustomError(error: ExceptionHandle.ResponeThrowable): Boolean {
                seen += "custom ${error.errorCode} ${error.responseMessage}"
                return true
            }

            override fun onFinalError(e: Throwable) {
                seen += "final"
            }
        }
        // A response bean whose message is "m" followed by its code, e.g. m500 for 500.
        fun bean(code: Int) = NetBaseBean<String>().apply { this.code = code; message = "m$code" }
        // The transformer is applied to the whole source, and the result is cast back to
        // Observable<Any> without a check.
        @Suppress("UNCHECKED_CAST")
        fun send(source: Observable<Any>) = (source.compose(ErrorTransformer.apply<Any>()) as Observable<Any>).subscribe(observer())

        // Expected in order: 200 reaches onNext, NOT_LOGIN reaches onNotLoginError, 500 reaches
        // onCustomError with its code and message, and an IOException reaches onFinalError; the
        // single list comparison checks the order too.
        send(Observable.just(bean(200)))
        send(Observable.just(bean(ExceptionHandle.ERROR.NOT_LOGIN)))
        send(Observable.just(bean(500)))
        send(Observable.error(java.io.IOException()))
        assertEquals(listOf("next", "notLogin", "custom 500 m500", "final"), seen)
    }

    @Test
    fun uploadedPicturesAreServedAtTheReturnedUrl() {
        val jpeg = byteArrayOf(1, 2, 3, 4)
        // The returned url must point at the backend, and fetching it must give back the same four
        // bytes.
        val url = uploadJEPGPic(jpeg)
        assertTrue(url.startsWith(backend.baseUrl()))
        val served = OkHttpClientManager.getInstance().okHttpClient.newCall(Request.Builder().url(url).build()).execute()
        assertTrue(jpeg.contentEquals(served.body!!.bytes()))
    }

    @Test
    fun baseUrlIsTheOverrideElseTheEnvironmentsEntryElseTheDefault() {
        val repository = RepositoryManager.getInstance()
        val config = AppConfigManager.getIntance()
        // With the override that Backend.start sets, both services resolve to the backend's url.
        assertEquals(backend.baseUrl(), repository.baseUrlOf(FutureAnalysisApi::class.java))
        assertEquals(backend.baseUrl(), repository.baseUrlOf(NetAPIs.IAuthApiService::class.java))

        // Without the override, the environment decides: preview gives FutureAnalysisApi the
        // preview host, release gives it the release host, AllFutureSearchApi gets the default
        // host, and the auth service gets the net config's normal base url.
        System.clearProperty(AppConfigManager.OVERRIDE_BASE_URL_PROPERTY)
        try {
            config.netType = AppConfigManager.NET_TYPE_PREVIEW
            assertEquals("https://preview.api.example", repository.baseUrlOf(FutureAnalysisApi::class.java))
            config.netType = AppConfigManager.NET_TYPE_RELEASE
            assertEquals("https://release.api.example", repository.baseUrlOf(FutureAnalysisApi::class.java))
            assertEquals("https://api.example", repository.baseUrlOf(AllFutureSearchApi::class.java))
            assertEquals(config.netConfig.normalBaseUrl, repository.baseUrlOf(NetAPIs.IAuthApiService::class.java))
        } finally {
            // Restores the backend's settings for the tests that follow.
            Backend.start()
        }
    }

    @Test
    fun theTestEnvironmentUsesThePreviewHostsAsTheServicesDo() {
        val repository = RepositoryManager.getInstance()
        val config = AppConfigManager.getIntance()
        System.clearProperty(AppConfigManager.OVERRIDE_BASE_URL_PROPERTY)
        try {
            // The test environment gives both services the preview host.
            config.netType = AppConfigManager.NET_TYPE_TEST
            assertEquals("https://preview.api.example", repository.baseUrlOf(FutureAnalysisApi::class.java))
            assertEquals("https://preview.api.example", repository.baseUrlOf(NetAPIs.IAuthApiService::class.java))
        } finally {
            // The environment goes back to release before the backend's settings are restored.
            config.netType = AppConfigManager.NET_TYPE_RELEASE
            Backend.start()
        }
    }
}
